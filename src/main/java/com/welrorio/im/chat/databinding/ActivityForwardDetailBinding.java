/*
 * Binds the forward detail screen, whose LinearLayout root holds a single RecyclerView. inflate
 * creates the tree without a parent, and bind casts the root and looks up rv once, so later access
 * needs no view search.
 */
package com.welrorio.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.welrorio.im.chat.R;

/** View binding of layout/activity_forward_detail.xml. */
public final class ActivityForwardDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView rv;

    private ActivityForwardDetailBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        // Null when the layout has no view with id rv.
        rv = rootView.findViewById(R.id.rv);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityForwardDetailBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_forward_detail, null, false));
    }

    public static ActivityForwardDetailBinding bind(View rootView) {
        return new ActivityForwardDetailBinding(rootView);
    }
}
