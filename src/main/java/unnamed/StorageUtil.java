package unnamed;

import android.os.StatFs;

/** Free space where the app keeps its files. */
public class StorageUtil {

    public static boolean hasEnoughSpace(long bytes) {
        return new StatFs(ChatManager.getInstance().getContext().getFilesDir().getPath()).getAvailableBytes() >= bytes;
    }
}
