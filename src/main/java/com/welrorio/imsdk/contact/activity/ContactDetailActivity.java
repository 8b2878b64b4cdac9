/*
 * Shows an editable remark for the user passed as "userId", prefilled from the repository's chat
 * record, and a save button. Saving a changed remark writes it with the unchanged avatar back
 * through MsgRepository and returns both to the caller. Leaving the text as it was finishes
 * without a result.
 */
package com.welrorio.imsdk.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;

import com.welrorio.im.chat.R;

import unnamed.MsgRepository;

/** A user ("userId"): saving a changed remark finishes with RESULT_OK, "avatar" and "nickOrRemark". */
public class ContactDetailActivity extends ComponentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        String[] user = MsgRepository.getInstance().getChat(userId);
        setTitle(userId);
        // getChat's array is read by position: index 1 is the current name, index 2 the avatar.
        String name = user[1];
        String avatar = user[2];
        EditText remark = new EditText(this);
        remark.setHint(R.string.contact_remark_hint);
        remark.setText(name);
        Button save = new Button(this);
        save.setText(R.string.contact_save);
        save.setOnClickListener(v -> {
            String changed = remark.getText().toString();
            // Comparing against the loaded name means unchanged text writes nothing, and the
            // result stays the default RESULT_CANCELED.
            if (!changed.equals(name)) {
                MsgRepository.getInstance().saveChat(userId, changed, avatar);
                setResult(RESULT_OK, new Intent().putExtra("avatar", avatar).putExtra("nickOrRemark", changed));
            }
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(remark);
        layout.addView(save);
        setContentView(layout);
    }
}
