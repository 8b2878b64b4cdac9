/*
 * Shows one file message of a chat and lets the user download, pause, resume, open or forward it.
 * initView loads the message by chatId and msgFp. showFileInfo then fills the labels and, for a
 * leftover Aria task, either cancels it or restores its state. Tasks are tagged with the message
 * fp as their extend field, and each Aria callback is checked with isTaskOfThisMsg before it
 * touches the views. isFileDownloaded and downloadId (-1 means no task) are the shared state that
 * refreshButtonState turns into an Open, Download or Continue label. A finished file goes to
 * handleLocalFile, which decrypts it when needed and stores the path.
 */
package com.welrorio.im.chat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.blankj.utilcode.constant.MemoryConstants;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.welrorio.base.activity.BaseActivity;
import com.welrorio.im.chat.R;
import com.welrorio.im.chat.databinding.ActivityFileDetailBinding;
import com.welrorio.im.chat.pop.FileDetailActionPop;
import com.welrorio.imsdk.cache.file.FileUtil;
import com.welrorio.imsdk.netty.model.MsgBean;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.utils.UiModeUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import unnamed.AppLogger;
import unnamed.EncryptedFileUtil;
import unnamed.FileDecryptor;
import unnamed.FileTypeUtil;
import unnamed.MsgRepository;
import unnamed.MsgUtils;
import unnamed.PermissionUtil;
import unnamed.PopupFactory;
import unnamed.StorageUtil;
import unnamed.ToastUtil;

/**
 * Its download handlers are called by FileDetailActivity$$DownloadListenerProxy, and its click
 * handlers read and change the same fields.
 */
public class FileDetailActivity extends BaseActivity<ActivityFileDetailBinding> {
    public TextView headerTitleView;

    // region chat

    public MsgBean msgBean;
    public String chatId;
    public String msgFp;
    public boolean isGroup;
    /**
     * True once a local file exists for the message. It is checked before downloadId in
     * refreshButtonState and onDownloadButtonClick, and it is set back to false only when
     * decryption fails.
     */
    public boolean isFileDownloaded;
    //endregion

    // region download

    public long downloadId = -1;
    /**
     * The first value is the file name and the second is the size in bytes. It is set in
     * showFileInfo; toggleDownload reads the size for its free-space check.
     */
    public Pair<String, Long> fileInfo;
    //endregion

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        msgFp = getIntent().getStringExtra("msgFp");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        headerTitleView = mBinding.getRoot().findViewById(R.id.header_title_tv);

        // Both keys are needed for the repository lookup. Without them, or with no matching
        // message, the screen shows an error and finishes before any view is filled, so the rest
        // of initView can rely on msgBean.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgFp)) {
            ToastUtil.showRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        msgBean = MsgRepository.getInstance().getMsg(chatId, msgFp);
        if (msgBean == null) {
            ToastUtil.showRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }

        showFileInfo();

        // 注册 Aria 下载监听
        Aria.download(this).register();
    }

    public final void showFileInfo() {
        fileInfo = MsgUtils.getFileNameAndSize(msgBean);
        String pureName = FileUtils.getFileNameNoExtension(fileInfo.first);
        String ext = FileUtils.getFileExtension(fileInfo.first);
        headerTitleView.setText(fileInfo.first);
        // Posting defers ellipsizing to a later turn of the UI thread; until then the full name
        // set on the line above is shown.
        headerTitleView.post(()->setHeaderTitleWithExtension(pureName, ext));
        mBinding.tvFileName.setText(fileInfo.first);
        mBinding.tvFileName.post(()->setFileNameWithExtension(pureName, ext));
        // The size is formatted with two decimals, e.g. 1536 bytes gives 1.50KB.
        mBinding.tvFileSize.setText(StringUtils.getString(R.string.chat_file_detail_tv_file_size, ConvertUtils.byte2FitMemorySize(fileInfo.second, 2)));
        mBinding.tvFileExtension.setText(FileTypeUtil.getExtensionText(fileInfo.first));
        mBinding.ivThumbFile.setBackgroundResource(FileTypeUtil.getIconRes(fileInfo.first));

        // A stored path counts only if it is non-empty and the file still exists, so a stale path
        // leaves the message not downloaded.
        isFileDownloaded = !TextUtils.isEmpty(msgBean.getLocalFilePath()) && FileUtils.isFileExists(msgBean.getLocalFilePath());
        // Tasks are created with the message fp as extend field (see toggleDownload), so this finds a
        // task left from an earlier visit.
        List<DownloadEntity> tasks = Aria.download(this).getTaskList();
        // A null task list counts as no task. When several tasks carry this fp, only the first is
        // used.
        DownloadEntity downloadEntity = tasks == null ? null : tasks.stream().filter(e -> msgBean.getFp().equals(e.getStr())).findFirst().orElse(null);
        // There are three outcomes. A downloaded file has its leftover task cancelled. A missing
        // file with a task gets the task's state restored, and the early return skips the refresh
        // because restoreDownloadState refreshes the button itself. Otherwise only the button is
        // refreshed.
        if (isFileDownloaded) {
            // 已经下载，移除 下载任务
            if (downloadEntity != null) {
                Aria.download(this).load(downloadEntity.getId()).cancel();
            }
        } else if (downloadEntity != null) {
            // 未下载 但 有下载任务，状态恢复
            restoreDownloadState(downloadEntity);
            return;
        }
        // 已下载 或 无下载任务，刷新按钮状态
        refreshButtonState();
    }

    /**
     * 恢复下载状态
     * @param downloadEntity entity
     */
    public final void restoreDownloadState(DownloadEntity downloadEntity) {
        // Failed, waiting, cancelled and other states are dropped with cancel(true), leaving
        // downloadId at -1, so the button offers a fresh download. A complete task is accepted
        // only if its file still exists. Stopped or in-progress states adopt the task id and show
        // its saved progress.
        switch (downloadEntity.getState()) {
            case IEntity.STATE_OTHER, IEntity.STATE_FAIL, IEntity.STATE_WAIT, IEntity.STATE_CANCEL -> {
                // 其余状态 -> 取消任务，恢复为未下载 状态
                Aria.download(this).load(downloadEntity.getId()).cancel(true);
            }
            case IEntity.STATE_COMPLETE -> {
                // 完成状态 需要检验
                String localFilePath = downloadEntity.getFilePath();
                if (!TextUtils.isEmpty(localFilePath) && FileUtils.isFileExists(localFilePath)) {
                    // 本地文件有的 -> 恢复为下载完成状态
                    isFileDownloaded = true;
                    // downloadId stays -1 here; isFileDownloaded alone makes the button show Open.
                    handleLocalFile(downloadEntity.getFilePath());
                } else {
                    // 本地文件没有 -> 恢复为未下载状态
                    Aria.download(this).load(downloadEntity.getId()).cancel(true);
                }
            }
            case IEntity.STATE_STOP, IEntity.STATE_RUNNING, IEntity.STATE_PRE, IEntity.STATE_POST_PRE -> {
                // 可继续的状态 -> 恢复进度显示
                downloadId = downloadEntity.getId();
                // downloadId is set first, so isTaskRunning inside updateProgress can already look
                // up this task.
                updateProgress(downloadEntity.getPercent(), downloadEntity.getCurrentProgress(), downloadEntity.getFileSize());
            }
        }
        // This runs for every state, after the fields are updated, because the label depends on
        // both isFileDownloaded and downloadId.
        refreshButtonState();
    }

    /**
     * 更新下载进度
     * @param percent percent
     * @param current current
     * @param total total
     */
    public final void updateProgress(int percent, long current, long total) {
        // The sizes and the bar are always updated. The label is updated only while the task is
        // running, so a paused task keeps the Continue text from refreshButtonState.
        mBinding.tvProgressSize.setText(ConvertUtils.byte2FitMemorySize(current, 2));
        mBinding.tvProgressTotal.setText(ConvertUtils.byte2FitMemorySize(total, 2));
        mBinding.pbDownloadProgress.setProgress(percent);
        if (isTaskRunning()) {
            // For example, a percent of 42 fills the downloading string with "42%".
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_downloading, percent + "%"));
        }
    }

    /**
     * 是否是本消息
     */
    public final boolean isTaskOfThisMsg(DownloadTask task) {
        // Events for tasks of other messages are ignored by comparing the extend field with this
        // message's fp.
        return task != null && msgBean.getFp().equals(task.getDownloadEntity().getStr());
    }

    /**
     * 状态改变
     * @param task 任务
     */
    public void onDownloadStateChanged(DownloadTask task) {
        // Events from tasks of other messages are ignored, so several file screens can share Aria
        // listeners without updating each other's views.
        if (!isTaskOfThisMsg(task)) {
            return;
        }
        refreshButtonState();
    }

    /**
     * 完成下载时的回调
     * @param task 任务
     */
    public void onDownloadComplete(DownloadTask task) {
        if (!isTaskOfThisMsg(task)) {
            return;
        }
        // 新建下载任务 为 空任务
        this.isFileDownloaded = true;
        // Clearing the id means a new click would create a fresh task. Because isFileDownloaded is
        // checked first everywhere, the label still shows Open.
        this.downloadId = -1;
        // When the file is encrypted, decryption finishes later on an IO thread. If it fails, that
        // callback sets isFileDownloaded back to false and refreshes the button.
        handleLocalFile(task.getDownloadEntity().getFilePath());
        long fileSize = task.getFileSize();
        // The total size is used for both current and total, so the bar shows full.
        updateProgress(100, fileSize, fileSize);
        refreshButtonState();
    }

    /**
     * 下载中...
     *
     * @param task 下载任务
     */
    public void onDownloadRunning(DownloadTask task) {
        if (!isTaskOfThisMsg(task)) {
            return;
        }
        // The progress comes straight from the task and is written to the views on each running
        // event.
        updateProgress(task.getPercent(), task.getCurrentProgress(), task.getFileSize());
    }

    public void onDownloadFail(DownloadTask task) {
        if (!isTaskOfThisMsg(task)) {
            return;
        }
        // 新建下载任务 为 空任务
        downloadId = -1;
        ToastUtil.showText(StringUtils.getString(R.string.chat_file_detail_error_download_fail));
        // With downloadId at -1, the button goes back to Download, and the next click creates a
        // new task instead of resuming the failed one.
        refreshButtonState();
    }

    /**
     * 启动中...
     *
     * @param task 下载任务
     */
    public void onDownloadPre(DownloadTask task) {
        if (!isTaskOfThisMsg(task)) {
            return;
        }
        refreshButtonState();
        // The sizes and the bar are reset to zero while the task starts.
        updateProgress(0,0,0);
    }

    public final void refreshButtonState() {
        // Order of checks: a downloaded file comes first, then a missing task id, then the task's
        // live state from Aria. In the running branch, the label is left to updateProgress. The
        // button is enabled in every branch.
        if (isFileDownloaded) {
            // 已经下载完成
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.VISIBLE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_open));
        } else if (downloadId == -1) {
            // 未下载，本地无此文件
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_download));
        } else {
            // 下载中 OR 暂停 OR 失败 OR 停止
            if (isTaskRunning()) {
                // 下载中
                mBinding.areaTvProgress.setVisibility(View.VISIBLE);
                mBinding.tvNotSupport.setVisibility(View.GONE);
            } else {
                // 暂停 OR 失败
                mBinding.areaTvProgress.setVisibility(View.VISIBLE);
                mBinding.tvNotSupport.setVisibility(View.GONE);
                mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_continue));
            }
        }
        mBinding.btDownload.setEnabled(true);
    }

    /**
     * The path is stored on the bean first. An encrypted file is decrypted on an IO thread, and
     * only the plaintext path is saved to the repository on success. On failure it is logged and shown,
     * the bean keeps the encrypted path, and the screen goes back to Download so that it is not opened.
     */
    public final void handleLocalFile(String filePath) {
        // The path is stored on the bean before the encryption check, because doInBackground reads
        // it back from the bean.
        msgBean.setLocalFilePath(filePath);
        if (EncryptedFileUtil.isEncrypted(filePath)) {
            // 需要处理为明文
            PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() throws IOException {
                    // This runs off the UI thread and returns the path of the plaintext file,
                    // which onSuccess then stores.
                    return FileDecryptor.decrypt(msgBean.getLocalFilePath());
                }

                @Override
                public void onSuccess(String result) {
                    msgBean.setLocalFilePath(result);
                    // The repository gets only the decrypted path; the encrypted path is never
                    // saved there.
                    MsgRepository.getInstance().updateLocalFilePath(chatId, msgBean.getFp(), result);
                }

                @Override
                public void onFail(Throwable t) {
                    super.onFail(t);
                    // The log entry carries the class name and the throwable text under the
                    // "EncryptFile" tag.
                    AppLogger.getInstance().log("EncryptFile", String.format("文件解密失败，调用类：%s,失败原因：%s", FileDetailActivity.class.getSimpleName(), t.toString()));
                    isFileDownloaded = false;
                    ToastUtil.showText(StringUtils.getString(R.string.chat_file_detail_error_download_fail));
                    refreshButtonState();
                }
            });
        } else {
            MsgRepository.getInstance().updateLocalFilePath(chatId, msgBean.getFp(), filePath);
        }
    }

    /**
     * False when there is no task id or no entity. Waiting, running, pre and post-pre count as running.
     */
    public final boolean isTaskRunning() {
        AbsEntity entity = null;
        // With no task id, no entity is loaded and the method returns false.
        if (downloadId != -1) {
            entity = Aria.download(this).load(downloadId).getEntity();
        }
        return entity != null && (
                entity.getState() == IEntity.STATE_WAIT ||
                        entity.getState() == IEntity.STATE_RUNNING ||
                        entity.getState() == IEntity.STATE_PRE ||
                        entity.getState() == IEntity.STATE_POST_PRE
        );
    }

    @Override
    public void onEvent() {
        // The header back, header right icon and download button are wired to the handlers in the
        // region below.
        click(mBinding.getRoot().findViewById(R.id.header_left_back_iv), this::onBackClick);
        click(mBinding.getRoot().findViewById(R.id.header_right_icon_iv), this::onRightIconClick);
        click(mBinding.btDownload, this::onDownloadBtnClick);
    }

    // region 监听

    private void onDownloadBtnClick(View view) {
        onDownloadButtonClick();
    }

    private void onRightIconClick(View view) {
        showActionPop();
    }

    private void onBackClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * One button serves both purposes: it opens a downloaded file, and otherwise starts, pauses or
     * resumes the download.
     */
    public final void onDownloadButtonClick() {
        if (isFileDownloaded) {
            openLocalFile();
        } else {
            toggleDownload();
        }
    }

    /**
     * 暂停、开始、继续下载
     */
    public final void toggleDownload() {
        // All download logic sits in onGranted, so nothing is created, stopped or resumed unless
        // the storage permission callback reports it as granted.
        PermissionUtil.requestStorage(new PermissionUtil.Callback() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                if (downloadId == -1) {
                    // The check needs the file size plus 20 MB of free space; e.g. a 5 MB file
                    // needs 25 MB, since MemoryConstants.MB is 1048576 bytes.
                    if (StorageUtil.hasEnoughSpace(fileInfo.second + 20 * MemoryConstants.MB)) {
                        // The fp extend field is what showFileInfo and isTaskOfThisMsg match on. The
                        // returned id becomes downloadId.
                        downloadId = Aria.download(this)
                                .load(MsgUtils.getDownloadUrl(msgBean.getFilePath())).setExtendField(msgBean.getFp())
                                .setFilePath(MsgRepository.getInstance().getDownloadPath(chatId, msgBean))
                                .create();
                    } else {
                        // When space is short, no task is created and downloadId stays -1.
                        ToastUtil.showRes(R.string.device_storage_too_low);
                    }
                } else {
                    // An existing task is stopped while running and resumed otherwise. The
                    // resulting stop or resume events come back through onDownloadStateChanged to
                    // refresh the button.
                    if (isTaskRunning()) {
                        // 下载中
                        Aria.download(this).load(downloadId).stop();
                    } else {
                        // 恢复下载
                        Aria.download(this).load(downloadId).resume();
                    }
                }
            }
        });

    }

    public final void openLocalFile() {
        File file = FileUtil.getFile(msgBean.getLocalFilePath());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The grant flags let the receiving app read the content URI that the FileProvider builds.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        String packageName = Utils.getApp().getPackageName();
        // The authority is the package name plus ".fileprovider". It must match the provider
        // declared in the manifest, or getUriForFile throws IllegalArgumentException.
        intent.setData(FileProvider.getUriForFile(getApplicationContext(), packageName + ".fileprovider", file));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles ACTION_VIEW for this URI, a toast is shown instead of
            // a crash.
            ToastUtil.showText(StringUtils.getString(R.string.chat_file_detail_error_no_support_app));
        }
    }

    public final void showActionPop() {
        FileDetailActionPop detailActionPop = new FileDetailActionPop(this)
                .setOnActionListener(new FileDetailActionPop.OnActionListener() {
                    @Override
                    public void onOpen() {
                        // The popup's open action behaves like the main button.
                        if (isFileDownloaded) {
                            openLocalFile();
                        } else {
                            toggleDownload();
                        }
                    }

                    @Override
                    public void onForward() {
                        openContactSelect();
                    }
                });

        // The popup follows the current UI mode: a light status bar and light theme in light mode,
        // and a dark theme in dark mode.
        new PopupFactory.Builder(this)
                .lightStatusBar(!UiModeUtil.isDarkMode(this))
                .shadowBackground(false)
                .darkTheme(UiModeUtil.isDarkMode(this))
                .custom(detailActionPop)
                .show();
    }

    public final void openContactSelect() {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("chatId", chatId);
        // The contact picker receives the chat, the message fp and whether the message is from a
        // group.
        intent.putExtra("msgFp", msgBean.getFp());
        intent.putExtra("isGroupMsg", isGroup);
        startActivity(intent);
    }

    //endregion

    // region 文案单独设置

    private void setHeaderTitleWithExtension(String pureName, String ext) {
        // The extension is passed apart from the name, with a leading dot, e.g. "report" and
        // ".pdf" for report.pdf.
        MsgUtils.setEllipsizedText(headerTitleView, pureName, "." + ext, 2);
    }

    private void setFileNameWithExtension(String pureName, String ext) {
        MsgUtils.setEllipsizedText(mBinding.tvFileName, pureName, "." + ext, 2);
    }
    //endregion
}
