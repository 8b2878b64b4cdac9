package com.welrorio.base.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import unnamed.VoicePlayCallback;

/** Plays one voice message at a time, reporting its start, progress (percent, every 100 ms) and end. */
public class VoicePlayer {
    private static final VoicePlayer INSTANCE = new VoicePlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private VoicePlayCallback callback;
    private String fp;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                callback.onProgress(fp, player.getCurrentPosition() * 100 / Math.max(1, player.getDuration()));
                handler.postDelayed(this, 100);
            }
        }
    };

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    /** Plays a file path or URL; the message already playing goes on unless force. */
    public void play(VoicePlayCallback callback, String fp, String path, Context context, boolean force) {
        if (!force && fp.equals(this.fp) && isPlaying()) {
            return;
        }
        stop();
        this.callback = callback;
        this.fp = fp;
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> stop());
        try {
            player.setDataSource(context, Uri.parse(path));
            player.prepare();
            player.start();
            callback.onStart(fp);
            handler.post(progress);
        } catch (IOException | RuntimeException e) {
            stop();
        }
    }

    /** Ends the playing message; its callback hears onComplete. */
    public void stop() {
        VoicePlayCallback done = callback;
        onDestroy();
        if (done != null) {
            done.onComplete(fp);
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Releases the player without calling back. */
    public void onDestroy() {
        handler.removeCallbacks(progress);
        callback = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
