/*
 * createIntent puts the chat's id, name and avatar in the intent; onCreate shows the name as the
 * title, plus one button that clears the chat's stored messages.
 */
package com.welrorio.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.activity.ComponentActivity;

import com.welrorio.im.chat.R;

import unnamed.MsgRepository;

/** A single chat's manage screen: clearing its messages finishes with RESULT_OK. */
public class SingleChatManageActivity extends ComponentActivity {

    public static Intent createIntent(Context context, String chatId, String chatName, String chatAvatar, boolean isGroup, boolean isFileHelper) {
        return new Intent(context, SingleChatManageActivity.class).putExtra("chatId", chatId).putExtra("chatName", chatName)
                .putExtra("chatAvatar", chatAvatar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("chatName"));
        Button clear = new Button(this);
        clear.setText(R.string.chat_manage_clear);
        clear.setOnClickListener(v -> {
            MsgRepository.getInstance().clearChat(getIntent().getStringExtra("chatId"));
            // RESULT_OK tells the opener the messages are gone, so it can reload; backing out
            // returns RESULT_CANCELED instead.
            setResult(RESULT_OK);
            finish();
        });
        setContentView(clear);
    }
}
