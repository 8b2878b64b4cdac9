package unnamed;

import android.util.Log;

/** The app's log of errors worth keeping. */
public class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        Log.e(tag, message);
    }
}
