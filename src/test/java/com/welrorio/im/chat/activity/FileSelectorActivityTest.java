/*
 * Robolectric tests of the file picker, which groups device videos and files received in a chat.
 * `Media` stands in for the MediaStore provider with one existing and one missing video. Setup
 * writes the video and a received file, and saves three file messages whose local paths differ in
 * whether they should be listed. `start` opens the picker and waits for its background load and a
 * non-empty adapter. The tests cover the listing, sending a selection and taking a file back from
 * the system picker under the size setting.
 */
package com.welrorio.im.chat.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrorio.im.chat.R;
import com.welrorio.im.chat.TestSupport;
import com.welrorio.im.chat.adapter.FileSelectorAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.MsgRepository;

@RunWith(RobolectricTestRunner.class)
public class FileSelectorActivityTest {
    /**
     * A 2048-byte file in app storage, served as the existing video and reused as the file the
     * system picker returns.
     */
    private File video;

    /** The device's video index, as the host's MediaStore gives it: one existing video, one whose file is gone. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; setup fills this in before
         * registering it.
         */
        static String videoPath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only path, display name and size are returned, whatever projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE});
            cursor.addRow(new Object[]{videoPath, "clip.mp4", 2048L});
            // This row's file does not exist, so the listing is expected to drop it.
            cursor.addRow(new Object[]{"/gone.mp4", "gone.mp4", 1L});
            return cursor;
        }

        /**
         * Returning true lets the provider be used after registration; the write methods do
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        video = new File(TestSupport.app().getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[2048]);
        Media.videoPath = video.getPath();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Registers a frame for the video path so a thumbnail can be taken from it without a real
        // decoder.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 10000000L, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        File received = new File(TestSupport.app().getFilesDir(), "got.pdf");
        Files.write(received.toPath(), new byte[10]);
        // r1 has a local file that exists and r2 points to a missing one. m1 was sent by the user,
        // so only r1 is expected among received files.
        TestSupport.saveMsg("{chatId:'c1',fp:'r1',type:5,fileName:'got.pdf',fileSize:10,time:5}");
        TestSupport.saveMsg("{chatId:'c1',fp:'r2',type:5,fileName:'lost.pdf',fileSize:10,time:6}");
        TestSupport.saveMsg("{chatId:'c1',fp:'m1',type:5,meSend:true,fileName:'mine.pdf',fileSize:10,time:7}");
        MsgRepository.getInstance().updateLocalFilePath("c1", "r1", received.getPath());
        MsgRepository.getInstance().updateLocalFilePath("c1", "r2", "/lost.pdf");
        MsgRepository.getInstance().updateLocalFilePath("c1", "m1", received.getPath());
    }

    private FileSelectorActivity start(String chatId) throws InterruptedException {
        FileSelectorActivity activity = Robolectric.buildActivity(FileSelectorActivity.class,
                new Intent(TestSupport.app(), FileSelectorActivity.class).putExtra("chatId", chatId)).setup().get();
        // Loading runs in the background, so the helper waits until `loadTask` is done and the
        // adapter has items.
        TestSupport.waitFor(() -> activity.loadTask != null && activity.loadTask.isDone() && activity.adapter.getItemCount() > 0);
        return activity;
    }

    @Test
    public void listsReceivedFilesAndExistingDeviceVideos() throws Exception {
        FileSelectorActivity activity = start("c1");
        // Two groups: videos first, then received files, each holding exactly one item after
        // filtering.
        assertEquals(2, activity.adapter.getData().size());
        FileSelectorAdapter.GroupNode videos = (FileSelectorAdapter.GroupNode) activity.adapter.getData().get(0);
        FileSelectorAdapter.GroupNode received = (FileSelectorAdapter.GroupNode) activity.adapter.getData().get(1);
        assertEquals(1, videos.getChildNode().size());
        assertEquals(video.getPath(), ((FileSelectorAdapter.FileItem) videos.getChildNode().get(0)).getPath());
        assertEquals(1, received.getChildNode().size());
        assertEquals("got.pdf", new File(((FileSelectorAdapter.FileItem) received.getChildNode().get(0)).getPath()).getName());

        // Without a chat id, only the videos group is built.
        assertEquals(1, start(null).adapter.getData().size());
    }

    @Test
    public void sendsTheSelectedPaths() throws Exception {
        FileSelectorActivity activity = start("c1");
        TextView send = activity.findViewById(R.id.header_bt_send);
        // Nothing is selected yet, so sending does nothing and the screen stays open.
        send.performClick();
        assertFalse(activity.isFinishing());
        // Position 0 is the videos group header; clicking it expands the group so the video row
        // appears at position 1.
        activity.mBinding.rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The list is measured and laid out again so the newly shown row has a view holder.
        activity.mBinding.rv.measure(0, 0);
        activity.mBinding.rv.layout(0, 0, 480, 800);
        activity.mBinding.rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Selecting one video sets the label to "Send (1)" and makes the button visible.
        assertEquals("Send (1)", send.getText().toString());
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(video.getPath(), shadowOf(activity).getResultIntent().getStringArrayListExtra("pathList").get(0));
    }

    @Test
    public void returnsAPickedSystemFileWithinTheSizeLimit() throws Exception {
        FileSelectorActivity activity = start(null);
        // The selector button opens a popup whose first child launches the system
        // `ACTION_GET_CONTENT` picker.
        activity.findViewById(R.id.bt_selector).performClick();
        ((ViewGroup) shadowOf(TestSupport.app()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A result with no data is ignored and the screen stays open.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertFalse(activity.isFinishing());
        // A content URI that no provider serves shows the "cannot be read" toast.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/x")));
        assertEquals("The file cannot be read", ShadowToast.getTextOfLatestToast());

        // With a limit of "0", the 2048-byte video is refused.
        TestSupport.setting("max_file_size", "0");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("The file is larger than allowed", ShadowToast.getTextOfLatestToast());
        // With a non-numeric limit the test expects the file to pass, the screen to finish and the
        // file's path to be returned.
        TestSupport.setting("max_file_size", "x");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue(activity.isFinishing());
        assertEquals(video.getPath(), shadowOf(activity).getResultIntent().getStringArrayListExtra("pathList").get(0));
    }
}
