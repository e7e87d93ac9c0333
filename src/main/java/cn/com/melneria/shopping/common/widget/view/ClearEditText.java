/*
 * Shows a clear mark as the right compound drawable whenever the field has focus and holds text,
 * and empties the field when an up event lands on that mark; the text watcher and the focus change
 * keep the mark in step.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.melneria.shopping.R;

/**
 * EditText with a clear mark at its right end while it has focus and text; a tap on the mark
 * empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A right drawable set in the layout is used as the mark, otherwise the app's default one.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.ic_edit_clear);
        }
        // Bounds are set here because setCompoundDrawables draws drawables with the bounds they
        // already have.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearDrawableVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changed while unfocused leaves the mark hidden; onFocusChanged shows it
                // later.
                if (hasFocus()) {
                    setClearDrawableVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearDrawableVisible(focused && length() > 0);
    }

    public void setClearDrawableVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept as they are.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the strip between the drawable's left edge and the right padding:
            // with width 300, right padding 10 and total right padding 60, x must lie between 240
            // and 290.
            boolean onClear = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (onClear) {
                // Emptying the text fires onTextChanged, which hides the mark again while the
                // field has focus.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
