/*
 * Inflates three option labels and, when revealed, grows a filled circle from the view's centre
 * while sliding two of the labels outward. The measured size sets the circle's centre and final
 * radius. The reveal animator drives the radius and starts the label slide when it begins. Callers
 * set the push state and attach a click listener to each label, and a running flag stops a second
 * reveal from starting while one is in progress.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.DisplayUtils;

public class PriceDownOptionPopView extends FrameLayout
{
	private TextView mEnablePushTv;
	private TextView mModifyPriceTv;
	private TextView mCancelCollectTv;

	/**
	 * Used only by onDraw: an antialiased fill whose colour comes from a resource.
	 */
	private Paint mPaint;

	/**
	 * Current circle radius in pixels. It is 0 until startAnim runs, so nothing is drawn before
	 * then, and it ends at the larger of width and height.
	 */
	private int mRadius;
	private int mWidth;
	private int mHeight;

	/**
	 * Set in onAnimationStart and cleared in onAnimationEnd; startAnim returns early while it is
	 * true.
	 */
	private boolean isAniming;

	public PriceDownOptionPopView(@NonNull Context context)
	{
		this(context, null);
	}

	public PriceDownOptionPopView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.layout_price_down_option_pop, this);
		// FrameLayout skips onDraw by default, so without this the circle would never be painted.
		setWillNotDraw(false);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.color_cc333333));

		mEnablePushTv = (TextView) findViewById(R.id.tv_enable_push);
		mModifyPriceTv = (TextView) findViewById(R.id.tv_modify_price);
		mCancelCollectTv = (TextView) findViewById(R.id.tv_cancel_collect);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Cached for onDraw and the animator. Both values are 0 before the first measure, so a
		// reveal started then keeps the radius at 0.
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// onDraw runs before children are dispatched, so the labels paint on top of the circle.
		canvas.drawCircle(mWidth / 2F, mHeight / 2F, mRadius, mPaint);
	}


	/**
	 * 动画展示
	 */
	public void startAnim()
	{
		if (isAniming) {
			return;
		}
		setVisibility(VISIBLE);
		// The fraction runs from 0 to 1 over 250 ms and scales the radius. For a 300×200 view,
		// fraction 0.5 gives (int)(300*0.5)=150. The final 300 exceeds the half-diagonal of about
		// 180, so the fill covers the whole view.
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float factor = animation.getAnimatedFraction();
				mRadius = (int) (Math.max(mWidth, mHeight) * factor);
				// Schedules a redraw so onDraw picks up the new radius.
				postInvalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				isAniming = true;
				// The label slide runs at the same time as the circle grows, not after it.
				startIconAnim();
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				isAniming = false;
			}
		});
		animator.start();
	}

	/**
	 * 图标展示动画
	 */
	private void startIconAnim()
	{
		// 80 dp converted to pixels. The push label moves this far left and the cancel label this
		// far right, while the modify-price label stays put. The overshoot interpolator carries
		// both labels past the target before they settle.
		float distance = DisplayUtils.dip2px(getContext(), 80);

		// An explicit start of 0 makes each run begin from the untranslated position, even if an
		// earlier run left the label offset.
		ObjectAnimator enablePushAnim = ObjectAnimator.ofFloat(mEnablePushTv, "translationX",
				new float[] {0, -distance});
		ObjectAnimator cancelCollectAnim = ObjectAnimator.ofFloat(mCancelCollectTv, "translationX",
				new float[] {0, +distance});

		final AnimatorSet animSet = new AnimatorSet();
		animSet.play(enablePushAnim).with(cancelCollectAnim);
		animSet.setDuration(300);
		animSet.setInterpolator(new OvershootInterpolator());
		animSet.start();
	}

	/**
	 * 设置是否开启推送
	 */
	public void setPricePushState(boolean isPush)
	{
		mEnablePushTv.setSelected(isPush);
		// The selected state and the text both follow the same flag, so they never disagree.
		mEnablePushTv.setText(isPush ? "开启推送" : "关闭推送");
	}

	/**
	 * This setter and the two below it each replace any listener set earlier on their label.
	 */
	public void setOnEnablePushClick(View.OnClickListener l)
	{
		mEnablePushTv.setOnClickListener(l);
	}

	public void setModifyPriceClick(View.OnClickListener l)
	{
		mModifyPriceTv.setOnClickListener(l);
	}

	public void setOnCancelCollectClick(View.OnClickListener l)
	{
		mCancelCollectTv.setOnClickListener(l);
	}

}
