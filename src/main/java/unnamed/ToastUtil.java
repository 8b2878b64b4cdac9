/*
 * Shows short toasts through the application context from Utils.getApp, so no activity is needed;
 * showRes resolves the string and passes it to showText.
 */
package unnamed;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/** Short toasts on the app context. */
public class ToastUtil {

    public static void showRes(int resId) {
        showText(Utils.getApp().getString(resId));
    }

    public static void showText(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
