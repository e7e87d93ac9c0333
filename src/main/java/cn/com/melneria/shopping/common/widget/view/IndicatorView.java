/*
 * A row of indicator dots built in code. The constructor reads padding, dot spacing and a drawable
 * from the Indicator styleable. init then adds one centred inner LinearLayout, and initDot fills
 * it with count plain ImageViews. changeIndicator rebuilds the dots and marks one as selected by
 * swapping background resources. The setters only store values: padding is applied once in init,
 * while count and dot spacing are read again on every initDot, so they take effect at the next
 * changeIndicator.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.melneria.shopping.R;

//指示器的自定义
public class IndicatorView extends LinearLayout {
    int mIndicatorSelectorResId; //指示器选中样式
    int mIndicatorPadding;
    int mDotMagin;
    int mIndicatorBottomMargin;
    private int id_indicator;//指示器id

    private Drawable drawable;

    private int count = 4;//指示器个数,默认值为4


    public void setCount(int count) {
        this.count = count;
    }

    public void setmIndicatorSelectorResId(int mIndicatorSelectorResId) {
        this.mIndicatorSelectorResId = mIndicatorSelectorResId;
    }

    public void setmIndicatorPadding(int mIndicatorPadding) {
        this.mIndicatorPadding = mIndicatorPadding;
    }

    public void setmDotMagin(int mDotMagin) {
        this.mDotMagin = mDotMagin;
    }

    public void setmIndicatorBottomMargin(int mIndicatorBottomMargin) {
        this.mIndicatorBottomMargin = mIndicatorBottomMargin;
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttributeValue(context, attrs);
        init();
    }

    /**
     * 获取属性值：
     * 1.从xml中写入自定义属性的参数
     * 2.给参数赋值
     *
     * @param context
     * @param attrs
     */
    private void getAttributeValue(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
        // Index 0 is the padding and index 1 the dot spacing; each falls back to the dp5 dimension
        // when the attribute is absent.
        mIndicatorPadding = (int) typedArray.getDimension(0, getResources().getDimension(R.dimen.dp5));
        mDotMagin = (int) typedArray.getDimension(1, (int) getResources().getDimension(R.dimen.dp5));
        // The bottom margin comes only from the dp5 resource, never from the XML attributes.
        mIndicatorBottomMargin = (int) getResources().getDimension(R.dimen.dp5);

        drawable = typedArray.getDrawable(2);
        // The TypedArray must be recycled after the last read, so any new attribute has to be read
        // above this line.
        typedArray.recycle();
    }

    private void init() {
        //指示器容器宽高均为wrap_content
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(getContext());

        // initDot and changeIndicator find the inner layout by this fixed id, so it must be set
        // before the layout is added and searched for.
        id_indicator = R.id.id3;
        linearLayout.setId(id_indicator);
        linearLayout.setPadding(mIndicatorPadding, mIndicatorPadding, mIndicatorPadding, mIndicatorPadding);
        linearLayout.setGravity(Gravity.CENTER);
        addView(linearLayout, indicatorParams);
        initDot();
    }

    private void initDot() {
        LinearLayout indicator = (LinearLayout) findViewById(id_indicator);//1.绑定指示器布局
        indicator.removeAllViews();//清空指示器布局中的视图
        int size = count;
        if (size > 0) {
            //2.配置dot的布局参数，除第一个外左侧留出间距
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One params object is shared by every dot after the first, so the first dot sits
            // flush and each later dot gets mDotMagin to its left.
            dotLp.leftMargin = mDotMagin;
            //3.将配置的参数设置为指示器的布局参数
            for (int i = 0; i < size; i++) {
                //循环实例化size个数量的Dot
                ImageView dot = new ImageView(getContext());
                dot.setClickable(false);

                // Dot ids run from 0 to count-1, matching each dot's child index.
                dot.setId(i);
                if (i == 0) {
                    indicator.addView(dot, i);
                } else {
                    indicator.addView(dot, i, dotLp);
                }
            }
        }
    }

    public void changeIndicator(int position) {
        LinearLayout indicator = (LinearLayout) findViewById(id_indicator);
        // The dots are rebuilt first, so the count below is the one that setCount last gave.
        initDot();
        if (indicator != null && indicator.getChildCount() > 0) {
            int count = indicator.getChildCount();
            // The position wraps around the dot count, so with 4 dots a position of 6 selects dot
            // 2.
            int real = position % count;
            for (int i = 0; i < count; i++) {
                indicator.getChildAt(i).setSelected(false);
                // Every dot is first reset to the normal background, so only the chosen one ends
                // up with the selected look.
                indicator.getChildAt(i).setBackgroundResource(R.drawable.index_focus_normal);

            }
            indicator.getChildAt(real).setSelected(true);
            indicator.getChildAt(real).setBackgroundResource(R.drawable.icon_photo_del);

        }
    }
}
