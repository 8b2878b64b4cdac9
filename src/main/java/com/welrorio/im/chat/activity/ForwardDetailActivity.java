package com.welrorio.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.welrorio.base.activity.BaseActivity;
import com.welrorio.base.audio.VoicePlayer;
import com.welrorio.base.view.custom.RecycleViewDivider;
import com.welrorio.base.view.web.ChatLinkActivity;
import com.welrorio.im.chat.R;
import com.welrorio.im.chat.adapter.ForwardDetailAdapter;
import com.welrorio.im.chat.databinding.ActivityForwardDetailBinding;
import com.welrorio.im.chat.viewholder.BaseMessageHolder;
import com.welrorio.imsdk.netty.model.MergeForwardMessage;
import com.welrorio.imsdk.netty.model.MsgBean;

import me.jessyan.autosize.utils.AutoSizeUtils;

import unnamed.ChatManager;
import unnamed.MediaPreviewHelper;
import unnamed.PreviewMedia;
import unnamed.ToastUtil;
import unnamed.VoiceMessageHelper;
import unnamed.VoicePlayCallback;

/**
 * Detail browsing activity for merged forward messages.
 * <p>
 * Displays a list of individual messages that were forwarded in a
 * merged forward group. Supports nested forwards (forward within forward).
 * </p>
 *
 * <h2>Features:</h2>
 * <ul>
 *   <li>Display chat messages in merged forward group</li>
 *   <li>Plays voice messages with playback progress</li>
 *   <li>Opens nested forward details (forward within forward)</li>
 *   <li>Opens file details in {@link FileDetailActivity}</li>
 *   <li>Previews images and videos</li>
 *   <li>Opens links in {@link ChatLinkActivity}</li>
 * </ul>
 *
 * @see MergeForwardMessage
 */
public class ForwardDetailActivity extends BaseActivity<ActivityForwardDetailBinding> {

    /** Chat identifier. */
    public String chatId;
    
    /** Message fingerprint of the merged forward message. */
    public String msgFp;
    
    /** Fingerprint for nested forward. */
    public String curMsgFp;
    
    /** Whether this is a group chat. */
    public boolean isGroup;
    
    /** Current nesting layer (1 = top level). */
    public int layers;
    
    /** Maximum nesting layers supported (from config). */
    public final int maxLayers = ChatManager.getInstance().getConfig().getMaxForwardLayers();
    
    /** Parsed merged forward message. */
    public MergeForwardMessage mergeMessage;
    
    /** Adapter for message list. */
    public ForwardDetailAdapter adapter;

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        msgFp = getIntent().getStringExtra("msgFp");
        curMsgFp = getIntent().getStringExtra("curMsgFp");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        // Defaults to 1, the top level, when the caller passes no layer.
        layers = getIntent().getIntExtra("layers", 1);

        // startForward passes no curMsgFp, so the top-level forward is also the current one.
        if (TextUtils.isEmpty(curMsgFp)) {
            curMsgFp = msgFp;
        }

        // Checked after the fallback, so an empty curMsgFp alone never ends the activity.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgFp)) {
            ToastUtil.showRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }

        // Voice progress calls notifyItemChanged repeatedly, and the default animator would run a
        // change animation on every update.
        disableItemAnimator();

        setupTitleStyle();

        initAdapter();

        loadMergeMessage();
    }

    @Override
    public void onEvent() {
        // The adapter stays null when initView finished early, so no listener is attached.
        if (adapter == null) {
            return;
        }

        adapter.setOnMessageClickListener(new BaseMessageHolder.OnMessageClickListener() {
            @Override
            public void onMessageClick(int position, int clickTarget, int longPressTarget, boolean nickDoubleClick, String data) {
                // The position indexes the same list that showMessages handed to the adapter.
                MsgBean item = mergeMessage.getMsgBeans().get(position);
                if (item == null) {
                    return;
                }

                // A long press takes precedence over any click target. Only a link acts, opening
                // data in the link viewer.
                if (longPressTarget != 0) {
                    if (longPressTarget == BaseMessageHolder.TARGET_LINK) {
                        ChatLinkActivity.start(ActivityUtils.getTopActivity(), 1, data, item.getFp());
                    }
                    return;
                }

                switch (clickTarget) {
                    case MsgBean.TYPE_IMAGE:
                    case MsgBean.TYPE_VIDEO:
                        // Media and file messages are opened only when they carry a file path.
                        if (item.getFilePath() != null) {
                            previewMedia(item);
                        }
                        break;
                    case MsgBean.TYPE_FILE:
                        if (item.getFilePath() != null) {
                            openFileDetail(item);
                        }
                        break;
                    case MsgBean.TYPE_MERGE_FORWARD:
                        // Opening stops once the current layer exceeds maxLayers. With maxLayers
                        // 3, layer 3 can still open layer 4, but layer 4 opens nothing.
                        if (layers > maxLayers) {
                            return;
                        }
                        openNestedDetail(item);
                        break;
                    case MsgBean.TYPE_VOICE:
                        playVoice(item, true);
                        break;
                    case MsgBean.TYPE_TEXT:
                        onMessageTap(item);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handle tap on a message.
     *
     * @param item the {@link MsgBean} that was tapped
     */
    public final void onMessageTap(MsgBean item) {
    }

    @Override
    public void onDestroy() {
        try {
            // Detach before release. The catch covers a null adapter when initView finished early.
            mBinding.rv.setAdapter(null);
            adapter.release();
        } catch (Exception e) {
            // ignore
        }
        super.onDestroy();
        VoicePlayer.getInstance().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback must not continue while the screen is in the background.
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().pause();
        }
    }

    /**
     * Play or pause voice message.
     *
     * @param item  the voice message
     * @param force flag passed on to the player
     */
    public final void playVoice(MsgBean item, boolean force) {
        // Toggle: tapping a playing item stops it, any other tap starts it.
        if (item.isPlay()) {
            VoicePlayer.getInstance().stop();
            item.setPlay(false);
        } else {
            Pair<String, String> voiceFile = VoiceMessageHelper.getVoiceFile(item);
            
            // The flag is set before the player reports onStart, so the item shows as playing
            // immediately.
            item.setPlay(true);
            VoicePlayer.getInstance().play(new VoicePlayCallback() {
                @Override
                public void onComplete(String fp) {
                    item.setPlay(false);
                    refreshItem(item);
                }

                @Override
                public void onProgress(String fp, int progress) {
                    item.setProgress(progress);
                    refreshItem(item);
                }

                @Override
                public void onStart(String fp) {
                    item.setProgress(0);
                    item.setPlay(true);
                    refreshItem(item);
                }
            }, item.getFp(), voiceFile.second, this, force);
        }
        // Redraws the item in both branches so its play state matches the flag.
        refreshItem(item);
    }

    /**
     * Preview media (image or video).
     *
     * @param item the message containing media
     */
    public final void previewMedia(MsgBean item) {
        // A video message is previewed as video, anything else as an image.
        boolean isVideo = item.getMessageType() == MsgBean.TYPE_VIDEO;
        
        PreviewMedia data = new PreviewMedia(
                resolveUrl(item.getThumbPath()),
                resolveUrl(item.getFilePath()),
                isVideo
        );
        MediaPreviewHelper.preview(this, data);
    }

    /**
     * Open the detail of a nested forward.
     *
     * @param item the message
     */
    public final void openNestedDetail(MsgBean item) {
        // The top-level msgFp is kept. The tapped message becomes curMsgFp, one layer deeper.
        startNestedForward(this, chatId, msgFp, item.getFp(), isGroup, layers + 1);
    }

    /**
     * Open file detail for a file message.
     *
     * @param item the message
     */
    public final void openFileDetail(MsgBean item) {
        Intent intent = new Intent(this, FileDetailActivity.class);
        intent.putExtra("chatId", chatId);
        // The file detail is keyed by the tapped item's fingerprint, not by the merged message's.
        intent.putExtra("msgFp", item.getFp());
        intent.putExtra("isGroup", isGroup);
        startActivity(intent);
    }

    /**
     * Load merged forward message in the background.
     */
    public final void loadMergeMessage() {
        showLoadingDialog("");
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MergeForwardMessage>() {

            @Override
            public MergeForwardMessage doInBackground() {
                // The loader needs all three: chat, top-level message, and the nested message at
                // this layer.
                return ChatManager.getInstance().getMergeForwardMessage(chatId, msgFp, curMsgFp, layers);
            }

            @Override
            public void onSuccess(MergeForwardMessage result) {
                mergeMessage = result;
                showMessages();
            }

            @Override
            public void onCancel() {
                // Cancel and failure leave mergeMessage null, so showMessages reports the error
                // and finishes.
                showMessages();
            }

            @Override
            public void onFail(Throwable e) {
                showMessages();
            }
        });
    }

    /**
     * Display loaded messages.
     */
    public final void showMessages() {
        hideDialog();

        // A null result or one without messages also ends the activity.
        if (mergeMessage == null || mergeMessage.getMsgBeans() == null) {
            ToastUtil.showRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }

        setTitle(mergeMessage.getTitle());

        adapter.setMessages(mergeMessage.getMsgBeans());
    }

    /**
     * Resolve relative URL to full URL.
     *
     * @param url the path
     * @return full URL
     */
    public final String resolveUrl(String url) {
        // Null or empty gives "". Anything not starting with "http" (https included) gets the base
        // URL prefixed by plain concatenation, with no slash inserted, e.g. base + "a/b.jpg".
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (!url.startsWith("http")) {
            return ChatManager.getInstance().getConfig().getFileBaseUrl() + url;
        }
        return url;
    }

    /**
     * Refresh a single item in the list.
     * <p>
     * Used for voice playback progress updates.
     * </p>
     *
     * @param item the {@link MsgBean} to refresh
     */
    public final void refreshItem(MsgBean item) {
        if (adapter == null || mergeMessage == null) {
            return;
        }
        int index = mergeMessage.getMsgBeans().indexOf(item);
        adapter.notifyItemChanged(index);
    }

    /**
     * Disable item animator on RecyclerView.
     */
    public final void disableItemAnimator() {
        if (mBinding.rv.getItemAnimator() == null) {
            return;
        }
        mBinding.rv.setItemAnimator(null);
    }

    /**
     * Initialize the forward adapter.
     */
    public final void initAdapter() {
        // The second argument is the same depth check that blocks opening deeper forwards in
        // onEvent.
        adapter = new ForwardDetailAdapter(isGroup, layers > maxLayers);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mBinding.rv.setLayoutManager(llm);
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.addItemDecoration(new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, R.drawable.divider_chat, true));
        mBinding.rv.setHasFixedSize(true);
    }

    /**
     * Apply the title text size and typeface.
     */
    public final void setupTitleStyle() {
        if (mTvCenterTitle != null) {
            // The size is converted to pixels and set as PX, so it isn't scaled again as sp.
            mTvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.dp2px(getApplicationContext(), 16));
            mTvCenterTitle.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Start nested forward detail activity.
     * <p>
     * Used when viewing a forwarded message that contains
     * another merged forward (nested forward).
     * </p>
     *
     * @param context the starting context
     * @param chatId  chat identifier
     * @param msgFp   top-level message fingerprint
     * @param curMsgFp current nested forward fingerprint
     * @param isGroup whether group chat
     * @param layers  current nesting layer
     */
    public static void startNestedForward(Context context, String chatId, String msgFp, String curMsgFp, boolean isGroup, int layers) {
        Intent intent = new Intent(context, ForwardDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", msgFp);
        intent.putExtra("curMsgFp", curMsgFp);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("layers", layers);
        context.startActivity(intent);
    }

    /**
     * Start forward detail activity.
     *
     * @param context the starting context
     * @param chatId  chat identifier
     * @param msgFp   message fingerprint
     * @param isGroup whether group chat
     * @param layers  layer count
     */
    public static void startForward(Context context, String chatId, String msgFp, boolean isGroup, int layers) {
        // No curMsgFp is passed, so initView treats msgFp as the current forward.
        Intent intent = new Intent(context, ForwardDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", msgFp);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("layers", layers);
        context.startActivity(intent);
    }

    /**
     * Start forward detail activity at first layer.
     *
     * @param context the starting context
     * @param chatId  chat identifier
     * @param msgFp   message fingerprint
     * @param isGroup whether group chat
     */
    public static void startForwardFirstLayer(Context context, String chatId, String msgFp, boolean isGroup) {
        startForward(context, chatId, msgFp, isGroup, 1);
    }
}
