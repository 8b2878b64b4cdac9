package unnamed;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import com.welrorio.imsdk.netty.model.MsgBean;

/** What the screens show of a message. */
public class MsgUtils {

    /** The file name (empty when none) and its size in bytes. */
    public static Pair<String, Long> getFileNameAndSize(MsgBean msg) {
        return new Pair<>(msg.getFileName() == null ? "" : msg.getFileName(), msg.getFileSize());
    }

    /** A message's file path as a URL: a relative path is resolved against the file base URL. */
    public static String getDownloadUrl(String filePath) {
        if (filePath == null || filePath.startsWith("http")) {
            return filePath;
        }
        return ChatManager.getInstance().getConfig().getFileBaseUrl() + filePath;
    }

    /**
     * Shows name + suffix in at most maxLines lines of the view's width, cutting the name with an
     * ellipsis so that the suffix stays whole. Before the view is laid out it shows the whole text.
     */
    public static void setEllipsizedText(TextView view, String name, String suffix, int maxLines) {
        int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        if (width <= 0) {
            view.setText(name + suffix);
            return;
        }
        float room = width * maxLines - view.getPaint().measureText("\u2026" + suffix);
        view.setText(TextUtils.ellipsize(name, view.getPaint(), room, TextUtils.TruncateAt.END) + suffix);
    }

    /** The sender's avatar (or, with withAvatar false, name) and id. */
    public static Pair<String, String> getSenderInfo(MsgBean msg, boolean withAvatar) {
        return new Pair<>(withAvatar ? msg.getSenderAvatar() : msg.getSenderName(), msg.getSenderId());
    }
}
