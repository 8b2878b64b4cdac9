package unnamed;

import android.Manifest;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

/** Asks for runtime permissions through blankj's PermissionUtils; the callback runs once all are granted. */
public class PermissionUtil {

    public interface Callback {
        void onGranted(@NonNull List<String> permissions);
    }

    public static void requestStorage(Callback callback) {
        request(callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static void request(Callback callback, String... permissions) {
        PermissionUtils.permission(permissions).callback((isAllGranted, granted, deniedForever, denied) -> {
            if (isAllGranted) {
                callback.onGranted(granted);
            }
        }).request();
    }
}
