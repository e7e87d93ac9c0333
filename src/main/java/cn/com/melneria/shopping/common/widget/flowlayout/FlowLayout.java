/*
 * onMeasure sorts the visible children into lines and caches them with their heights in mLines and
 * mLineHeights. onLayout places children from those caches without measuring again, so it relies
 * on a measure pass having run first. Only lines within the limit count toward the height. Margins
 * come from MarginLayoutParams, which the layout-params overrides make every child carry.
 */
package cn.com.melneria.shopping.common.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, starting a new line when the next one does not fit. With
 * a line limit set, children past the last allowed line are not shown, and the layout notes that
 * the limit was exceeded.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Lines as measured, each with its children; all lines, including those past the limit.
     */
    private final List<List<View>> mLines = new ArrayList<>();
    /**
     * Height of the line at the same index in mLines: its tallest child, including vertical
     * margins.
     */
    private final List<Integer> mLineHeights = new ArrayList<>();
    /**
     * 0 means no limit.
     */
    private int mMaxLine;
    /**
     * Set again on every measure, so a value given through setExceedingMaxLimit lasts only until
     * the next measure.
     */
    private boolean isExceedingMaxLimit;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLine(int maxLine) {
        // requestLayout runs measure again, so the new limit changes both the height and the
        // exceeding flag.
        mMaxLine = maxLine;
        requestLayout();
    }

    /**
     * Whether the last measure needed more lines than the limit.
     */
    public boolean isExceedingMaxLimit() {
        return isExceedingMaxLimit;
    }

    public void setExceedingMaxLimit(boolean exceedingMaxLimit) {
        isExceedingMaxLimit = exceedingMaxLimit;
    }

    /**
     * Number of children on the first lineCount lines, as last measured.
     */
    public int getTotalByLine(int lineCount) {
        int total = 0;
        // Stops at the measured line count. Example: lines of 3, 4 and 2 children with lineCount 2
        // give 7, and lineCount 10 gives 9. Gone children are never counted.
        for (int i = 0; i < lineCount && i < mLines.size(); i++) {
            total += mLines.get(i).size();
        }
        return total;
    }

    private int getShownLineCount() {
        // Example: limit 2 with 5 lines gives 2; limit 0 with 5 lines gives 5.
        return mMaxLine > 0 ? Math.min(mMaxLine, mLines.size()) : mLines.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Width a single line may fill.
        int available = widthSize - getPaddingLeft() - getPaddingRight();

        // The caches are rebuilt on each measure, so removed or resized children do not linger.
        mLines.clear();
        mLineHeights.clear();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxLineWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children take no space and are never placed.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A used width of 0 measures each child against the full parent spec, as if it were
            // alone on a line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the line already has a child, so a child wider than the line sits
            // alone on its own line rather than leaving an empty one. With an UNSPECIFIED width
            // everything stays on one line. Example: available 300, line at 250, child 80 gives
            // 330 > 300, so the child starts a new line.
            if (widthMode != MeasureSpec.UNSPECIFIED && !line.isEmpty() && lineWidth + childWidth > available) {
                mLines.add(line);
                mLineHeights.add(lineHeight);
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
                line = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Flushes the last open line, which the loop never closes.
        if (!line.isEmpty()) {
            mLines.add(line);
            mLineHeights.add(lineHeight);
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
        }
        // Example: limit 2 with 3 measured lines gives true.
        isExceedingMaxLimit = mMaxLine > 0 && mLines.size() > mMaxLine;

        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getShownLineCount(); i++) {
            height += mLineHeights.get(i);
        }
        // EXACTLY keeps the given width; otherwise the widest line plus padding is used, and
        // resolveSize then clamps it under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : maxLineWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int shownLines = getShownLineCount();
        int top = getPaddingTop();
        // Walks all lines, not only the shown ones, so hidden children also get laid out.
        for (int i = 0; i < mLines.size(); i++) {
            int left = getPaddingLeft();
            for (View child : mLines.get(i)) {
                if (i >= shownLines) {
                    // Past the line limit: laid out empty, so it does not show.
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Hidden lines do not move top down.
            if (i < shownLines) {
                top += mLineHeights.get(i);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Returning false for plain LayoutParams makes addView convert them through
     * generateLayoutParams(LayoutParams), so the MarginLayoutParams casts in measure and layout
     * hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
