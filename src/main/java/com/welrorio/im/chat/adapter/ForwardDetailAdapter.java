/*
 * Extends MsgAdapter but binds rows itself. The sender's name shows only in group forwards, and
 * once maxLayersReached is set, merged-forward rows are bound as not openable.
 */
package com.welrorio.im.chat.adapter;

import androidx.annotation.NonNull;

import com.welrorio.im.chat.viewholder.BaseMessageHolder;
import com.welrorio.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

/** The messages of a merged forward, one row each; past the deepest layer, merged rows no longer open. */
public class ForwardDetailAdapter extends MsgAdapter {
    private final boolean isGroup;
    private final boolean maxLayersReached;

    public ForwardDetailAdapter(boolean isGroup, boolean maxLayersReached) {
        // No listener at first; setOnMessageClickListener supplies it.
        super(null);
        this.isGroup = isGroup;
        this.maxLayersReached = maxLayersReached;
    }

    public void setMessages(List<MsgBean> messages) {
        setMsgs(messages);
    }

    public void release() {
        setMsgs(new ArrayList<>());
        // Drops the listener so the adapter no longer holds the click handler.
        listener = null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageHolder holder, int position) {
        MsgBean msg = getMsgs().get(position);
        holder.bind(msg, isGroup ? msg.getSenderName() : null,
                !maxLayersReached || msg.getMessageType() != MsgBean.TYPE_MERGE_FORWARD, listener);
    }
}
