package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioButton that, once setCanCancel(true) is called, unchecks on a second tap instead of
 * staying checked; its group then reports the change like any other.
 */
public class ToggleRadioButton extends RadioButton {
    private boolean canCancel;

    public ToggleRadioButton(Context context) {
        super(context);
    }

    public ToggleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    @Override
    public void toggle() {
        if (canCancel) {
            if (isChecked() && getParent() instanceof RadioGroup) {
                ((RadioGroup) getParent()).clearCheck();
            } else {
                setChecked(!isChecked());
            }
        } else {
            super.toggle();
        }
    }
}
