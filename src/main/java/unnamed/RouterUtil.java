package unnamed;

import android.content.Intent;

/** Intents for screens named by class, so that modules need not know each other's classes. */
public class RouterUtil {

    public static Intent getIntent(String className) {
        return new Intent().setClassName(ChatManager.getInstance().getContext(), className);
    }
}
