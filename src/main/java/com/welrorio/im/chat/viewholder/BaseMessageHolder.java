/*
 * Inflates one item_msg row and fills it from a MsgBean: its side, set by layout direction, an
 * optional nick, a content line built per message type and a time label. bind installs fresh
 * listeners on every call, so a recycled holder reports for its current message. Every event goes
 * through one OnMessageClickListener, with the adapter position read at event time.
 */
package com.welrorio.im.chat.viewholder;

import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.welrorio.im.chat.R;
import com.welrorio.imsdk.netty.model.MergeForwardMessage;
import com.welrorio.imsdk.netty.model.MsgBean;

import java.util.regex.Matcher;

/**
 * One message row. A tap on the content reports the message type as click target (1 image, 2 video,
 * 3 text, 4 voice, 5 file, 18 merged forward); a long press on it reports 6 with the link of a text
 * that has one, else 9; the avatar reports 7 (tap) or long press 7, the extra label 8.
 */
public class BaseMessageHolder extends RecyclerView.ViewHolder {
    /**
     * Codes 6 to 9 lie between the message types 1 to 5 and 18, which a content tap reports, so a
     * listener can tell the two kinds apart by value.
     */
    public static final int TARGET_LINK = 6;
    public static final int TARGET_AVATAR = 7;
    public static final int TARGET_EXTRA = 8;
    public static final int TARGET_MESSAGE = 9;
    public final CheckBox cbSelect;
    private final TextView tvNick;
    private final TextView tvContent;

    public interface OnMessageClickListener {
        /**
         * clickTarget and longPressTarget are 0 when unused, and nickDoubleClick is false on every
         * call from this holder. data is the found link for a long press on a link, else null.
         */
        void onMessageClick(int position, int clickTarget, int longPressTarget, boolean nickDoubleClick, String data);
    }

    public BaseMessageHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg, parent, false));
        cbSelect = itemView.findViewById(R.id.cb_select);
        tvNick = itemView.findViewById(R.id.tv_nick);
        tvContent = itemView.findViewById(R.id.tv_content);
    }

    /** Shows a message (the user's own on the other side); a null nick hides the nick line. */
    public void bind(MsgBean msg, String nick, boolean openable, OnMessageClickListener listener) {
        // RTL mirrors the row for the user's own messages, placing them on the other side without
        // a second layout.
        itemView.setLayoutDirection(msg.isMeSend() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        tvNick.setVisibility(nick == null ? View.GONE : View.VISIBLE);
        tvNick.setText(nick);
        tvContent.setText(getContentText(msg));
        TextView extra = itemView.findViewById(R.id.tv_extra);
        extra.setText(TimeUtils.millis2String(msg.getTime(), "MM-dd HH:mm"));
        // Only text messages with content are scanned. Other messages match against an empty
        // string, so find fails and url is null.
        Matcher link = Patterns.WEB_URL.matcher(msg.getMessageType() == MsgBean.TYPE_TEXT && msg.getContent() != null ? msg.getContent() : "");
        String url = link.find() ? link.group() : null;
        // A message that is not openable reports click target 0; otherwise the target is its type
        // code, for example 5 for a file.
        tvContent.setOnClickListener(v -> listener.onMessageClick(getBindingAdapterPosition(), openable ? msg.getMessageType() : 0, 0, false, null));
        // report returns true, consuming the long press so no click follows it.
        tvContent.setOnLongClickListener(v -> report(listener, 0, url == null ? TARGET_MESSAGE : TARGET_LINK, url));
        View avatar = itemView.findViewById(R.id.iv_avatar);
        avatar.setOnClickListener(v -> listener.onMessageClick(getBindingAdapterPosition(), TARGET_AVATAR, 0, false, null));
        avatar.setOnLongClickListener(v -> report(listener, 0, TARGET_AVATAR, null));
        extra.setOnClickListener(v -> listener.onMessageClick(getBindingAdapterPosition(), TARGET_EXTRA, 0, false, null));
    }

    private boolean report(OnMessageClickListener listener, int clickTarget, int longPressTarget, String data) {
        listener.onMessageClick(getBindingAdapterPosition(), clickTarget, longPressTarget, false, data);
        return true;
    }

    private String getContentText(MsgBean msg) {
        switch (msg.getMessageType()) {
            case MsgBean.TYPE_IMAGE:
                return itemView.getContext().getString(R.string.chat_msg_image);
            case MsgBean.TYPE_VIDEO:
                return itemView.getContext().getString(R.string.chat_msg_video);
            case MsgBean.TYPE_VOICE:
                // A voice message shows its progress only while playing; otherwise the format gets
                // 0.
                return itemView.getContext().getString(R.string.chat_msg_voice, msg.isPlay() ? msg.getProgress() : 0);
            case MsgBean.TYPE_FILE:
                // Picks the unit and keeps two decimals: 1536 bytes becomes 1.50KB.
                return itemView.getContext().getString(R.string.chat_msg_file, msg.getFileName(), ConvertUtils.byte2FitMemorySize(msg.getFileSize(), 2));
            case MsgBean.TYPE_MERGE_FORWARD:
                MergeForwardMessage merge = MergeForwardMessage.parse(msg);
                // Content that does not parse as a merged forward still shows this string, with an
                // empty title.
                return itemView.getContext().getString(R.string.chat_msg_merge_forward, merge == null ? "" : merge.getTitle());
            default:
                return msg.getContent();
        }
    }
}
