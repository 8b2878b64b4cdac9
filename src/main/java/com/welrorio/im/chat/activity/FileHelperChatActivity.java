/*
 * Adapts ChatActivity to the file helper chat, a non-group chat in which only messages the user
 * sent can be operated on. Before the base initView runs, it turns off group mode and extra
 * actions. Afterwards it hides the title extras, input extras and call entries, and puts the
 * adapter in file-helper mode. Two result launchers bring changes back: a contact detail result
 * updates the avatar, name and title, and a manage result reloads the messages. A "showFileHelper"
 * LiveBus event closes the chat while FileHelperSettings.isShown is false.
 */
package com.welrorio.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.welrorio.im.chat.databinding.ActivityChatBinding;
import com.welrorio.im.chat.pop.MessageDeleteConfirmPopup;
import com.welrorio.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileHelperSettings;
import unnamed.LiveBus;
import unnamed.MsgUtils;
import unnamed.PopupFactory;
import unnamed.RouterUtil;
import unnamed.UserSession;

public class FileHelperChatActivity extends ChatActivity<ActivityChatBinding> {

    /**
     * Both launchers are registered as field initializers, which satisfies
     * registerForActivityResult's rule that registration happens before the activity is started.
     */
    public ActivityResultLauncher<Intent> manageResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onManageResult);
    public ActivityResultLauncher<Intent> contactDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                // The avatar and name from the result are pushed to the adapter, and then the
                // whole list is redrawn so every bubble shows the change.
                if (data != null) {
                    // 头像
                    chatAvatar = data.getStringExtra("avatar");
                    msgAdapter.setChatAvatar(chatAvatar);
                    // 备注、昵称
                    chatName = data.getStringExtra("nickOrRemark");
                    msgAdapter.setChatName(chatName);
                    titleView.setText(chatName);
                    msgAdapter.notifyDataSetChanged();
                }
            }
        }
    });

    @Override
    public void showDeleteConfirmPopup(boolean isMerge, MsgBean msgBean, List<MsgBean> msgBeanList) {
        MessageDeleteConfirmPopup deleteConfirmPopup = new MessageDeleteConfirmPopup(this, true);
        new PopupFactory.Builder(this)
                .shadowBackground(false)
                .custom(deleteConfirmPopup)
                .show();
        // The listener is attached after show() and runs only when the user confirms the delete.
        deleteConfirmPopup.setOnConfirmClickListener((deleteLocalMessage)->{
            onDeleteConfirmed(isMerge, msgBeanList, msgBean, deleteLocalMessage);
        });
    }

    @Override
    public void refreshChatInfo(boolean toPosition) {
    }

    @Override
    public int getChatType() {
        return 0;
    }

    @Override
    public void openSenderDetail(MsgBean msgBean) {
        // Only the user id from the sender pair is used; the avatar is ignored.
        Pair<String, String> avatarAndUserId = MsgUtils.getSenderInfo(msgBean, true);
        Intent intent = RouterUtil.getIntent("com.welrorio.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", avatarAndUserId.second);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public boolean isFileHelper() {
        return true;
    }

    @Override
    public boolean canOperateMsg(MsgBean msgBean, boolean isReceiverGroupOrChat) {
        // 文件传输助手中只对自己发送的消息生效
        return isReceiverGroupOrChat && msgBean.isMeSend();
    }

    @Override
    public boolean filterMsg(MsgBean msgBean, String chatId) {
        // Returns false for every message, so this chat filters none out.
        return false;
    }

    @Override
    public void onMsgExtraClick(MsgBean msgBean) {
    }

    @Override
    public void onMsgAvatarLongClick(View v, MsgBean msgBean) {
        // 文件传输助手中不处理
    }

    @Override
    public void openMyDetail(MsgBean msgBean) {
        // 自己发送的消息，打开自己的详情页
        if (msgBean.isMeSend()) {
            Intent intent = RouterUtil.getIntent("com.welrorio.imsdk.contact.activity.ContactDetailActivity");
            // The user's own id comes from the session, so only messages the user sent open the
            // user's own detail screen.
            intent.putExtra("userId", UserSession.getUserId());
            contactDetailLauncher.launch(intent);
        }
    }

    @Override
    public void initView() {
        // These flags are set before super.initView so that the base setup already sees a
        // non-group chat without extra actions.
        isGroup = false;
        allowExtraActions = false;
        super.initView();
        titleView.setText(chatName);
        titleRightView.setVisibility(View.GONE);
        titleExtraView.setVisibility(View.GONE);
        // region 输入框
        inputExtraView.setVisibility(View.GONE);
        // From here on, the adapter renders in file-helper mode.
        msgAdapter.setFileHelperMode(true);
        // 隐藏视频、语音通话入口
        mBinding.chatBottomBar.getVideoCallMenuWidget().setVisibility(View.GONE);
        mBinding.chatBottomBar.getVoiceCallMenuWidget().setVisibility(View.GONE);
        // endregion
        LiveBus.getInstance().with("showFileHelper").observe(this, this::onFileHelperShown);
    }

    @Override
    public void openChatManage() {
        // A RESULT_OK from the manage screen triggers a full reload in onManageResult.
        manageResultLauncher.launch(SingleChatManageActivity.createIntent(this, chatId, chatName, chatAvatar, false, true));
    }

    public static void startChat(Context context, String userId, String remark, String avatar) {
        // When the user id is empty, nothing is started.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(context, FileHelperChatActivity.class);
        intent.putExtra("chatId", userId);
        intent.putExtra("chatName", remark);
        intent.putExtra("chatAvatar", avatar);
        context.startActivity(intent);
    }

    public static void startChatWithPosition(Context context, String userId, String remark, String avatar, String targetMsgFp, long targetMsgTime) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(context, FileHelperChatActivity.class);
        intent.putExtra("chatId", userId);
        intent.putExtra("chatName", remark);
        intent.putExtra("chatAvatar", avatar);
        // Carries the same extras as startChat, plus a flag and the fp and time of the message to
        // position at.
        intent.putExtra("isComeInWithPosition", true);
        intent.putExtra("positionMsgFp", targetMsgFp);
        intent.putExtra("positionMsgTime", targetMsgTime);
        context.startActivity(intent);
    }

    @Override
    public void postPendingChange(boolean postEvent) {
        // A change is posted only when one is pending and the caller asks for it; otherwise
        // nothing is sent.
        if (hasPendingChange && postEvent) {
            notifyMsgChange(pendingChangeTarget, pendingChangeData, 3);
        }
    }

    @Override
    public void forwardMsgs(ArrayList<String> targetMsgFps, boolean isMerge) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("action", 0x113);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFpList", targetMsgFps);
        intent.putExtra("isGroupMsg", isGroup);
        intent.putExtra("isMergeMsg", isMerge);
        // The selected fps, the merge mode and the source chat go to the contact picker, and its
        // result returns through forwardLauncher.
        intent.putExtra("isFileHelper", true);
        forwardLauncher.launch(intent);
    }

    @Override
    public void initExtraFeatures() {
    }

    // region 监听

    private void onManageResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // Any successful result from the manage screen reloads every message instead of
            // applying a partial change.
            reloadMsgs(true, null);
        }
    }

    private void onDeleteConfirmed(boolean isMerge, List<MsgBean> msgBeanList, MsgBean msgBean, boolean deleteLocalMsg) {
        // A merge selection deletes the whole list; otherwise only the single message is deleted.
        if (isMerge) {
            // 不区分是否勾选，统一传 true
            deleteMsgs(msgBeanList, true);
        } else {
            // 不区分是否勾选，统一传 true
            deleteMsg(msgBean, true);
        }
    }

    private void onFileHelperShown(Object object) {
        // The chat is closed only while the setting says the helper is hidden; the event payload
        // is not read.
        if (!FileHelperSettings.isShown) {
            closeChat();
        }
    }
    //endregion
}
