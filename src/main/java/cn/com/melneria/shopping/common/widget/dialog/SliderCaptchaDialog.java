package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.slidercaptcha.SliderCaptchaView;

/**
 * Dialog holding a slider captcha; it starts a new puzzle when created and passes the server's
 * verdict to the caller's CheckResult. The caller closes it.
 */
public class SliderCaptchaDialog extends Dialog {

    public SliderCaptchaDialog(Activity activity, SliderCaptchaView.CheckResult checkResult) {
        super(activity, R.style.myDialog);
        setContentView(R.layout.dialog_slider_captcha);
        SliderCaptchaView captchaView = (SliderCaptchaView) findViewById(R.id.slider_captcha_view);
        captchaView.setCheckResult(checkResult);
        captchaView.refresh();
    }
}
