package unnamed;

/** The signed-in user. Sign-in is not part of this app: the id is a setting. */
public class UserSession {

    public static String getUserId() {
        return AppSettings.getInstance().getUserId();
    }
}
