/*
 * Wraps a given view in a focusable PopupWindow that is full width with wrapped height; the
 * builder's options set its background, elevation and the status-bar look. show stores the window
 * as the view's tag, which is how dismiss and the entries added by addEntry find the window from
 * the view alone. custom must be called before show, since both the window's content and that tag
 * come from it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.WindowInsetsControllerCompat;

import com.welrorio.im.chat.R;

/**
 * Shows a popup view in a PopupWindow: under an anchor view, or else at the bottom of the screen.
 * A popup view that is a PopupWindow.OnDismissListener hears its dismissal.
 */
public class PopupFactory {

    public static class Builder {
        private final Activity activity;
        private boolean lightStatusBar;
        private boolean shadowBackground;
        private boolean darkTheme;
        private View anchorView;
        private View content;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder lightStatusBar(boolean light) {
            lightStatusBar = light;
            return this;
        }

        public Builder shadowBackground(boolean shadow) {
            shadowBackground = shadow;
            return this;
        }

        public Builder darkTheme(boolean dark) {
            darkTheme = dark;
            return this;
        }

        public Builder anchorView(View anchor) {
            anchorView = anchor;
            return this;
        }

        public Builder custom(View popupView) {
            content = popupView;
            return this;
        }

        public PopupWindow show() {
            // The last argument true makes the window focusable, so it takes input focus from the
            // activity while shown.
            PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(new ColorDrawable(darkTheme ? Color.DKGRAY : Color.WHITE));
            // Converts 16 dp to pixels by screen density: at density 2.0 the elevation is 32 px.
            window.setElevation(shadowBackground ? 16 * activity.getResources().getDisplayMetrics().density : 0);
            if (content instanceof PopupWindow.OnDismissListener) {
                window.setOnDismissListener((PopupWindow.OnDismissListener) content);
            }
            // Sets the look of the activity window's status bar, not the popup's, and nothing here
            // restores it on dismissal.
            new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView())
                    .setAppearanceLightStatusBars(lightStatusBar);
            // dismiss and addEntry read this tag, so setting another tag on the content view
            // afterwards cuts them off from the window.
            content.setTag(window);
            // With an anchor, the popup drops below it; without one, it sits at the bottom of the
            // activity's window.
            if (anchorView != null) {
                window.showAsDropDown(anchorView);
            } else {
                window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
            return window;
        }
    }

    /** Dismisses the window that shows a popup view. */
    public static void dismiss(View popupView) {
        // Does nothing for a view that never went through show, because its tag is not a
        // PopupWindow.
        if (popupView.getTag() instanceof PopupWindow) {
            ((PopupWindow) popupView.getTag()).dismiss();
        }
    }

    /** Adds an entry to a popup view: tapping it dismisses the popup, then runs the action. */
    public static TextView addEntry(LinearLayout popupView, int textRes, Runnable action) {
        TextView entry = new TextView(popupView.getContext());
        entry.setText(textRes);
        entry.setTextColor(popupView.getContext().getColor(R.color.action));
        entry.setGravity(Gravity.CENTER);
        // Gives 14 dp on every side, for example 42 px at density 3.0.
        int padding = (int) (14 * popupView.getResources().getDisplayMetrics().density);
        entry.setPadding(padding, padding, padding, padding);
        // Closes the popup before the action runs; for a popup view never shown, the action still
        // runs.
        entry.setOnClickListener(v -> {
            dismiss(popupView);
            action.run();
        });
        popupView.addView(entry);
        return entry;
    }
}
