package com.welrorio.im.chat.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorio.im.chat.viewholder.BaseMessageHolder;
import com.welrorio.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

/** The messages of a merged forward, one row each; past the deepest layer, merged rows no longer open. */
public class ForwardDetailAdapter extends RecyclerView.Adapter<BaseMessageHolder> {
    private final boolean isGroup;
    private final boolean maxLayersReached;
    private List<MsgBean> messages = new ArrayList<>();
    private BaseMessageHolder.OnMessageClickListener listener;

    public ForwardDetailAdapter(boolean isGroup, boolean maxLayersReached) {
        this.isGroup = isGroup;
        this.maxLayersReached = maxLayersReached;
    }

    public void setMessages(List<MsgBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void setOnMessageClickListener(BaseMessageHolder.OnMessageClickListener listener) {
        this.listener = listener;
    }

    public void release() {
        messages = new ArrayList<>();
        listener = null;
    }

    @NonNull
    @Override
    public BaseMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseMessageHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageHolder holder, int position) {
        MsgBean msg = messages.get(position);
        holder.bind(msg, isGroup ? msg.getSenderName() : null,
                !maxLayersReached || msg.getMessageType() != MsgBean.TYPE_MERGE_FORWARD, listener);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
