/*
 * Robolectric tests of the file-helper chat, the user's chat with themself. Setup saves two chats
 * and four messages in "me": one from bob, then a text, a file and a merged forward sent by the
 * user. It then opens the screen from the launcher intent, and `controller` is kept for driving
 * the lifecycle. Helpers lay out the message list so rows exist, long-press a row to pick a dialog
 * action, confirm deletion in the popup and read the next started intent. The tests cover opening,
 * scrolling, deleting, forwarding, avatars, clearing, hiding and opening messages.
 */
package com.welrorio.im.chat.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welrorio.im.chat.R;
import com.welrorio.im.chat.TestSupport;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class FileHelperChatActivityTest {
    /**
     * Kept so `deletesOwnMessages...` can pause the activity and cause the change to be posted
     * when leaving.
     */
    private ActivityController<FileHelperChatActivity> controller;
    private FileHelperChatActivity chat;
    /**
     * A plain activity used as the launching context, so started intents can be read from its
     * shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        MsgRepository.getInstance().saveChat("ann", "Ann", null);
        MsgRepository.getInstance().saveChat("me", "File helper", null);
        // Rows by time: 0 is bob's text o1, 1 is text m1, 2 is file m2 and 3 is merged forward m3
        // of type 18.
        TestSupport.saveMsg("{chatId:'me',fp:'o1',type:3,senderId:'bob',content:'from bob',time:1}");
        TestSupport.saveMsg("{chatId:'me',fp:'m1',type:3,meSend:true,content:'note',time:2}");
        TestSupport.saveMsg("{chatId:'me',fp:'m2',type:5,meSend:true,fileName:'a.pdf',filePath:'a.pdf',time:3}");
        TestSupport.saveMsg("{chatId:'me',fp:'m3',type:18,meSend:true,content:'{title:\"T\",msgs:[]}',time:4}");
        host = Robolectric.setupActivity(Activity.class);
        // An empty chat id makes `startChat` start nothing, which the next assertion checks.
        FileHelperChatActivity.startChat(host, "", "File helper", null);
        assertNull(shadowOf(host).getNextStartedActivity());
        controller = Robolectric.buildActivity(FileHelperChatActivity.class,
                host.getPackageManager().getLaunchIntentForPackage("com.welrorio.im.chat")).setup();
        chat = controller.get();
    }

    /**
     * A `RecyclerView` creates no child views until measured and laid out, so each lookup first
     * lays the list out at 480×800.
     */
    private View row(int position, int id) {
        ViewGroup list = chat.findViewById(R.id.rv_msg);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position).findViewById(id);
    }

    /**
     * Action indexes in the long-press dialog, as used below: 0 deletes, 1 forwards, 2 starts
     * multi-select.
     */
    private void pickAction(int position, int action) {
        row(position, R.id.tv_content).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    /**
     * Child 1 of the confirm popup is the confirming button.
     */
    private void confirmDelete() {
        ((ViewGroup) shadowOf(TestSupport.app()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
    }

    private Intent next() {
        return shadowOf(chat).getNextStartedActivity();
    }

    @Test
    public void opensFromTheLauncherWithTheStoredChatsMessagesAndHidesTheExtras() {
        assertEquals("File helper", chat.titleView.getText().toString());
        // All four stored messages are expected in the adapter, in time order, with m3 last.
        assertEquals(4, chat.msgAdapter.getItemCount());
        assertEquals("m3", chat.msgAdapter.getMsgs().get(3).getFp());
        for (View view : Arrays.asList(chat.titleRightView, chat.titleExtraView, chat.inputExtraView,
                chat.mBinding.chatBottomBar.getVideoCallMenuWidget(), chat.mBinding.chatBottomBar.getVoiceCallMenuWidget())) {
            assertEquals(View.GONE, view.getVisibility());
        }
    }

    @Test
    public void opensAtTheGivenMessageOrElseAtTheLast() throws Exception {
        // Adds 30 more texts (n10 to n39), giving 34 messages with positions 0 to 33.
        for (int i = 10; i < 40; i++) {
            TestSupport.saveMsg("{chatId:'me',fp:'n" + i + "',type:3,meSend:true,content:'n',time:" + i + "}");
        }
        // The case of 1 opens at m1, which must be the first visible row; the case of 33 opens
        // with no target, so the last row (33) must be visible.
        for (int last : new int[]{1, 33}) {
            if (last == 1) {
                FileHelperChatActivity.startChatWithPosition(host, "me", "File helper", null, "m1", 0);
            } else {
                FileHelperChatActivity.startChat(host, "me", "File helper", null);
            }
            FileHelperChatActivity opened = Robolectric.buildActivity(FileHelperChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayoutManager layout = (LinearLayoutManager) ((RecyclerView) opened.findViewById(R.id.rv_msg)).getLayoutManager();
            assertEquals(last, last == 1 ? layout.findFirstVisibleItemPosition() : layout.findLastVisibleItemPosition());
        }
    }

    @Test
    public void deletesOwnMessagesAloneOrTogetherAndPostsTheNewLastOnLeaving() {
        // Row 0 is bob's message, and a long press on it shows no dialog, so only the user's own
        // messages get actions.
        row(0, R.id.tv_content).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pickAction(1, 0);
        confirmDelete();
        assertNull(MsgRepository.getInstance().getMsg("me", "m1"));
        // After m1 is deleted, three rows remain: o1, m2 and m3.
        assertEquals(3, chat.msgAdapter.getItemCount());

        // Row 1 is now m2. Multi-select starts from it and adding row 2 (m3) selects both, so the
        // batch delete leaves only o1.
        pickAction(1, 2);
        row(2, R.id.tv_content).performClick();
        chat.findViewById(R.id.bt_multi_delete).performClick();
        confirmDelete();
        assertEquals(1, MsgRepository.getInstance().getMsgs("me").size());
        assertTrue(chat.hasPendingChange);
        // The pending change is only posted once the activity finishes and pauses; type 3 carries
        // the new last message, o1.
        chat.finish();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        ChatActivity.MsgChange change = (ChatActivity.MsgChange) LiveBus.getInstance().with("msgChange").getValue();
        assertEquals(3, change.type);
        assertEquals("o1", change.data.getFp());
    }

    @Test
    public void forwardsOneOrSeveralMergedToTheChosenChat() {
        pickAction(1, 1);
        Intent forward = next();
        // A single forward passes one fingerprint in "msgFpList".
        assertEquals(Arrays.asList("m1"), forward.getStringArrayListExtra("msgFpList"));
        // Multi-select starts at row 1 (m1), and row 2 (m2) is added, so the merged forward is
        // expected to contain two messages.
        pickAction(1, 2);
        row(2, R.id.tv_content).performClick();
        chat.findViewById(R.id.bt_multi_merge_forward).performClick();
        forward = next();
        assertTrue(forward.getBooleanExtra("isMergeMsg", false));
        ContactsSelectActivity picker = Robolectric.buildActivity(ContactsSelectActivity.class, forward).setup().get();
        ContactsSelectActivityTest.pick(picker);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The merged copy is the first message in ann's chat, and loading it returns both original
        // messages.
        assertEquals(2, unnamed.ChatManager.getInstance().getMergeForwardMessage("ann",
                MsgRepository.getInstance().getMsgs("ann").get(0).getFp(), null, 1).getMsgBeans().size());
    }

    @Test
    public void avatarsOpenContactDetailWhoseRemarkRenamesTheChat() {
        // Row 0 is bob's message, so its avatar opens bob's details; row 1's avatar opens the
        // user's own.
        row(0, R.id.iv_avatar).performClick();
        assertEquals("bob", next().getStringExtra("userId"));
        row(1, R.id.iv_avatar).performClick();
        Intent detail = next();
        assertEquals("me", detail.getStringExtra("userId"));
        Activity contact = Robolectric.buildActivity(com.welrorio.imsdk.contact.activity.ContactDetailActivity.class, detail).setup().get();
        // The detail form's first child is the remark field and its second child saves it; the
        // result handed back renames the chat title.
        ViewGroup form = (ViewGroup) ((ViewGroup) contact.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) form.getChildAt(0)).setText("Notes");
        form.getChildAt(1).performClick();
        shadowOf(chat).receiveResult(detail, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        assertEquals("Notes", chat.titleView.getText().toString());
    }

    @Test
    public void clearingTheChatInItsManageScreenEmptiesIt() {
        chat.titleView.performClick();
        Intent manage = next();
        Activity screen = Robolectric.buildActivity(SingleChatManageActivity.class, manage).setup().get();
        ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(chat).receiveResult(manage, shadowOf(screen).getResultCode(), null);
        assertEquals(0, chat.msgAdapter.getItemCount());
    }

    @Test
    public void closesWhenTheFileHelperIsHidden() {
        // The flag is cleared only while the "showFileHelper" event is posted, then set again
        // because it is static and shared with later tests.
        FileHelperSettings.isShown = false;
        LiveBus.getInstance().with("showFileHelper").setValue(true);
        FileHelperSettings.isShown = true;
        assertTrue(chat.isFinishing());
    }

    @Test
    public void opensFileAndMergedForwardMessages() {
        // Row 2 is file m2, which opens file details; row 3 is merged forward m3, which opens its
        // detail at layer 1.
        row(2, R.id.tv_content).performClick();
        assertEquals(FileDetailActivity.class.getName(), next().getComponent().getClassName());
        row(3, R.id.tv_content).performClick();
        Intent forward = next();
        assertEquals("m3", forward.getStringExtra("msgFp"));
        assertEquals(1, forward.getIntExtra("layers", 0));
    }
}
