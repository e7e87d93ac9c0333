/*
 * A TextView used as a follow toggle, which keeps a state of STATE_CONCETN or STATE_NOT_CONCERN.
 * In text mode it draws as text on a selector background; in image mode it draws as an icon
 * background. The constructor reads the is_text and showIsConcern attributes and applies the
 * starting look through setStateOut. setStateOut always redraws for the state it is given, while
 * swicthState redraws only when the state really changes and obeys isCanCancelConcern. setSelected
 * mirrors the state, which a selector background can react to. scaleAnimation plays a horizontal
 * squeeze.
 */
package cn.com.melneria.shopping.common.widget.tvconcern;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cn.com.melneria.shopping.R;

@SuppressLint("AppCompatCustomView")
public class ConcernTextView extends TextView implements BaseConcernInterface {

    /**
     * One AnimatorSet instance is reused by every scaleAnimation call.
     */
    AnimatorSet animatorSet = new AnimatorSet();
    private Context mContext;
    private int mBackground = R.drawable.selector_wish_attention;
    private int state = STATE_NOT_CONCERN;
    private boolean isCanCancelConcern = true;
    public static final int DEFAULT_BG = R.drawable.selector_wish_attention;//默认背景
    public static final int MODEL_TEXT = 1;//默认模式
    public static final int MODEL_IMAGE = 2;//模式
    /**
     * Icons are shown if this is MODEL_IMAGE or if isText is false; either condition alone is
     * enough.
     */
    public int currentTextViewModel = MODEL_TEXT;//当前模式

    public int getmBackground() {
        return mBackground;
    }

    public void setmBackground(int mBackground) {
        this.mBackground = mBackground;
    }

    public int getCurrentTextViewModel() {
        return currentTextViewModel;
    }

    public void setCurrentTextViewModel(int currentTextViewModel) {
        this.currentTextViewModel = currentTextViewModel;
    }

    public boolean isCanCancelConcern() {
        return isCanCancelConcern;
    }

    public void setCanCancelConcern(boolean canCancelConcern) {
        isCanCancelConcern = canCancelConcern;
    }

    /**
     * Horizontal scale path for scaleAnimation: 1.0 to 0.7 and back to 1.0.
     */
    private float from = 1.0f;
    private float to = 0.7f;
    private TextView tvAttention;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public ConcernTextView(Context context) {
        this(context, null);
    }

    public ConcernTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setStateOut() {

    }

    /**
     * Comes from the is_text attribute, default true, and is set only in the constructor.
     */
    private boolean isText = true;

    /**
     * The isText parameter is separate from the field, so passing false shows icons even in
     * MODEL_TEXT.
     */
    public void setStateOut(boolean isAttention, boolean isText) {
        if (isAttention) {
            state = STATE_CONCETN;
            if (currentTextViewModel == MODEL_IMAGE || !isText) {
                setBackgroundResource(R.drawable.icon_collect_yes);
                setText("");
            } else if (currentTextViewModel == MODEL_TEXT) {
                setText("已关注");
                setBackgroundResource(R.drawable.selector_wish_attention);
            }
        } else {
            state = STATE_NOT_CONCERN;
            if (currentTextViewModel == MODEL_IMAGE || !isText) {
                setBackgroundResource(R.drawable.icon_collect_not_black);
            } else if (currentTextViewModel == MODEL_TEXT) {
                setText("+ 关注");
                setBackgroundResource(R.drawable.selector_wish_attention);
            }
        }
        // Selected mirrors isAttention on every path through this method.
        setSelected(isAttention);
    }

    public ConcernTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The TypedArray must be recycled once read, which happens after the state is applied.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ConcernTextView, defStyleAttr, 0);
        isText = array.getBoolean(R.styleable.ConcernTextView_is_text, true);
        // The initial look comes from showIsConcern. With the default false in text mode it shows
        // "+ 关注".
        setStateOut(array.getBoolean(R.styleable.ConcernTextView_showIsConcern, false), isText);
        array.recycle();
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.tv_contern_layout, null);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
    }

    @Override
    public void swicthState(int mState) {
        // A request that matches the current state changes nothing; only a real transition
        // redraws.
        switch (mState) {
            case STATE_NOT_CONCERN:
                // When cancelling is disabled, an unfollow request falls into the STATE_CONCETN
                // case. If state is already 1 nothing happens; if state is 0 it becomes 1.
                if (isCanCancelConcern) {
                    if (state == STATE_CONCETN) {//取消关注
                        state = STATE_NOT_CONCERN;
                        if (currentTextViewModel == MODEL_IMAGE || !isText) {
                            // The unfollowed icon on this path is icon_list_collect_not, while
                            // setStateOut uses icon_collect_not_black.
                            setBackgroundResource(R.drawable.icon_list_collect_not);
                        } else if (currentTextViewModel == MODEL_TEXT) {
                            setText("+ 关注");
                            setBackgroundResource(R.drawable.selector_wish_attention);
                        }
                        setSelected(false);
                    }
                    break;
                }
                // when cancelling is not allowed, fall through to the concern branch
            case STATE_CONCETN:
                if (state == STATE_NOT_CONCERN) {//添加关注
                    state = STATE_CONCETN;
                    if (currentTextViewModel == MODEL_IMAGE || !isText) {
                        setBackgroundResource(R.drawable.icon_collect_yes);
                    } else if (currentTextViewModel == MODEL_TEXT) {
                        setText("已关注");
                        setBackgroundResource(R.drawable.selector_wish_attention);
                    }
                    setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void scaleAnimation() {
        // "scaleX" resolves to setScaleX. The scale runs 1.0, 0.7, 1.0 over 200 ms, slowing toward
        // the end.
        ObjectAnimator animatorRotateY = ObjectAnimator.ofFloat(this, "scaleX",new float[]{from,to,from});
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.play(animatorRotateY);
        animatorSet.start();
    }
}
