/*
 * Reserves a strip of mHeight pixels below each list row except the last, and paints that strip in
 * one colour. getItemOffsets makes the room and onDraw fills it. Both skip the same rows, so every
 * drawn divider sits in space that was reserved for it.
 */
package cn.com.melneria.shopping.common.widget.recycleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider line of the given height and colour below every row but the last.
 */
public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
    private int mHeight;
    private Paint mPaint = new Paint();

    public VerticalItemDecoration(int height, int color) {
        mHeight = height;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, getItemCount() - 1 is 4, so positions 0 to 3 get the gap. A row that
        // reports NO_POSITION, such as one being removed, gets none.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // The divider starts below the child's bottom margin, which is where the reserved
            // strip begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
