package com.welrorio.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.welrorio.im.chat.R;
import com.welrorio.im.chat.view.ChatBottomBar;

/** View binding of layout/activity_chat.xml, in the form the view binding generator gives it. */
public final class ActivityChatBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView chatTitleBack;
    public final TextView chatTitle;
    public final TextView chatTitleExtra;
    public final TextView chatTitleRight;
    public final RecyclerView rvMsg;
    public final LinearLayout areaMultiSelect;
    public final TextView btMultiDelete;
    public final TextView btMultiForward;
    public final TextView btMultiMergeForward;
    public final TextView inputExtra;
    public final ChatBottomBar chatBottomBar;

    private ActivityChatBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        chatTitleBack = rootView.findViewById(R.id.chat_title_back);
        chatTitle = rootView.findViewById(R.id.chat_title);
        chatTitleExtra = rootView.findViewById(R.id.chat_title_extra);
        chatTitleRight = rootView.findViewById(R.id.chat_title_right);
        rvMsg = rootView.findViewById(R.id.rv_msg);
        areaMultiSelect = rootView.findViewById(R.id.area_multi_select);
        btMultiDelete = rootView.findViewById(R.id.bt_multi_delete);
        btMultiForward = rootView.findViewById(R.id.bt_multi_forward);
        btMultiMergeForward = rootView.findViewById(R.id.bt_multi_merge_forward);
        inputExtra = rootView.findViewById(R.id.input_extra);
        chatBottomBar = rootView.findViewById(R.id.chat_bottom_bar);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityChatBinding bind(View rootView) {
        return new ActivityChatBinding(rootView);
    }
}
