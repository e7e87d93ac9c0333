package cn.com.melneria.shopping.common.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Smooth scroller that brings the target item to the start of the list, shifted by an offset in
 * pixels: the item ends at start - offset, so a negative offset leaves it that far inside.
 */
public class MySmoothTopScroller extends LinearSmoothScroller {
    private int mOffset;

    public MySmoothTopScroller(Context context, int offset) {
        super(context);
        mOffset = offset;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        return boxStart - viewStart - mOffset;
    }
}
