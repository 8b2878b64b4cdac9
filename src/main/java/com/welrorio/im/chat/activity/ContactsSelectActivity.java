/*
 * onCreate lists chat display names in the same order as the rows from getChats. A tap runs
 * forwardTo for that chat, then sets RESULT_OK and finishes. forwardTo loads the source messages
 * from MsgRepository and stores them under the target chat through saveAsMine, which turns each
 * into a new message from the signed-in user.
 */
package com.welrorio.im.chat.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.ComponentActivity;

import com.welrorio.im.chat.R;
import com.welrorio.imsdk.netty.model.MergeForwardMessage;
import com.welrorio.imsdk.netty.model.MsgBean;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import unnamed.MsgRepository;
import unnamed.UserSession;

/**
 * Lists the stored chats; the picked one gets the messages "msgFpList" (or "msgFp") of chat "chatId",
 * each as a message or, with "isMergeMsg", in one merged-forward message; then RESULT_OK.
 */
public class ContactsSelectActivity extends ComponentActivity {
    /**
     * Index i holds the label of chats[i], so a list position maps straight back to its chat id.
     */
    private final List<String> names = new ArrayList<>();
    private List<String[]> chats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.chat_forward_to);
        chats = MsgRepository.getInstance().getChats();
        for (String[] chat : chats) {
            // A chat with no name is shown by its id.
            names.add(chat[1] == null ? chat[0] : chat[1]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            forwardTo(chats.get(position)[0]);
            setResult(RESULT_OK);
            finish();
        });
        setContentView(list);
    }

    private void forwardTo(String targetChatId) {
        String chatId = getIntent().getStringExtra("chatId");
        List<String> fps = getIntent().getStringArrayListExtra("msgFpList");
        if (fps == null) {
            fps = Collections.singletonList(getIntent().getStringExtra("msgFp"));
        }
        List<MsgBean> msgs = new ArrayList<>();
        // fps not found in the source chat are skipped, so the forward may hold fewer messages
        // than asked for.
        for (String fp : fps) {
            MsgBean msg = MsgRepository.getInstance().getMsg(chatId, fp);
            if (msg != null) {
                msgs.add(msg);
            }
        }
        try {
            if (getIntent().getBooleanExtra("isMergeMsg", false)) {
                MsgBean merged = new MsgBean();
                merged.setMessageType(MsgBean.TYPE_MERGE_FORWARD);
                String source = chatId;
                // Finds the source chat's display name for the title; with no match it stays the
                // raw chatId.
                for (int i = 0; i < chats.size(); i++) {
                    source = chats.get(i)[0].equals(chatId) ? names.get(i) : source;
                }
                merged.setContent(new MergeForwardMessage(getString(R.string.chat_merge_forward_title, source), msgs).toJson());
                saveAsMine(merged, targetChatId);
            } else {
                for (MsgBean msg : msgs) {
                    // Copied through JSON so that saveAsMine changes a copy, not the instance just
                    // read.
                    saveAsMine(MsgBean.fromJson(msg.toJson()), targetChatId);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void saveAsMine(MsgBean msg, String chatId) {
        msg.setChatId(chatId);
        // A fresh random fp keeps the copy from sharing the original's key.
        msg.setFp(UUID.randomUUID().toString());
        msg.setMeSend(true);
        msg.setSenderId(UserSession.getUserId());
        msg.setTime(System.currentTimeMillis());
        MsgRepository.getInstance().saveMsg(msg);
    }
}
