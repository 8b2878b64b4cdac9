/*
 * Binds the file selector header, a LinearLayout that holds the attach view. It has no inflate of
 * its own and is built only from an already inflated view, as ActivityFileSelectorBinding does for
 * its area_header.
 */
package com.welrorio.im.chat.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.welrorio.im.chat.R;

/** View binding of layout/layout_file_selector_header.xml. */
public final class LayoutFileSelectorHeaderBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View attach;

    private LayoutFileSelectorHeaderBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        attach = rootView.findViewById(R.id.attach);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutFileSelectorHeaderBinding bind(View rootView) {
        return new LayoutFileSelectorHeaderBinding(rootView);
    }
}
