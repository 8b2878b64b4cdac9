package unnamed;

/** An image or video to preview, by URL. */
public class PreviewMedia {
    public final String thumbUrl;
    public final String url;
    public final boolean isVideo;

    public PreviewMedia(String thumbUrl, String url, boolean isVideo) {
        this.thumbUrl = thumbUrl;
        this.url = url;
        this.isVideo = isVideo;
    }
}
