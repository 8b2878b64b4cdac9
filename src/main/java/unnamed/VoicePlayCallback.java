/*
 * Callbacks for voice playback, each naming the message by its fp.
 */
package unnamed;

public interface VoicePlayCallback {
    void onStart(String fp);

    void onProgress(String fp, int progress);

    void onComplete(String fp);
}
