/*
 * Checks each requested permission against the app context. If all are held, the callback runs at
 * once; otherwise the top activity's ActivityResultRegistry launches the system prompt for the
 * whole set. The callback then runs only if every permission is granted; a partly or wholly
 * refused prompt calls nothing.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Asks for runtime permissions with the system's prompt, from the current activity; the callback runs
 * once all are granted, at once when they already are.
 */
public class PermissionUtil {

    public interface Callback {
        void onGranted(@NonNull List<String> permissions);
    }

    public static void requestStorage(Callback callback) {
        request(callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Package-private so that PermissionUtils can route its picker permissions through here.
     */
    static void request(Callback callback, String... permissions) {
        List<String> asked = Arrays.asList(permissions);
        boolean allGranted = true;
        for (String permission : permissions) {
            // A single missing permission is enough to prompt for the whole list.
            allGranted &= ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            callback.onGranted(asked);
            return;
        }
        // The top activity must be a ComponentActivity, or this cast throws ClassCastException.
        ComponentActivity activity = (ComponentActivity) ActivityUtils.getTopActivity();
        activity.getActivityResultRegistry().register("PermissionUtil", new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            // Counts the true results: with two asked and one denied, 1 differs from 2 and the
            // callback is skipped.
            if (Collections.frequency(result.values(), true) == permissions.length) {
                callback.onGranted(asked);
            }
        }).launch(permissions);
    }
}
