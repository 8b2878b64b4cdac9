package com.welrorio.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.welrorio.im.chat.R;

/** View binding of layout/activity_forward_detail.xml, in the form the view binding generator gives it. */
public final class ActivityForwardDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView rv;

    private ActivityForwardDetailBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        rv = rootView.findViewById(R.id.rv);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityForwardDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityForwardDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_forward_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityForwardDetailBinding bind(View rootView) {
        return new ActivityForwardDetailBinding(rootView);
    }
}
