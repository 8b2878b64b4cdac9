/*
 * Binds the file selector screen, a RecyclerView and a header area. The header is itself wrapped
 * in a nested LayoutFileSelectorHeaderBinding, so the header's own views are reached through
 * areaHeader.
 */
package com.welrorio.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.welrorio.im.chat.R;

/** View binding of layout/activity_file_selector.xml. */
public final class ActivityFileSelectorBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LayoutFileSelectorHeaderBinding areaHeader;
    public final RecyclerView rv;

    private ActivityFileSelectorBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        // The nested binding casts this view to LinearLayout and calls findViewById on it, so
        // area_header must exist and be a LinearLayout or construction throws.
        areaHeader = LayoutFileSelectorHeaderBinding.bind(rootView.findViewById(R.id.area_header));
        rv = rootView.findViewById(R.id.rv);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFileSelectorBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_file_selector, null, false));
    }

    public static ActivityFileSelectorBinding bind(View rootView) {
        return new ActivityFileSelectorBinding(rootView);
    }
}
