/*
 * Robolectric test of the contact picker's forwarding: it saves a chat and a received file
 * message, opens the picker with the message's chat id and fingerprint, and picks the first listed
 * chat through `pick`. It then checks that the copy lands in that chat as sent by the current
 * user. It also checks that a batch of eight fingerprints passed as a list arrives there in order.
 * `pick` is static so other activity tests can drive the same picker.
 */
package com.welrorio.im.chat.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.welrorio.im.chat.TestSupport;
import com.welrorio.imsdk.netty.model.MsgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.MsgRepository;

@RunWith(RobolectricTestRunner.class)
public class ContactsSelectActivityTest {
    /** Picks the first chat. */
    static void pick(ContactsSelectActivity picker) {
        ((ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
    }

    @Test
    public void forwardsTheMessageAsTheUsersOwnToThePickedChat() throws Exception {
        MsgRepository.getInstance().saveChat("ann", "Ann", null);
        // Bob sent the original, so the assertions below show that forwarding rewrites the sender
        // to "me" and marks the copy as sent by the user.
        TestSupport.saveMsg("{chatId:'c1',fp:'f1',type:5,fileName:'a.pdf',senderId:'bob',time:1}");
        ContactsSelectActivity picker = Robolectric.buildActivity(ContactsSelectActivity.class, new Intent(TestSupport.app(), ContactsSelectActivity.class)
                .putExtra("chatId", "c1").putExtra("msgFp", "f1").putExtra("isGroupMsg", false)).setup().get();
        pick(picker);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        MsgBean forwarded = MsgRepository.getInstance().getMsgs("ann").get(0);
        assertEquals("a.pdf", forwarded.getFileName());
        assertTrue(forwarded.isMeSend());
        assertEquals("me", forwarded.getSenderId());

        // Eight text messages with times 1 to 8 are saved, and their fingerprints are collected in
        // saving order.
        ArrayList<String> fps = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            fps.add(TestSupport.saveMsg("{chatId:'c1',fp:'n" + i + "',type:3,content:'" + i + "',time:" + i + "}").getFp());
        }
        // Reuses the first picker's intent with a "msgFpList" extra added, so the second forward
        // targets the same source chat.
        pick(Robolectric.buildActivity(ContactsSelectActivity.class, picker.getIntent().putExtra("msgFpList", fps)).setup().get());
        for (int i = 1; i <= 8; i++) {
            // Index 0 of ann's list still holds the forwarded file, so text i is expected at index
            // i: for example, index 3 has content "3".
            assertEquals(i + "", MsgRepository.getInstance().getMsgs("ann").get(i).getContent());
        }
    }
}
