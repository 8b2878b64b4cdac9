/*
 * Holds the views of the file detail screen, looked up once from the inflated activity_file_detail
 * tree. These are the name, size and extension labels, a thumbnail, the download progress bar with
 * its text labels and their container, a not-supported label and the download button. Callers get
 * a binding from inflate, which inflates with no parent, or from bind on an existing root; both
 * end in the same constructor.
 */
package com.welrorio.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.welrorio.im.chat.R;

/** View binding of layout/activity_file_detail.xml. */
public final class ActivityFileDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvFileName;
    public final TextView tvFileSize;
    public final TextView tvFileExtension;
    public final ImageView ivThumbFile;
    public final TextView tvProgressSize;
    public final TextView tvProgressTotal;
    public final ProgressBar pbDownloadProgress;
    public final TextView tvDownloadProgress;
    public final LinearLayout areaTvProgress;
    public final TextView tvNotSupport;
    public final FrameLayout btDownload;

    private ActivityFileDetailBinding(View rootView) {
        // The cast throws ClassCastException if the layout's root is not a LinearLayout, so the
        // binding fails at once instead of exposing a wrong root.
        this.rootView = (LinearLayout) rootView;
        tvFileName = rootView.findViewById(R.id.tv_file_name);
        tvFileSize = rootView.findViewById(R.id.tv_file_size);
        tvFileExtension = rootView.findViewById(R.id.tv_file_extension);
        ivThumbFile = rootView.findViewById(R.id.iv_thumb_file);
        tvProgressSize = rootView.findViewById(R.id.tv_progress_size);
        tvProgressTotal = rootView.findViewById(R.id.tv_progress_total);
        pbDownloadProgress = rootView.findViewById(R.id.pb_download_progress);
        tvDownloadProgress = rootView.findViewById(R.id.tv_download_progress);
        areaTvProgress = rootView.findViewById(R.id.area_tv_progress);
        tvNotSupport = rootView.findViewById(R.id.tv_not_support);
        btDownload = rootView.findViewById(R.id.bt_download);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFileDetailBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the returned root is detached, and the caller
        // places it, for example with setContentView.
        return bind(inflater.inflate(R.layout.activity_file_detail, null, false));
    }

    public static ActivityFileDetailBinding bind(View rootView) {
        return new ActivityFileDetailBinding(rootView);
    }
}
