/*
 * Builds vertical popup content with one entry for the system file picker. It forwards both that
 * tap and the popup's dismissal to one OnActionListener.
 */
package com.welrorio.im.chat.pop;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welrorio.im.chat.R;

import unnamed.PopupFactory;

/** Where else the file selector can pick from: the system's file picker. */
public class FileSelectorChangeDirPopup extends LinearLayout implements PopupWindow.OnDismissListener {
    private OnActionListener listener;

    public interface OnActionListener {
        void onSystemFileClick();

        void onDismiss();
    }

    public FileSelectorChangeDirPopup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        PopupFactory.addEntry(this, R.string.chat_file_selector_system_file, () -> listener.onSystemFileClick());
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        // Runs when a PopupWindow that registered this view as its OnDismissListener closes, so
        // the listener must be set by then.
        listener.onDismiss();
    }
}
