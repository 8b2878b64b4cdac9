/*
 * Opens an image or video URL in whatever installed app handles its broad MIME type, and shows a
 * toast instead when none does.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.welrorio.im.chat.R;

/** Previews an image or video in the device's viewer for its type. */
public class MediaPreviewHelper {

    public static void preview(Activity activity, PreviewMedia media) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(media.url), media.isVideo ? "video/*" : "image/*");
        try {
            // Throws ActivityNotFoundException when no app matches both the Uri and the type.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showRes(R.string.chat_file_detail_error_no_support_app);
        }
    }
}
