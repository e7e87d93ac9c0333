package cn.com.melneria.shopping.common.widget.slidercaptcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Slider puzzle captcha. SLIDE_CAPTCHA_FLUSH starts a puzzle: "status" 0 with its "key" and the
 * piece's top "y" in picture pixels. With the key as the "captcha" cookie, SLIDE_CAPTCHA_IMG gives
 * the picture with a gap and SLIDE_CAPTCHA_THUMB the piece. The user slides the piece into the gap,
 * and SLIDE_CAPTCHA_CHECK is asked, with the cookie and the piece's left edge as "offset" in
 * picture pixels, whether it fits ("status" 0). A fit hands the key to CheckResult, for the caller
 * to send as its captcha cookie; a miss reports failure and starts a new puzzle.
 */
public class SliderCaptchaView extends LinearLayout {
    private static final String HINT_LOADING = "正在加载...";

    private ImageView mBgIv;
    private ImageView mThumbIv;
    private SeekBar mSlider;
    private TextView mHintTv;

    private CheckResult mCheckResult;
    private String mCaptchaKey;
    /**
     * Top of the piece in picture pixels.
     */
    private int mPieceY;
    private Bitmap mBgBitmap;
    private Bitmap mThumbBitmap;
    /**
     * Screen pixels per picture pixel, known once the picture is laid out.
     */
    private float mScale;

    public SliderCaptchaView(Context context) {
        this(context, null);
    }

    public SliderCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_slider_captcha, this);
        mBgIv = (ImageView) findViewById(R.id.iv_captcha_bg);
        mThumbIv = (ImageView) findViewById(R.id.iv_captcha_thumb);
        mSlider = (SeekBar) findViewById(R.id.sb_captcha);
        mHintTv = (TextView) findViewById(R.id.tv_captcha_hint);
        findViewById(R.id.tv_captcha_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fitThumb();
                mThumbIv.setTranslationX(progress * mScale);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHintTv.setText("向右拖动滑块完成拼图");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                check(seekBar.getProgress());
            }
        });
    }

    public void setCheckResult(CheckResult checkResult) {
        mCheckResult = checkResult;
    }

    /**
     * Starts a new puzzle: gets a key, then both images.
     */
    public void refresh() {
        mCaptchaKey = null;
        mBgBitmap = null;
        mThumbBitmap = null;
        mScale = 0;
        mSlider.setEnabled(false);
        mSlider.setProgress(0);
        mBgIv.setImageBitmap(null);
        mThumbIv.setImageBitmap(null);
        mHintTv.setText(HINT_LOADING);
        HttpUtils.get(true, Urls.SLIDE_CAPTCHA_FLUSH, new HttpUtils.JSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                if (jsonObject.optInt("status") != 0) {
                    mHintTv.setText("验证码获取失败,请稍后再试!");
                    return;
                }
                mCaptchaKey = jsonObject.optString("key");
                mPieceY = jsonObject.optInt("y");
                loadImages();
            }

            @Override
            public void onFailure(int code, Exception e) {
                mHintTv.setText("验证码获取失败,请稍后再试!");
            }
        });
    }

    private Map<String, String> captchaCookie() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", "captcha=" + mCaptchaKey);
        return headers;
    }

    private void loadImages() {
        final String key = mCaptchaKey;
        loadBitmap(Urls.SLIDE_CAPTCHA_IMG, new BitmapResult() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (key.equals(mCaptchaKey)) {
                    mBgBitmap = bitmap;
                    mBgIv.setImageBitmap(bitmap);
                    onImagesLoaded();
                }
            }
        });
        loadBitmap(Urls.SLIDE_CAPTCHA_THUMB, new BitmapResult() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (key.equals(mCaptchaKey)) {
                    mThumbBitmap = bitmap;
                    mThumbIv.setImageBitmap(bitmap);
                    onImagesLoaded();
                }
            }
        });
    }

    private void loadBitmap(String url, final BitmapResult result) {
        HttpManager.getInstance().asyncRequestForInputStream(url, new RequestCallBackHandler() {
            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                return BitmapFactory.decodeStream(response.getInputStream());
            }

            @Override
            public void onResponse(Object bitmap, HttpManager.PCResponse response) {
                if (bitmap == null) {
                    mHintTv.setText("验证码获取失败,请稍后再试!");
                } else {
                    result.onBitmap((Bitmap) bitmap);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception e) {
                mHintTv.setText("验证码获取失败,请稍后再试!");
            }
        }, HttpManager.RequestMode.GET, "", captchaCookie(), null);
    }

    private void onImagesLoaded() {
        if (mBgBitmap == null || mThumbBitmap == null) {
            return;
        }
        mSlider.setMax(Math.max(mBgBitmap.getWidth() - mThumbBitmap.getWidth(), 0));
        mSlider.setProgress(0);
        mSlider.setEnabled(true);
        // A verdict shown meanwhile (such as a miss) stays until the user slides again.
        if (HINT_LOADING.equals(mHintTv.getText().toString())) {
            mHintTv.setText("向右拖动滑块完成拼图");
        }
        // Sized after the next layout, when the picture has its on-screen width.
        mBgIv.post(new Runnable() {
            @Override
            public void run() {
                fitThumb();
            }
        });
    }

    /**
     * Sizes the piece to the picture's on-screen scale, once the picture has been laid out.
     */
    private void fitThumb() {
        if (mScale > 0 || mBgBitmap == null || mThumbBitmap == null || mBgIv.getWidth() == 0) {
            return;
        }
        mScale = (float) mBgIv.getWidth() / mBgBitmap.getWidth();
        ViewGroup.LayoutParams lp = mThumbIv.getLayoutParams();
        lp.width = (int) (mThumbBitmap.getWidth() * mScale);
        lp.height = (int) (mThumbBitmap.getHeight() * mScale);
        ((MarginLayoutParams) lp).topMargin = (int) (mPieceY * mScale);
        mThumbIv.setLayoutParams(lp);
    }

    private void check(int offset) {
        if (mCaptchaKey == null || !mSlider.isEnabled()) {
            return;
        }
        final String key = mCaptchaKey;
        mSlider.setEnabled(false);
        Map<String, String> body = new HashMap<>();
        body.put("offset", String.valueOf(offset));
        HttpUtils.post(Urls.SLIDE_CAPTCHA_CHECK, captchaCookie(), body, new HttpUtils.JSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                if (jsonObject.optInt("status") == 0) {
                    mHintTv.setText("验证通过");
                    if (mCheckResult != null) {
                        mCheckResult.onResponse(true, key);
                    }
                } else {
                    if (mCheckResult != null) {
                        mCheckResult.onResponse(false, null);
                    }
                    refresh();
                    mHintTv.setText(jsonObject.optString("msg", "验证失败,请重试"));
                }
            }

            @Override
            public void onFailure(int code, Exception e) {
                mHintTv.setText("网络不好，请重试");
                mSlider.setProgress(0);
                mSlider.setEnabled(true);
            }
        });
    }

    private interface BitmapResult {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * The server's verdict; on success cookie holds the captcha key to send on.
     */
    public interface CheckResult {
        void onResponse(boolean isSuccess, String cookie);
    }
}
