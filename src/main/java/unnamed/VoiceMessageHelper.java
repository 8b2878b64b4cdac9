package unnamed;

import android.util.Pair;

import com.blankj.utilcode.util.FileUtils;
import com.welrorio.imsdk.netty.model.MsgBean;

public class VoiceMessageHelper {

    /** The voice's URL, and what to play: its downloaded file where there is one, else the URL. */
    public static Pair<String, String> getVoiceFile(MsgBean msg) {
        String url = MsgUtils.getDownloadUrl(msg.getFilePath());
        return new Pair<>(url, FileUtils.isFileExists(msg.getLocalFilePath()) ? msg.getLocalFilePath() : url);
    }
}
