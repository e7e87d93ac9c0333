package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.melneria.shopping.R;

/**
 * Toast with an icon and text in the middle of the screen. Each set method fills it and shows it:
 * the icon above the text (vertical) or beside it (horizontal), either one alone, or the icon
 * with a main text and a line below it.
 */
public class PcgroupToast extends Toast {
    private LinearLayout mContentLl;
    private ImageView mIconIv;
    private TextView mMainTv;
    private TextView mBelowTv;

    public PcgroupToast(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.layout_pcgroup_toast, null);
        mContentLl = (LinearLayout) view.findViewById(R.id.ll_toast_content);
        mIconIv = (ImageView) view.findViewById(R.id.iv_toast_icon);
        mMainTv = (TextView) view.findViewById(R.id.tv_toast_main);
        mBelowTv = (TextView) view.findViewById(R.id.tv_toast_below);
        setView(view);
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * Icon on top, main text under it, then the line below. The type is taken for the callers'
     * form and does not change the layout.
     */
    public void setContent(int type, int iconRes, String mainText, String textBelowImg) {
        fill(LinearLayout.VERTICAL, iconRes, mainText, textBelowImg);
    }

    public void setHorizontalContent(int iconRes, String mainText, String textBelowImg) {
        fill(LinearLayout.HORIZONTAL, iconRes, mainText, textBelowImg);
    }

    public void setHorizontalContent(String mainText) {
        fill(LinearLayout.HORIZONTAL, 0, mainText, null);
    }

    public void setHorizontalContent(int iconRes) {
        fill(LinearLayout.HORIZONTAL, iconRes, null, null);
    }

    public void setVerticalContent(int iconRes, String text) {
        fill(LinearLayout.VERTICAL, iconRes, null, text);
    }

    /**
     * Parts without content (icon 0, empty text) are hidden.
     */
    private void fill(int orientation, int iconRes, String mainText, String textBelowImg) {
        mContentLl.setOrientation(orientation);
        if (iconRes != 0) {
            mIconIv.setImageResource(iconRes);
        }
        mIconIv.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
        mMainTv.setText(mainText);
        mMainTv.setVisibility(TextUtils.isEmpty(mainText) ? View.GONE : View.VISIBLE);
        mBelowTv.setText(textBelowImg);
        mBelowTv.setVisibility(TextUtils.isEmpty(textBelowImg) ? View.GONE : View.VISIBLE);
        show();
    }
}
