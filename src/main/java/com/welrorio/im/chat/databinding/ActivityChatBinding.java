/*
 * Wraps an inflated activity_chat tree whose root must be a LinearLayout, and looks up the
 * ChatBottomBar once so callers reach it as a field. inflate builds the tree with no parent and
 * hands it to bind.
 */
package com.welrorio.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.welrorio.im.chat.R;
import com.welrorio.im.chat.view.ChatBottomBar;

/** View binding of layout/activity_chat.xml. */
public final class ActivityChatBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ChatBottomBar chatBottomBar;

    private ActivityChatBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        // findViewById does not throw, so this field is null if the layout has no chat_bottom_bar.
        chatBottomBar = rootView.findViewById(R.id.chat_bottom_bar);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_chat, null, false));
    }

    public static ActivityChatBinding bind(View rootView) {
        return new ActivityChatBinding(rootView);
    }
}
