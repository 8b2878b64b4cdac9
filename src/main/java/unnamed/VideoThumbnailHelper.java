package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Video thumbnails, kept as JPEG files in the app's cache. */
public class VideoThumbnailHelper {

    /** The frame near the given second of the video, saved once; the file is not there when no frame could be read. */
    public static File createThumbnail(Context context, File video, int second) throws IOException {
        File thumb = new File(context.getCacheDir(), "thumbs/" + Integer.toHexString(video.getAbsolutePath().hashCode()) + ".jpg");
        if (thumb.exists()) {
            return thumb;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            Bitmap frame = retriever.getFrameAtTime(second * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null) {
                thumb.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(thumb)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
            }
        } finally {
            retriever.release();
        }
        return thumb;
    }
}
