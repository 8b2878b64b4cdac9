/*
 * Lets the user pick files for a chat and returns their paths to the calling screen as the
 * "pathList" extra with RESULT_OK. Once the media permission is granted, initView either loads
 * videos alone (no chat id) or first asks ChatManager for the chat's received files and passes
 * them to loadAllFiles. loadAllFiles runs on an IO thread: it first posts a list whose index 0 is
 * a loading placeholder, followed by the received group if there is one, then swaps in the
 * populated video group at index 0 on success. Selection changes refresh the header send button,
 * and both the send button and a single system-picker choice end in finishWithPaths. The running
 * load is kept in loadTask so onDestroy can cancel it.
 */
package com.welrorio.im.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.constant.MemoryConstants;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.welrorio.base.activity.BaseActivity;
import com.welrorio.im.chat.R;
import com.welrorio.im.chat.adapter.FileSelectorAdapter;
import com.welrorio.im.chat.databinding.ActivityFileSelectorBinding;
import com.welrorio.im.chat.pop.FileSelectorChangeDirPopup;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.luck.picture.lib.utils.UiModeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.ChatManager;
import unnamed.FileNameHelper;
import unnamed.PermissionUtils;
import unnamed.PopupFactory;
import unnamed.ReceivedFile;
import unnamed.ToastUtil;
import unnamed.UriPathHelper;
import unnamed.VideoThumbnailHelper;

public class FileSelectorActivity extends BaseActivity<ActivityFileSelectorBinding> {

    /**
     * Built in initAdapter before any load starts; index 0 of its data is always the video group
     * slot that the load's onSuccess overwrites.
     */
    public FileSelectorAdapter adapter;
    /**
     * Shows the selected count and is hidden while nothing is selected.
     */
    public TextView           headerSendButton;
    /**
     * Read from the "chatId" extra; when it is empty, no received-files group is shown.
     */
    public String             chatId;
    /**
     * Most recent IO task started by loadAllFiles, held so it can be cancelled.
     */
    public ThreadUtils.Task   loadTask;

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        // Looked up before initAdapter so that updateSendCount, which selection changes trigger,
        // has a button to update.
        headerSendButton = mBinding.getRoot().findViewById(R.id.header_bt_send);
        initAdapter();

        TextView headerTitle = mBinding.getRoot().findViewById(R.id.tv_title);
        headerTitle.setText(getString(R.string.chat_file_selector_title_in_chat, getString(R.string.app_name)));

        // Loading waits on the media permission; only onGranted is handled, so without the grant
        // nothing is loaded.
        PermissionUtils.checkMediaPermissionByPicture(new PermissionUtils.PermissionCallBack() {
            @Override
            public void onGranted(@NonNull List<String> permission) {
                // With no chat there are no received files to query, so only the video group is
                // built.
                if (TextUtils.isEmpty(chatId)) {
                    loadAllFiles(null);
                } else {
                    loadReceivedFiles();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending load from delivering results to a destroyed screen.
        ThreadUtils.cancel(loadTask);
        loadTask = null;
    }

    public final void loadAllFiles(ArrayList<ReceivedFile> receivedList) {
        // Closes the dialog that loadReceivedFiles opened. The activity may have finished while
        // that query ran, and in that case nothing is loaded.
        hideDialog();
        if (isFinishing()) {
            return;
        }
        showLoadingDialog("");
        // The task is stored in loadTask as it is created, so onDestroy can cancel it.
        ThreadUtils.executeByIo(loadTask = new ThreadUtils.SimpleTask<FileSelectorAdapter.GroupNode>() {
            @Override
            public void onCancel() {
                super.onCancel();
                hideDialog();
            }

            @Override
            public void onSuccess(FileSelectorAdapter.GroupNode result) {
                // Index 0 holds the loading placeholder posted from doInBackground, so the video
                // group replaces it without shifting the received group at index 1.
                adapter.getData().set(0, result);
                adapter.notifyItemChanged(0);
                hideDialog();
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                hideDialog();
            }

            @Override
            public FileSelectorAdapter.GroupNode doInBackground() {
                final List<BaseNode> list = new ArrayList<>();

                // The placeholder is added first so the video group keeps index 0 whether or not a
                // received group follows.
                FileSelectorAdapter.GroupNode loadingVideoNode = createLoadingVideoNode();
                list.add(loadingVideoNode);

                if (receivedList != null) {
                    FileSelectorAdapter.GroupNode receivedNode = createReceivedNode(receivedList);
                    list.add(receivedNode);
                }

                // Show the placeholder list first, the video group is filled in on success
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(list);
                        hideDialog();
                    }
                });

                // Runs on the IO thread because it scans MediaStore and builds a thumbnail for
                // every video.
                return createVideoNode();
            }
        });
    }


    @Override
    public void onEvent() {
        click(mBinding.getRoot().findViewById(R.id.header_bt_back), this::onBackClick);
        click(headerSendButton, this::onSendClick);
        click(mBinding.getRoot().findViewById(R.id.bt_selector), this::onSelectorClick);
    }

    public final void initAdapter() {
        adapter = new FileSelectorAdapter(new FileSelectorAdapter.OnSelectChangedListener() {
            @Override
            public void onSelectChanged() {
                // Any selection change in the adapter recomputes the send button text and
                // visibility.
                updateSendCount();
            }
        });
        mBinding.rv.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.setNestedScrollingEnabled(false);
    }

    public final FileSelectorAdapter.GroupNode createLoadingVideoNode() {
        List<BaseNode> children = new ArrayList<>();

        FileSelectorAdapter.GroupNode node = new FileSelectorAdapter.GroupNode();
        // The loading string fills the slot where createVideoNode later puts the video count.
        node.setTitle(StringUtils.getString(R.string.chat_file_selector_type_video,
                StringUtils.getString(R.string.http_loading)));
        node.setChildNode(children);

        return node;
    }

    public final FileSelectorAdapter.GroupNode createVideoNode() {
        List<BaseNode> children = queryVideos();

        FileSelectorAdapter.GroupNode node = new FileSelectorAdapter.GroupNode();
        // The count is taken after filtering, so three MediaStore rows with one missing file give
        // a title with 2.
        node.setTitle(StringUtils.getString(R.string.chat_file_selector_type_video, children.size()));
        node.setChildNode(children);

        return node;
    }

    public final List<BaseNode> queryVideos() {
        List<BaseNode> list = new ArrayList<>();

        final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = ChatManager.getInstance().getContext().getContentResolver();
        Cursor cursor = null;
        try {
            // A null projection returns all columns, and rows come back ordered by title.
            cursor = contentResolver.query(videoUri, null, null, null, MediaStore.Video.Media.TITLE);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // Rows whose DATA path is not an existing file are dropped, so stale MediaStore
                // entries never appear.
                if (!FileUtils.isFile(path)) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                FileSelectorAdapter.FileItem node = new FileSelectorAdapter.FileItem();
                node.setReceived(false);
                node.setName(name);
                node.setPath(path);
                node.setSize(size);
                // Every listed video gets a thumbnail file, which is why this query is kept off
                // the main thread.
                File file = VideoThumbnailHelper.createThumbnail(getApplicationContext(), FileUtils.getFileByPath(path), 10);
                node.setThumbPath(file.getAbsolutePath());
                list.add(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public final FileSelectorAdapter.GroupNode createReceivedNode(ArrayList<ReceivedFile> receivedList) {
        FileSelectorAdapter.GroupNode node = new FileSelectorAdapter.GroupNode();
        node.setTitle(StringUtils.getString(R.string.chat_file_selector_type_received));
        List<BaseNode> children = new ArrayList<>();
        for (ReceivedFile receivedFile : receivedList) {
            FileSelectorAdapter.FileItem child = new FileSelectorAdapter.FileItem();
            // Received items are flagged and carry a time, which videos from MediaStore do not
            // set.
            child.setReceived(true);
            child.setName(FileNameHelper.getDisplayName(receivedFile.getName()));
            child.setPath(receivedFile.getPath());
            child.setSize(receivedFile.getSize());
            child.setTime(receivedFile.getTime());
            children.add(child);
        }
        node.setChildNode(children);
        return node;
    }

    public final void loadReceivedFiles() {
        showLoadingDialog("");
        // The callback's list goes to loadAllFiles, which dismisses this dialog and shows its own.
        ChatManager.getInstance().queryReceivedFiles(chatId, list -> loadAllFiles(list));
    }


    private void onSelectorClick(View v) {
        showChangeDirPopup();
    }

    public final void showChangeDirPopup() {
        FileSelectorChangeDirPopup popup = new FileSelectorChangeDirPopup(this);
        popup.setOnActionListener(new FileSelectorChangeDirPopup.OnActionListener() {
            @Override
            public void onSystemFileClick() {
                openFilePicker();
            }

            @Override
            public void onDismiss() {

            }
        });
        // The popup is anchored to the header's attach view, and its status bar and theme follow
        // the current dark mode.
        new PopupFactory.Builder(this)
                .lightStatusBar(!UiModeUtil.isDarkMode(this))
                .shadowBackground(false)
                .darkTheme(UiModeUtil.isDarkMode(this))
                .anchorView(mBinding.areaHeader.attach)
                .custom(popup).show();
    }

    public final void openFilePicker() {
        PermissionUtils.checkMediaPermissionByPicture(new PermissionUtils.PermissionCallBack() {
            @Override
            public void onGranted(@NonNull List<String> permission) {
                // Asks the system for one openable local file of any MIME type; the result arrives
                // in handleActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                resultLauncher.launch(intent);
            }
        });
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as
     * registerForActivityResult requires.
     */
    public final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleActivityResult(result));

    private void handleActivityResult(ActivityResult result) {
        // A cancelled picker or a missing result intent does nothing, and the selector stays open.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    ToastUtil.showRes(R.string.chat_file_selector_error_invalid);
                    return;
                }
                // The content URI is resolved to a filesystem path, because the result returns
                // paths and the size check reads the file length by path.
                String path = UriPathHelper.getPath(this, uri);
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.showRes(R.string.chat_file_selector_error_invalid);
                    return;
                }
                String maxSizeStr = AppSettings.getInstance().getMaxFileSize();
                // When the configured value can't be parsed as a number, the limit falls back to
                // 200.
                long maxSize = 200;
                try {
                    maxSize = Long.parseLong(maxSizeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                long fileSize = FileUtils.getLength(path);
                // Limit is given in MB
                if (fileSize > maxSize * MemoryConstants.MB) {
                    ToastUtil.showRes(R.string.ps_select_above_max_size);
                    return;
                }

                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                // A picked file skips the list selection and is returned right away as a one-item
                // list.
                finishWithPaths(list);
            }
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSendClick(View v) {
        sendSelectedFiles();
    }

    public final void sendSelectedFiles() {
        if (adapter != null) {
            ArrayList<String> pathList = new ArrayList<>();
            // Paths are returned in the order that getSelectedItems yields them.
            List<FileSelectorAdapter.FileItem> selected = adapter.getSelectedItems();
            for (FileSelectorAdapter.FileItem item : selected) {
                pathList.add(item.getPath());
            }
            finishWithPaths(pathList);
        }
    }

    public final void finishWithPaths(ArrayList<String> pathList) {
        // An empty list returns without setting a result, so pressing Send with nothing selected
        // leaves the screen open.
        if (pathList.size() <= 0) {
            return;
        }
        Intent intent = new Intent();
        // Callers read the chosen paths from the "pathList" extra.
        intent.putStringArrayListExtra("pathList", pathList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @SuppressLint("SetTextI18n")
    public final void updateSendCount() {
        List<FileSelectorAdapter.FileItem> selected = adapter.getSelectedItems();
        int count = selected.size();
        headerSendButton.setText(StringUtils.getString(R.string.chat_file_selector_send_num, count));
        // INVISIBLE rather than GONE keeps the header layout from shifting as the count goes to
        // zero and back.
        headerSendButton.setVisibility(count <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

}
