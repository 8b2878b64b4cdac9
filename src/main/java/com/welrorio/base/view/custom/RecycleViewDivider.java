/*
 * getItemOffsets reserves the drawable's intrinsic height below each row, or its width right of
 * each column, and onDraw paints the drawable into that gap. Both ask hasDivider, so the reserved
 * space and the drawing agree.
 */
package com.welrorio.base.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Draws a drawable between the rows (or columns) of a list, and after the last one when showLast. */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final boolean vertical;
    private final boolean showLast;

    public RecycleViewDivider(Context context, int orientation, int drawableRes, boolean showLast) {
        divider = context.getDrawable(drawableRes);
        // Any orientation other than VERTICAL is treated as horizontal.
        vertical = orientation == LinearLayoutManager.VERTICAL;
        this.showLast = showLast;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        // Every child but the adapter's last gets a divider. With 3 items, positions 0 and 1 do,
        // and 2 only with showLast; a view with no adapter position (-1) counts as not last.
        return showLast || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            // Only the bottom or right edge is offset, matching where onDraw places the drawable.
            outRect.set(0, 0, vertical ? 0 : divider.getIntrinsicWidth(), vertical ? divider.getIntrinsicHeight() : 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (vertical) {
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
            } else {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            }
            divider.draw(canvas);
        }
    }
}
