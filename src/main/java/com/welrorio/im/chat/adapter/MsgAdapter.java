/*
 * Holds the message list and a separate selection list. setMsgs replaces the list and prunes the
 * selection to messages still in it, setMultiSelect clears the selection on both entering and
 * leaving, and toggle adds or removes one message. Every row binds through BaseMessageHolder with
 * the shared listener.
 */
package com.welrorio.im.chat.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorio.im.chat.R;
import com.welrorio.im.chat.viewholder.BaseMessageHolder;
import com.welrorio.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

/** A chat's messages; in multi-select mode each row has a check box. */
public class MsgAdapter extends RecyclerView.Adapter<BaseMessageHolder> {
    protected BaseMessageHolder.OnMessageClickListener listener;
    /**
     * Membership is by equals, since List.remove, contains and retainAll rely on it.
     */
    private final List<MsgBean> selected = new ArrayList<>();
    private List<MsgBean> msgs = new ArrayList<>();
    private String chatName;
    private String chatAvatar;
    private boolean fileHelperMode;
    private boolean multiSelect;

    public MsgAdapter(BaseMessageHolder.OnMessageClickListener listener) {
        this.listener = listener;
    }

    public void setOnMessageClickListener(BaseMessageHolder.OnMessageClickListener listener) {
        this.listener = listener;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public void setChatAvatar(String chatAvatar) {
        this.chatAvatar = chatAvatar;
    }

    /** The file helper's rows show no nick: every message there is the user's. */
    public void setFileHelperMode(boolean fileHelperMode) {
        this.fileHelperMode = fileHelperMode;
    }

    public void setMsgs(List<MsgBean> msgs) {
        // The list is kept as given, not copied; getMsgs returns that same list.
        this.msgs = msgs;
        selected.retainAll(msgs);
        notifyDataSetChanged();
    }

    public List<MsgBean> getMsgs() {
        return msgs;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        selected.clear();
        notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void toggle(int position) {
        // remove returns false when the message was not selected, which is the cue to add it.
        if (!selected.remove(msgs.get(position))) {
            selected.add(msgs.get(position));
        }
        notifyItemChanged(position);
    }

    /** The selected messages in list order. */
    public List<MsgBean> getSelected() {
        // Copies msgs and keeps only what is selected, so the order follows the list, not the
        // order of taps.
        List<MsgBean> list = new ArrayList<>(msgs);
        list.retainAll(selected);
        return list;
    }

    @NonNull
    @Override
    public BaseMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseMessageHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageHolder holder, int position) {
        MsgBean msg = msgs.get(position);
        // No nick for the user's own messages or in file-helper mode; other messages show the
        // chat's name.
        holder.bind(msg, fileHelperMode || msg.isMeSend() ? null : chatName, true, listener);
        holder.itemView.findViewById(R.id.iv_avatar).setContentDescription(msg.isMeSend() ? null : chatAvatar);
        // The check box is hidden outside multi-select; its checked state is read from the
        // selection on each bind.
        holder.cbSelect.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        holder.cbSelect.setChecked(selected.contains(msg));
    }

    @Override
    public int getItemCount() {
        return msgs.size();
    }
}
