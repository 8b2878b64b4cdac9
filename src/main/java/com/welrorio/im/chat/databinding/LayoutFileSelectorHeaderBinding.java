package com.welrorio.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.welrorio.im.chat.R;

/** View binding of layout/layout_file_selector_header.xml, in the form the view binding generator gives it. */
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

    public static LayoutFileSelectorHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutFileSelectorHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_file_selector_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutFileSelectorHeaderBinding bind(View rootView) {
        return new LayoutFileSelectorHeaderBinding(rootView);
    }
}
