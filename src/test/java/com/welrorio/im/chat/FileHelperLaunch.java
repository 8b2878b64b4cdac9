/*
 * Fills the store before the activity is built, so the screen finds its messages while setup takes
 * it through create, start and resume. The window is then measured and laid out by hand at 720 ×
 * 1280 px, so its rows have sizes before they are read and drawn.
 */
package com.welrorio.im.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrorio.im.chat.activity.FileHelperChatActivity;
import com.welrorio.imsdk.netty.model.MsgBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import unnamed.MsgRepository;

/**
 * The app's start on Robolectric (mvn test -Dtest=FileHelperLaunch): the chats and messages of
 * messages.json (as the IM server delivers them) go into the store, then the app opens from its
 * launcher; its title and rows are printed and the screen is drawn to target/file-helper-chat.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileHelperLaunch {

    @Test
    public void start() throws Exception {
        // Reads the resource as UTF-8 text and takes its top-level "chats" array.
        JSONArray chats = new JSONObject(new String(getClass().getResourceAsStream("/messages.json").readAllBytes(),
                StandardCharsets.UTF_8)).getJSONArray("chats");
        for (int i = 0; i < chats.length(); i++) {
            JSONObject chat = chats.getJSONObject(i);
            // The resource gives no avatar, so the chat is saved with null.
            MsgRepository.getInstance().saveChat(chat.getString("id"), chat.getString("name"), null);
            JSONArray msgs = chat.getJSONArray("messages");
            for (int j = 0; j < msgs.length(); j++) {
                // Puts the chat's id into each message as chatId before parsing, so the message is
                // stored under that chat.
                MsgRepository.getInstance().saveMsg(MsgBean.fromJson(msgs.getJSONObject(j).put("chatId", chat.getString("id"))));
            }
        }
        // Uses the package manager's launch intent, so the test starts the way the launcher entry
        // declared for the package does.
        Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage("com.welrorio.im.chat");
        FileHelperChatActivity screen = Robolectric.buildActivity(FileHelperChatActivity.class, launch).setup().get();
        View root = screen.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 720 × 1280 px whatever screen is emulated; layout
        // then places it at the origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("Title: " + screen.titleView.getText());
        ViewGroup rows = screen.findViewById(R.id.rv_msg);
        // Reads tv_content from every child of the message list, so each child must contain that
        // TextView.
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("Row: " + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_content)).getText());
        }
        // Matches the bitmap to the layout size; NATIVE graphics mode makes the drawing produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory, where the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/file-helper-chat.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
