package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.welrorio.im.chat.R;

/**
 * The app's settings: the shared preferences "app_settings", with defaults from res/values/settings.xml.
 * A run points "file_base_url" at its file server.
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** The largest file that can be picked, in MB; null when unset. */
    public String getMaxFileSize() {
        return prefs().getString("max_file_size", null);
    }

    public String getFileBaseUrl() {
        return prefs().getString("file_base_url", Utils.getApp().getString(R.string.setting_file_base_url));
    }

    public int getMaxForwardLayers() {
        return prefs().getInt("max_forward_layers", Utils.getApp().getResources().getInteger(R.integer.setting_max_forward_layers));
    }

    /** The signed-in user's id (sign-in itself is not part of this app). */
    public String getUserId() {
        return prefs().getString("user_id", Utils.getApp().getString(R.string.setting_user_id));
    }

    /** The passphrase of downloaded encrypted files; empty when none is set. */
    public String getFileKey() {
        return prefs().getString("file_key", "");
    }
}
