/*
 * Image view that shows one of four step-count drawables as its background, chosen by the current
 * guide step.
 */
package cn.com.melneria.shopping.module.main.guide;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.com.melneria.shopping.R;

public class GuideIndicator extends AppCompatImageView {

    /**
     * The drawable at index i is shown for step i.
     */
    private int[] images = {
            R.drawable.sel_count_1,
            R.drawable.sel_count_2,
            R.drawable.sel_count_3,
            R.drawable.sel_count_4,
    };

    public GuideIndicator(Context context) {
        super(context);
    }

    public GuideIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any position from 4 upward shows sel_count_4, the last image.
     */
    public void setCurrentTab(int position) {
        if (position < images.length) {
            setBackgroundResource(images[position]);
        } else {
            setBackgroundResource(images[images.length - 1]);
        }
    }
}
