/*
 * Builds a vertical list of three popup entries, open, forward and cancel, through
 * PopupFactory.addEntry, and routes the first two to one OnActionListener.
 */
package com.welrorio.im.chat.pop;

import android.content.Context;
import android.widget.LinearLayout;

import com.welrorio.im.chat.R;

import unnamed.PopupFactory;

/** The file detail's actions: open (or download) the file, forward it. */
public class FileDetailActionPop extends LinearLayout {
    private OnActionListener listener;

    public interface OnActionListener {
        void onOpen();

        void onForward();
    }

    public FileDetailActionPop(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The lambdas read listener when tapped, not when built, so setOnActionListener can be
        // called after construction as long as it comes before any tap.
        PopupFactory.addEntry(this, R.string.chat_file_detail_pop_open, () -> listener.onOpen());
        PopupFactory.addEntry(this, R.string.chat_file_detail_pop_forward, () -> listener.onForward());
        PopupFactory.addEntry(this, R.string.cancel, () -> { });
    }

    public FileDetailActionPop setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }
}
