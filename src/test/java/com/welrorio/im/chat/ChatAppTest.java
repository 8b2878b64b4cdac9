package com.welrorio.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChatManager;

@RunWith(RobolectricTestRunner.class)
public class ChatAppTest {

    @Test
    public void startJoinsChatModuleAndConfigReadsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, ChatManager.getInstance().getContext());
        assertEquals("http://localhost:8080/", ChatManager.getInstance().getConfig().getFileBaseUrl());
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putString("file_base_url", "http://127.0.0.1:9/").putInt("max_forward_layers", 5).commit();
        assertEquals("http://127.0.0.1:9/", ChatManager.getInstance().getConfig().getFileBaseUrl());
        assertEquals(5, ChatManager.getInstance().getConfig().getMaxForwardLayers());
    }
}
