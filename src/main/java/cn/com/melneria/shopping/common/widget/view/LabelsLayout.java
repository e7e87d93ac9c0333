/*
 * Places tag labels on concentric arcs above a point 40dp up from the bottom centre, three labels
 * per arc, and animates them in through alpha and scale driven by a progress value. init replaces
 * the children with hidden TextViews. onLayout then picks a random, non-overlapping angle for each
 * label through getLocateAngle, which reads the childWidth, childHeight, radius and angleList
 * fields it sets. Labels on outer arcs fade and grow more slowly because their progress divisor is
 * larger.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelsLayout extends RelativeLayout {
    private int childWidth;
    private int radius;
    private int childHeight;
    /**
     * 记录已经出现过的点的角度
     */
    private List<Double> angleList = new ArrayList<Double>();
    private Context context;
    /**
     * Divisor step per arc: children 0-2 divide progress by k, children 3-5 by 2k, and so on.
     */
    public float k=200;

    public LabelsLayout(Context context) {
        this(context, null);
    }

    public LabelsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    public void init(Context context,List<String> tagList) {
        LogUtils.i("dev","initinitinitinitinit");
        removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            TextView textView = new TextView(context);
            textView.setText(tagList.get(i));
            textView.setTextSize(10);
            // Labels start fully transparent until setAlpha is called with a positive progress.
            textView.setAlpha(0);
            textView.setPadding(10,5,10,5);
            textView.setBackgroundResource(R.drawable.shape_personal_label);
            textView.setTextColor(Color.WHITE);
            addView(textView);
        }


    }

    /**
     * 浮标的淡出/淡入动画
     *
     * @param progress
     */
    @Override
    public void setAlpha(float progress) {
        float dimen=0;
        for (int i = 0; i < getChildCount(); i++) {
            if(i%3==0){
                dimen+=k;
            }
            // With k at 200 and progress 300, labels 0-2 get 1.5, labels 3-5 get 0.75 and labels
            // 6-8 get 0.5.
            getChildAt(i).setAlpha(progress / dimen);
        }
    }

    /**
     * 浮标的缩放动画
     *
     * @param progress
     */
    public void setScale(float progress) {
        float dimen=0;
        for (int i = 0; i < getChildCount(); i++) {
            if(i%3==0){
                dimen+=k;
            }
            if (progress / dimen > 1) {
                getChildAt(i).setScaleX(1);
                getChildAt(i).setScaleY(1);
            } else {
                getChildAt(i).setScaleX(progress / dimen);
                getChildAt(i).setScaleY(progress / dimen);
            }
        }
    }
    /**
     * 随机放置浮标不重叠
     */
    private double getLocateAngle(int index,int line) {
        double angle;
        // The sector narrows by 5 degrees at each end per arc index. Arc 0 spans 20 to 160
        // degrees, which gives three slices of about 46.7 degrees, and line picks the slice.
        angle=(32-index)*Math.PI/36;
        double angle0=((index + 4)*Math.PI/36);
        double perAngle=(angle-angle0)/3;
        // Law of cosines: minAngle is the centre angle of a chord as long as the label's diagonal
        // at the current radius, the least gap that keeps two labels on one arc apart.
        float cosA = (float) (1-(Math.pow(childWidth,2)+Math.pow(childHeight,2))/(2*Math.pow(radius,2)));
        float minAngle = (float) Math.acos(cosA);
        double locatAngle=Math.random()*perAngle+angle0+line*perAngle;
        for (int i = 0; i < angleList.size(); i++) {
            if (minAngle < perAngle && Math.abs(locatAngle-angleList.get(i))<minAngle) {
                // Returning 0 makes onLayout draw a new random angle; only accepted angles are
                // recorded.
                return 0;
            }
        }
        angleList.add(locatAngle);
        return locatAngle;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int count = getChildCount();
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() - DisplayUtils.dip2px(context,40);
        // radius is recomputed from the height on every layout pass, so the growth below does not
        // carry over between passes.
        radius = getMeasuredHeight() / 8;

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            childWidth = childView.getMeasuredWidth();
            childHeight = childView.getMeasuredHeight();
            double angle = 0;
            if (i % 3 == 0) {
                // Each group of three starts a fresh arc: recorded angles are cleared so overlap
                // is checked only within one arc, and the radius moves out by twice the label
                // height.
                angleList.clear();
                radius+=childHeight*2;
            }
            double distance=Math.sqrt(Math.pow(childWidth,2)+Math.pow(childHeight,2));
            Log.e("getLocateAngle","distance="+distance);
            // Retries until a free angle is found; when a label is wider than its slice, the
            // overlap check is skipped so an angle is always accepted.
            while (angle == 0) {
                angle = getLocateAngle(i/3,i%3);
            }
            int left = (int) (centerX - childWidth / 2 + radius * Math.cos(angle));
            int right = left + childWidth;
            // The sine term is subtracted because screen y grows downward, so angles between 0 and
            // 180 degrees place labels above the centre.
            int top = (int) (centerY - radius * Math.sin(angle));
            int bottom = top + childHeight;
            childView.layout(left, top, right, bottom);

        }

    }

}
