/*
 * Stand-in for PictureSelector's UiModeUtil, which the served pictureselector AAR does not carry:
 * written here from its callers, only the member they call.
 */
package com.luck.picture.lib.utils;

import android.content.Context;
import android.content.res.Configuration;

public class UiModeUtil {

    /** True when the context's configuration is in night mode. */
    public static boolean isDarkMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
