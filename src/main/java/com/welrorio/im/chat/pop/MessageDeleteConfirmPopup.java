/*
 * Builds a vertical confirm list of an optional checkbox, then delete and cancel entries made by
 * PopupFactory.addEntry. The delete entry reports the checkbox state to the listener.
 */
package com.welrorio.im.chat.pop;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.welrorio.im.chat.R;

import unnamed.PopupFactory;

/** Asks before deleting messages; with showDeleteLocal it also offers to delete their downloaded files. */
public class MessageDeleteConfirmPopup extends LinearLayout {
    private OnConfirmClickListener listener;

    public interface OnConfirmClickListener {
        void onConfirm(boolean deleteLocal);
    }

    public MessageDeleteConfirmPopup(Context context, boolean showDeleteLocal) {
        super(context);
        setOrientation(VERTICAL);
        CheckBox deleteLocal = new CheckBox(context);
        deleteLocal.setText(R.string.chat_delete_local_file);
        // With showDeleteLocal false the checkbox is GONE but still added, so it stays unchecked
        // and delete reports false.
        deleteLocal.setVisibility(showDeleteLocal ? VISIBLE : GONE);
        addView(deleteLocal);
        // isChecked is read at tap time, giving the box's state at the moment delete is pressed.
        PopupFactory.addEntry(this, R.string.chat_action_delete, () -> listener.onConfirm(deleteLocal.isChecked()));
        PopupFactory.addEntry(this, R.string.cancel, () -> { });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }
}
