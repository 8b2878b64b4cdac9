/*
 * Shared body of the chat screens. initView resolves the chat from the intent, or the signed-in
 * user's stored chat, wires MsgAdapter to onMessageClick and calls reloadMsgs, which rebuilds the
 * list from MsgRepository through filterMsg and then calls refreshChatInfo. Taps fan out from
 * onMessageClick to the abstract hooks, to multi-select, or to the file and forward detail
 * screens. deleteMsgs records a pending change when the last message moves, and onPause hands it
 * to postPendingChange only when the screen is finishing.
 */
package com.welrorio.im.chat.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.FileUtils;
import com.welrorio.base.activity.BaseActivity;
import com.welrorio.im.chat.R;
import com.welrorio.im.chat.adapter.MsgAdapter;
import com.welrorio.im.chat.viewholder.BaseMessageHolder;
import com.welrorio.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import unnamed.LiveBus;
import unnamed.MsgRepository;
import unnamed.UserSession;

/**
 * A chat ("chatId", "chatName", "chatAvatar"; "isComeInWithPosition" with "positionMsgFp" or
 * "positionMsgTime" opens it at that message). Its kinds of chat fill in the hooks below.
 */
public abstract class ChatActivity<VB extends ViewBinding> extends BaseActivity<VB> {
    public String chatId;
    public String chatName;
    public String chatAvatar;
    /**
     * Handed on to the file and forward detail screens; stays false unless a subclass sets it.
     */
    public boolean isGroup;
    /**
     * Read in initView, so a subclass must settle it before then for initExtraFeatures to be
     * skipped.
     */
    public boolean allowExtraActions = true;
    public MsgAdapter msgAdapter;
    public TextView titleView;
    public View titleRightView;
    public View titleExtraView;
    public View inputExtraView;
    /** Set when a delete changed the chat's last message; posted on leaving. */
    public boolean hasPendingChange;
    /**
     * chatId at the time of the delete; pendingChangeData holds the chat's new last message, or
     * null once the chat is empty.
     */
    public String pendingChangeTarget;
    public MsgBean pendingChangeData;
    /**
     * Registered as a field initializer, so this happens before the screen starts, as the API
     * needs. Any result, a cancel included, leaves multi-select.
     */
    public final ActivityResultLauncher<Intent> forwardLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> setMultiSelect(false));
    private RecyclerView rv;

    /** A change of a chat's messages, as notifyMsgChange posts it on LiveBus "msgChange". */
    public static final class MsgChange {
        public final String target;
        public final MsgBean data;
        /**
         * type is the caller's kind of change; chatType is the posting screen's getChatType.
         */
        public final int type;
        public final int chatType;

        MsgChange(String target, MsgBean data, int type, int chatType) {
            this.target = target;
            this.data = data;
            this.type = type;
            this.chatType = chatType;
        }
    }

    /** True drops the message from the list. */
    public abstract boolean filterMsg(MsgBean msgBean, String chatId);

    /**
     * isReceiverGroupOrChat is true when the message's chat id equals this screen's chatId. A
     * false return keeps the message out of multi-select and the long-press menu.
     */
    public abstract boolean canOperateMsg(MsgBean msgBean, boolean isReceiverGroupOrChat);

    /** Asks before deleting msgBean, or with isMerge the selected msgBeanList. */
    public abstract void showDeleteConfirmPopup(boolean isMerge, MsgBean msgBean, List<MsgBean> msgBeanList);

    /**
     * Gets the selected fps in list order from the multi buttons, or a one-element list from the
     * long-press menu; isMerge is true only from the merge-forward button.
     */
    public abstract void forwardMsgs(ArrayList<String> targetMsgFps, boolean isMerge);

    public abstract void openMyDetail(MsgBean msgBean);

    public abstract void openSenderDetail(MsgBean msgBean);

    public abstract void onMsgAvatarLongClick(View v, MsgBean msgBean);

    public abstract void onMsgExtraClick(MsgBean msgBean);

    public abstract void openChatManage();

    /**
     * Called at the end of every reloadMsgs, with its toPosition.
     */
    public abstract void refreshChatInfo(boolean toPosition);

    public abstract void initExtraFeatures();

    public abstract void postPendingChange(boolean postEvent);

    public abstract int getChatType();

    public abstract boolean isFileHelper();

    @Override
    public void initView() {
        if (!getIntent().hasExtra("chatId")) {
            // Opened from the launcher: the signed-in user's own chat, as stored
            String[] chat = MsgRepository.getInstance().getChat(UserSession.getUserId());
            // getChat returns id, name and avatar in that order. Writing them into the intent
            // makes the reads below and any later getIntent reads agree.
            getIntent().putExtra("chatId", chat[0]).putExtra("chatName", chat[1]).putExtra("chatAvatar", chat[2]);
        }
        chatId = getIntent().getStringExtra("chatId");
        chatName = getIntent().getStringExtra("chatName");
        chatAvatar = getIntent().getStringExtra("chatAvatar");
        titleView = findViewById(R.id.chat_title);
        titleRightView = findViewById(R.id.chat_title_right);
        titleExtraView = findViewById(R.id.chat_title_extra);
        inputExtraView = findViewById(R.id.input_extra);
        // Every row tap or long press reaches onMessageClick with its adapter position.
        msgAdapter = new MsgAdapter(this::onMessageClick);
        msgAdapter.setChatName(chatName);
        msgAdapter.setChatAvatar(chatAvatar);
        msgAdapter.setFileHelperMode(isFileHelper());
        rv = findViewById(R.id.rv_msg);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(msgAdapter);
        if (allowExtraActions) {
            initExtraFeatures();
        }
        // Runs last because it needs the adapter, the list and the chat set above.
        reloadMsgs(getIntent().getBooleanExtra("isComeInWithPosition", false), getIntent().getStringExtra("positionMsgFp"));
    }

    @Override
    public void onEvent() {
        click(findViewById(R.id.chat_title_back), v -> closeChat());
        click(titleView, v -> openChatManage());
        click(findViewById(R.id.bt_multi_delete), v -> showDeleteConfirmPopup(true, null, msgAdapter.getSelected()));
        click(findViewById(R.id.bt_multi_forward), v -> forwardMsgs(selectedFps(), false));
        click(findViewById(R.id.bt_multi_merge_forward), v -> forwardMsgs(selectedFps(), true));
    }

    /** Loads the chat's messages in time order, at positionMsgFp (or the first at "positionMsgTime") or else the last. */
    public void reloadMsgs(boolean toPosition, String positionMsgFp) {
        List<MsgBean> msgs = new ArrayList<>();
        for (MsgBean msg : MsgRepository.getInstance().getMsgs(chatId)) {
            if (!filterMsg(msg, chatId)) {
                msgs.add(msg);
            }
        }
        msgAdapter.setMsgs(msgs);
        // 0 turns off matching by time; the extra is read only when opening at a position.
        long positionMsgTime = toPosition ? getIntent().getLongExtra("positionMsgTime", 0) : 0;
        int at = msgs.size() - 1;
        // Walks from the end: an fp match wins at once, otherwise the earliest message at or after
        // positionMsgTime is kept. With times 10, 20, 30, positionMsgTime 15 and no fp match, at
        // becomes 2, then 1, and 10 leaves it at 1.
        for (int i = msgs.size() - 1; i >= 0 && toPosition; i--) {
            if (msgs.get(i).getFp().equals(positionMsgFp)) {
                at = i;
                break;
            }
            at = positionMsgTime > 0 && msgs.get(i).getTime() >= positionMsgTime ? i : at;
        }
        // An empty list leaves at at -1, so position 0 is used.
        rv.scrollToPosition(Math.max(at, 0));
        refreshChatInfo(toPosition);
    }

    private void onMessageClick(int position, int clickTarget, int longPressTarget, boolean nickDoubleClick, String data) {
        MsgBean msg = msgAdapter.getMsgs().get(position);
        // Order matters: multi-select takes every tap, then a long press on the avatar, then any
        // other long press, and only then plain click targets.
        if (msgAdapter.isMultiSelect()) {
            if (canOperateMsg(msg, chatId.equals(msg.getChatId()))) {
                msgAdapter.toggle(position);
            }
        } else if (longPressTarget == BaseMessageHolder.TARGET_AVATAR) {
            onMsgAvatarLongClick(rv.getLayoutManager().findViewByPosition(position), msg);
        } else if (longPressTarget != 0) {
            showMsgActions(msg, position);
        } else if (clickTarget == BaseMessageHolder.TARGET_AVATAR) {
            if (msg.isMeSend()) {
                openMyDetail(msg);
            } else {
                openSenderDetail(msg);
            }
        } else if (clickTarget == BaseMessageHolder.TARGET_EXTRA) {
            onMsgExtraClick(msg);
        } else if (clickTarget == MsgBean.TYPE_FILE) {
            startActivity(new Intent(this, FileDetailActivity.class).putExtra("chatId", chatId)
                    .putExtra("msgFp", msg.getFp()).putExtra("isGroup", isGroup));
        } else if (clickTarget == MsgBean.TYPE_MERGE_FORWARD) {
            ForwardDetailActivity.startForwardFirstLayer(this, chatId, msg.getFp(), isGroup);
        }
    }

    private void showMsgActions(MsgBean msg, int position) {
        if (!canOperateMsg(msg, chatId.equals(msg.getChatId()))) {
            return;
        }
        String[] actions = {getString(R.string.chat_action_delete), getString(R.string.chat_action_forward), getString(R.string.chat_action_multi_select)};
        // which follows the order of actions: 0 is delete, 1 forward, 2 multi-select.
        new AlertDialog.Builder(this).setItems(actions, (dialog, which) -> {
            if (which == 0) {
                showDeleteConfirmPopup(false, msg, null);
            } else if (which == 1) {
                forwardMsgs(new ArrayList<>(Collections.singletonList(msg.getFp())), false);
            } else {
                // Multi-select is switched on first because doing so clears the selection;
                // toggling first would lose the pressed message.
                setMultiSelect(true);
                msgAdapter.toggle(position);
            }
        }).show();
    }

    private void setMultiSelect(boolean on) {
        msgAdapter.setMultiSelect(on);
        findViewById(R.id.area_multi_select).setVisibility(on ? View.VISIBLE : View.GONE);
    }

    private ArrayList<String> selectedFps() {
        ArrayList<String> fps = new ArrayList<>();
        for (MsgBean msg : msgAdapter.getSelected()) {
            fps.add(msg.getFp());
        }
        return fps;
    }

    private MsgBean lastMsg() {
        List<MsgBean> msgs = msgAdapter.getMsgs();
        return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
    }

    public void deleteMsg(MsgBean msgBean, boolean deleteLocal) {
        deleteMsgs(Collections.singletonList(msgBean), deleteLocal);
    }

    /** Deletes messages from the store and the list; deleteLocal also deletes their downloaded files. */
    public void deleteMsgs(List<MsgBean> msgBeans, boolean deleteLocal) {
        // Taken before the delete so a change of the last message can be detected.
        MsgBean last = lastMsg();
        List<String> fps = new ArrayList<>();
        for (MsgBean msg : msgBeans) {
            fps.add(msg.getFp());
            if (deleteLocal) {
                FileUtils.delete(msg.getLocalFilePath());
            }
        }
        MsgRepository.getInstance().deleteMsgs(chatId, fps);
        setMultiSelect(false);
        // Rebuilds from the store and scrolls to the end, which drops the deleted rows and any
        // stale selection.
        reloadMsgs(false, null);
        MsgBean newLast = lastMsg();
        // Compares fps, allowing either to be null. Deleting c from a, b, c moves the last to b
        // and marks a change; deleting a does not; deleting all records null as the data.
        if (!Objects.equals(last == null ? null : last.getFp(), newLast == null ? null : newLast.getFp())) {
            hasPendingChange = true;
            pendingChangeTarget = chatId;
            pendingChangeData = newLast;
        }
    }

    public void notifyMsgChange(String target, MsgBean data, int type) {
        LiveBus.getInstance().with("msgChange").postValue(new MsgChange(target, data, type, getChatType()));
    }

    public void closeChat() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause that is not finishing, for example when another screen opens, leaves the change
        // pending.
        if (isFinishing()) {
            postPendingChange(true);
        }
    }
}
