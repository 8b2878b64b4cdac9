/*
 * Chooses the media permissions for the running Android version and hands them to
 * PermissionUtil.request, adapting this callback type to that one by method reference.
 */
package unnamed;

import android.Manifest;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.List;

/** The media permissions the picture and video pickers need. */
public class PermissionUtils {

    public interface PermissionCallBack {
        void onGranted(@NonNull List<String> permission);
    }

    public static void checkMediaPermissionByPicture(PermissionCallBack callBack) {
        // From API 33, images and videos need separate READ_MEDIA permissions; older versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtil.request(callBack::onGranted, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            PermissionUtil.request(callBack::onGranted, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }
}
