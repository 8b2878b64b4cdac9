package com.welrorio.im.chat;

import android.app.Application;

import com.arialyy.aria.core.Aria;
import com.blankj.utilcode.util.Utils;

import unnamed.ChatManager;

/** The app's start: joins blankj's utils, the Aria downloader and the chat module. */
public class ChatApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Aria.init(this);
        ChatManager.getInstance().init(this);
    }
}
