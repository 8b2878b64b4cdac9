/*
 * Robolectric tests of the merged-forward viewer. Setup saves one merged message "Top" in chat c1.
 * It holds a file, a video, a voice clip, a text with a link and a nested merge "Inner" with one
 * text. `start` opens the viewer and waits until it finishes or shows its first row, and `click`
 * taps or long-presses a row's content view. The tests cover the title and item count, nested
 * opening limited by "max_forward_layers", video preview and file detail against the local file
 * base URL, voice play and stop, and opening links.
 */
package com.welrorio.im.chat.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welrorio.base.audio.VoicePlayer;
import com.welrorio.base.view.web.ChatLinkActivity;
import com.welrorio.im.chat.R;
import com.welrorio.im.chat.TestSupport;
import com.welrorio.imsdk.netty.model.MergeForwardMessage;
import com.welrorio.imsdk.netty.model.MsgBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;

import unnamed.MsgRepository;

@RunWith(RobolectricTestRunner.class)
public class ForwardDetailActivityTest {

    /**
     * Builds messages from lenient JSON with unquoted keys and single quotes.
     */
    private static MsgBean msg(String json) throws Exception {
        return MsgBean.fromJson(new JSONObject(json));
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.app();
        // The inner merge is never saved on its own; it exists only inside Top's JSON content.
        MsgBean inner = msg("{fp:'in',type:18}");
        inner.setContent(new MergeForwardMessage("Inner", Collections.singletonList(msg("{fp:'deep',type:3,content:'hi'}"))).toJson());
        MsgBean top = msg("{chatId:'c1',fp:'m1',type:18}");
        // Positions in Top: 0 file, 1 video (type 2), 2 voice (type 4), 3 text with a link, 4
        // nested merge.
        top.setContent(new MergeForwardMessage("Top", Arrays.asList(msg("{fp:'nf',type:5,fileName:'a.txt',fileSize:3,filePath:'a.txt'}"),
                msg("{fp:'ni',type:2,filePath:'v.mp4',thumbPath:'t.jpg'}"), msg("{fp:'nv',type:4,filePath:'v.amr'}"),
                msg("{fp:'nt',type:3,content:'see https://example.org/page'}"), inner)).toJson());
        MsgRepository.getInstance().saveMsg(top);
    }

    private static ForwardDetailActivity start(Intent intent) throws InterruptedException {
        ForwardDetailActivity activity = Robolectric.buildActivity(ForwardDetailActivity.class, intent).setup().get();
        // Rows appear only after the content is parsed and bound, while a missing message finishes
        // the screen instead, so both end the wait.
        TestSupport.waitFor(() -> activity.isFinishing() || activity.mBinding.rv.findViewHolderForAdapterPosition(0) != null);
        return activity;
    }

    private static ForwardDetailActivity startTop() throws InterruptedException {
        return start(new Intent(TestSupport.app(), ForwardDetailActivity.class).putExtra("chatId", "c1").putExtra("msgFp", "m1"));
    }

    /**
     * Clicks go to the content view inside the row, where the handlers are attached, rather than
     * to the row itself.
     */
    private static void click(ForwardDetailActivity activity, int position, boolean longPress) {
        android.view.View content = activity.mBinding.rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_content);
        if (longPress) {
            content.performLongClick();
        } else {
            content.performClick();
        }
    }

    @Test
    public void showsTheMergedMessagesOrClosesWithoutOne() throws Exception {
        ForwardDetailActivity activity = startTop();
        assertEquals("Top", activity.mTvCenterTitle.getText().toString());
        assertEquals(5, activity.adapter.getItemCount());
        assertTrue(start(new Intent(TestSupport.app(), ForwardDetailActivity.class).putExtra("chatId", "c1").putExtra("msgFp", "nope")).isFinishing());
        assertEquals("The message does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensNestedForwardsUpToTheMaxLayers() throws Exception {
        ForwardDetailActivity top = startTop();
        // Opening the nested merge at position 4 passes "layers" 2, one deeper than the top
        // viewer.
        click(top, 4, false);
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("layers", 0));
        ForwardDetailActivity nested = start(next);
        assertEquals("Inner", nested.mTvCenterTitle.getText().toString());
        assertEquals(1, nested.adapter.getItemCount());

        // Lowers the limit to 1, so the viewer opened at layer 2 is expected to start nothing when
        // its row is clicked.
        TestSupport.app().getSharedPreferences("app_settings", 0).edit().putInt("max_forward_layers", 1).commit();
        ForwardDetailActivity deepest = start(next);
        click(deepest, 0, false);
        assertNull(shadowOf(deepest).getNextStartedActivity());
    }

    @Test
    public void previewsVideoAgainstTheFileBaseUrl() throws Exception {
        ForwardDetailActivity activity = startTop();
        click(activity, 1, false);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost:8080/v.mp4", preview.getDataString());
        assertEquals("video/*", preview.getType());
    }

    @Test
    public void opensAForwardedFileInFileDetail() throws Exception {
        ForwardDetailActivity activity = startTop();
        click(activity, 0, false);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("nf", detail.getStringExtra("msgFp"));
        // File detail checks free space before downloading, so enough space is registered first.
        ShadowStatFs.registerStats(TestSupport.app().getFilesDir(), 100000, 50000, 50000);
        try (TestSupport.FileServer server = new TestSupport.FileServer()) {
            // Serves "a.txt" with 3 bytes, matching the message's `fileSize` of 3 and the shown
            // "3.00B".
            server.put("a.txt", new byte[3]);
            FileDetailActivity fileDetail = Robolectric.buildActivity(FileDetailActivity.class, detail).setup().get();
            assertEquals("Size: 3.00B", fileDetail.mBinding.tvFileSize.getText().toString());
            fileDetail.mBinding.btDownload.performClick();
            TestSupport.waitFor(() -> MsgRepository.getInstance().getMsg("c1", "nf").getLocalFilePath() != null);
        }
    }

    @Test
    public void playsAndStopsVoiceAndPausesOnLeaving() throws Exception {
        // Registers a 60000 ms clip for the voice URL so the shadow media player can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8080/v.amr"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ForwardDetailActivity activity = startTop();
        MsgBean voice = activity.mergeMessage.getMsgBeans().get(2);
        click(activity, 2, false);
        assertTrue(voice.isPlay() && VoicePlayer.getInstance().isPlaying());
        // A second click on the playing clip stops it and clears the message's play flag; the
        // third click starts it again, for the pause check.
        click(activity, 2, false);
        assertFalse(voice.isPlay() || VoicePlayer.getInstance().isPlaying());
        click(activity, 2, false);
        activity.onPause();
        assertFalse(VoicePlayer.getInstance().isPlaying());
    }

    @Test
    public void longPressOnALinkOpensIt() throws Exception {
        ForwardDetailActivity activity = startTop();
        // Row 3 holds the link text; a long press starts the link screen with the extracted URL,
        // which its WebView then loads.
        click(activity, 3, true);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/page", link.getStringExtra("url"));
        ChatLinkActivity page = Robolectric.buildActivity(ChatLinkActivity.class, link).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/page", shadowOf(web).getLastLoadedUrl());
    }
}
