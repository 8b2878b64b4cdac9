/*
 * Robolectric tests of the file detail screen, each run against a local `TestSupport.FileServer`
 * that serves one file under a URL unique to the test. Setup fakes free storage and saves a file
 * message pointing at that URL. `start` opens the screen for a fingerprint, and `button` reads the
 * label that shows the download state. The tests cover showing file info, the low-storage refusal,
 * failure and retry, permission-gated download with stop and resume across a reopen, decrypting an
 * encrypted download with a configured key, opening the local file, and forwarding.
 */
package com.welrorio.im.chat.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.welrorio.im.chat.R;
import com.welrorio.im.chat.TestSupport;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.MsgRepository;

@RunWith(RobolectricTestRunner.class)
public class FileDetailActivityTest {
    /**
     * 1536 bytes, which is 1.5 × 1024, so the screen is expected to show "Size: 1.50KB".
     */
    private final byte[] content = new byte[1536];
    // Aria keeps its tasks across tests: each test has a message and URL of its own
    private final String fp = "f" + System.nanoTime();
    /**
     * The server path is relative; the saved message stores it as `filePath`, so the screen
     * resolves it against the server.
     */
    private final String url = "files/" + fp + "/report.pdf";
    private TestSupport.FileServer server;

    @Before
    public void setUp() throws Exception {
        // Arguments are block count, free blocks and available blocks; 50000 available blocks
        // count as enough room for the download.
        ShadowStatFs.registerStats(TestSupport.app().getFilesDir(), 100000, 50000, 50000);
        server = new TestSupport.FileServer();
        server.put(url, content);
        TestSupport.saveMsg("{chatId:'c1',fp:'" + fp + "',type:5,fileName:'report.pdf',fileSize:1536,filePath:'" + url + "',time:1}");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Only the chat id and fingerprint are passed, so the screen has to load the message from the
     * repository itself.
     */
    private FileDetailActivity start(String fp) {
        Intent intent = new Intent(TestSupport.app(), FileDetailActivity.class).putExtra("chatId", "c1").putExtra("msgFp", fp);
        return Robolectric.buildActivity(FileDetailActivity.class, intent).setup().get();
    }

    /**
     * The progress text doubles as the action label: "Download", "Continue" or "Open", depending
     * on the file's state.
     */
    private static String button(FileDetailActivity activity) {
        return activity.mBinding.tvDownloadProgress.getText().toString();
    }

    @Test
    public void showsFileInfoOrClosesWithoutMessage() {
        FileDetailActivity activity = start(fp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("report.pdf", activity.mBinding.tvFileName.getText().toString());
        assertEquals("Size: 1.50KB", activity.mBinding.tvFileSize.getText().toString());
        assertEquals("PDF", activity.mBinding.tvFileExtension.getText().toString());
        assertEquals(R.drawable.ic_file_pdf, shadowOf(activity.mBinding.ivThumbFile.getBackground()).getCreatedFromResId());
        assertEquals("Download", button(activity));

        // An unknown fingerprint makes the screen finish at once and show a toast.
        assertTrue(start("missing").isFinishing());
        assertEquals("The message does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesWhenStorageIsLowAndOffersDownloadAgainAfterAFailure() throws Exception {
        // Ten available blocks are too few, so the click is refused before any task is created.
        ShadowStatFs.registerStats(TestSupport.app().getFilesDir(), 100, 10, 10);
        FileDetailActivity activity = start(fp);
        activity.mBinding.btDownload.performClick();
        assertEquals("Not enough storage space", ShadowToast.getTextOfLatestToast());
        // -1 means no download task was started.
        assertEquals(-1, activity.downloadId);

        ShadowStatFs.registerStats(TestSupport.app().getFilesDir(), 100000, 50000, 50000);
        // Clears the served content, so the retry ends in the failure toast and the button goes
        // back to "Download".
        server.put(url, null);
        activity.mBinding.btDownload.performClick();
        TestSupport.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Download", button(activity));
    }

    @Test
    public void asksForStorageThenStopsResumesAndRestoresAnUnfinishedTaskOnReopen() throws Exception {
        // A 3 MiB body, together with a stalled server, keeps the download unfinished long enough
        // for it to be stopped.
        server.put(url, new byte[3 * 1024 * 1024]);
        server.stall = true;
        FileDetailActivity activity = start(fp);
        // With write permission denied, the first click only asks for permission and starts no
        // task.
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.mBinding.btDownload.performClick();
        assertEquals(-1, activity.downloadId);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(TestSupport.app()).grantPermissions(request.requestedPermissions);
        // Two zeros equal `PackageManager.PERMISSION_GRANTED`, one for each permission requested,
        // and granting them starts the download.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        TestSupport.waitFor(() -> activity.mBinding.pbDownloadProgress.getProgress() > 0);
        // A click while bytes are arriving stops the download, and the label turns to "Continue".
        activity.mBinding.btDownload.performClick();
        TestSupport.waitFor(() -> "Continue".equals(button(activity)));

        // A new screen for the same message is expected to pick up the stopped task with the same
        // id instead of creating a new one.
        FileDetailActivity reopened = start(fp);
        assertEquals("Continue", button(reopened));
        assertEquals(activity.downloadId, reopened.downloadId);
        server.stall = false;
        reopened.mBinding.btDownload.performClick();
        TestSupport.waitFor(() -> reopened.isFileDownloaded);
        // 3 × 1024 × 1024 = 3145728 bytes must be on disk at the path stored on the message.
        assertEquals(3 * 1024 * 1024, new File(MsgRepository.getInstance().getMsg("c1", fp).getLocalFilePath()).length());
        assertEquals("Open", button(start(fp)));
    }

    @Test
    public void decryptsAnEncryptedDownloadOrLogsWhyNot() throws Exception {
        // Builds the encrypted payload: the ASCII header "WLRENC01", a 16-byte IV of zeros, then
        // AES/CBC/PKCS5 ciphertext of the plain text.
        byte[] plain = "plain text of the file".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the 32-byte SHA-256 digest of "secret", so it matches the digest of the
        // "file_key" setting applied later.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("secret".getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        encrypted.write("WLRENC01".getBytes(StandardCharsets.US_ASCII));
        encrypted.write(new byte[16]);
        encrypted.write(cipher.doFinal(plain));
        server.put(url, encrypted.toByteArray());

        FileDetailActivity noKey = start(fp);
        noKey.mBinding.btDownload.performClick();
        // With no key configured, decryption leaves a log entry under the "EncryptFile" tag and no
        // local path is stored.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("EncryptFile").isEmpty());
        assertNull(MsgRepository.getInstance().getMsg("c1", fp).getLocalFilePath());

        TestSupport.setting("file_key", "secret");
        // No click follows here; the test expects the local path to appear just from reopening the
        // screen after the key is set.
        start(fp);
        TestSupport.waitFor(() -> MsgRepository.getInstance().getMsg("c1", fp).getLocalFilePath() != null);
        String path = MsgRepository.getInstance().getMsg("c1", fp).getLocalFilePath();
        // The decrypted copy is written under a "decrypted" folder with the original file name.
        assertTrue(path.endsWith("/decrypted/report.pdf"));
        assertArrayEquals(plain, Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void opensTheLocalFileThroughTheFileProvider() throws Exception {
        // The file is written and its path stored on the message first, so the screen opens
        // directly in the "Open" state.
        File file = new File(TestSupport.app().getFilesDir(), "report.pdf");
        Files.write(file.toPath(), content);
        MsgRepository.getInstance().updateLocalFilePath("c1", fp, file.getPath());
        FileDetailActivity activity = start(fp);
        assertEquals("Open", button(activity));
        activity.mBinding.btDownload.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent must carry a content URI from the app's FileProvider authority, not a
        // raw file path.
        assertEquals("com.welrorio.im.chat.fileprovider", view.getData().getAuthority());

        // With activity checking on, Robolectric fails `startActivity` when nothing resolves the
        // intent, and the screen shows a toast for that.
        shadowOf(TestSupport.app()).checkActivities(true);
        activity.mBinding.btDownload.performClick();
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionPopForwardsToTheContactPicker() {
        FileDetailActivity activity = start(fp);
        activity.findViewById(R.id.header_right_icon_iv).performClick();
        // The header icon opens a popup whose second child is the forward action.
        ViewGroup pop = (ViewGroup) shadowOf(TestSupport.app()).getLatestPopupWindow().getContentView();
        pop.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsSelectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1", intent.getStringExtra("chatId"));
        assertEquals(fp, intent.getStringExtra("msgFp"));
    }
}
