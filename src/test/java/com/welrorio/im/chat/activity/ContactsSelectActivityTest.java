package com.welrorio.im.chat.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.welrorio.im.chat.TestSupport;
import com.welrorio.imsdk.netty.model.MsgBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MsgRepository;

@RunWith(RobolectricTestRunner.class)
public class ContactsSelectActivityTest {
    private ContactsSelectActivity picker;

    @Before
    public void setUp() throws Exception {
        MsgRepository.getInstance().saveChat("ann", "Ann", null);
        TestSupport.saveMsg("{chatId:'c1',fp:'f1',type:5,fileName:'a.pdf',senderId:'bob',time:1}");
        picker = Robolectric.buildActivity(ContactsSelectActivity.class, new Intent(TestSupport.app(), ContactsSelectActivity.class)
                .putExtra("chatId", "c1").putExtra("msgFp", "f1").putExtra("isGroupMsg", false)).setup().get();
    }

    @Test
    public void forwardsTheMessageAsTheUsersOwnToThePickedChat() {
        ((ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        MsgBean forwarded = MsgRepository.getInstance().getMsgs("ann").get(0);
        assertEquals("a.pdf", forwarded.getFileName());
        assertTrue(forwarded.isMeSend());
        assertEquals("me", forwarded.getSenderId());
    }

    @Test
    public void backingOutForwardsNothing() {
        picker.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(MsgRepository.getInstance().getMsgs("ann").isEmpty());
    }
}
