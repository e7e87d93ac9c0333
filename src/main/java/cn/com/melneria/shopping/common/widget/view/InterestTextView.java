/*
 * A TextView label that switches between a selected and an unselected look, using a selector
 * background for the box and a text colour changed in setSelected.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.melneria.shopping.R;

/**
 * TextView that can be selected for interest
 */
@SuppressLint("AppCompatCustomView")
public class InterestTextView extends TextView {
    public InterestTextView(Context context) {
        this(context, null);
    }

    public InterestTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterestTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.selector_interest_label);
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call updates the view state so the selector background follows; the text turns
        // dark when selected and light otherwise.
        super.setSelected(selected);
        setTextColor(Color.parseColor(selected ? "#ff222222" : "#ffd2d2d2"));
    }
}
