package unnamed;

/** Whether the file helper chat is shown in the chat list. */
public class FileHelperSettings {
    public static boolean isShown = true;
}
