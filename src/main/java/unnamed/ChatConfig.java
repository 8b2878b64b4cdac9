package unnamed;

/** The chat module's config, read from the app's settings. */
public class ChatConfig {

    /** How many layers of merged forwards inside merged forwards can be opened. */
    public int getMaxForwardLayers() {
        return AppSettings.getInstance().getMaxForwardLayers();
    }

    /** What relative file paths of messages are resolved against. */
    public String getFileBaseUrl() {
        return AppSettings.getInstance().getFileBaseUrl();
    }
}
