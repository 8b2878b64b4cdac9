/*
 * Lays out a horizontal bar of two equal-width text menus, video call then voice call, built in
 * code. Callers fetch the two TextViews to attach their own click handling.
 */
package com.welrorio.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrorio.im.chat.R;

/** The chat's menu under the input: the video and voice call entries. */
public class ChatBottomBar extends LinearLayout {
    private final TextView videoCallMenuWidget;
    private final TextView voiceCallMenuWidget;

    public ChatBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        videoCallMenuWidget = addMenu(R.string.chat_menu_video_call);
        voiceCallMenuWidget = addMenu(R.string.chat_menu_voice_call);
    }

    private TextView addMenu(int textRes) {
        TextView menu = new TextView(getContext());
        menu.setText(textRes);
        menu.setGravity(Gravity.CENTER);
        menu.setTextColor(getContext().getColor(R.color.action));
        // Converts 12 dp to pixels. At density 2.0 this gives 24 px on each side, and the int cast
        // truncates, so density 1.33 gives 15.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        menu.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 splits the bar's width evenly between the menus.
        addView(menu, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return menu;
    }

    public TextView getVideoCallMenuWidget() {
        return videoCallMenuWidget;
    }

    public TextView getVoiceCallMenuWidget() {
        return voiceCallMenuWidget;
    }
}
