/*
 * Looks up the product behind a pasted link and shows it as a bottom card. show(String) stores the
 * link, shows a toast and starts an HTTP GET. The dialog appears only when the reply has status 0
 * and a data object, after showShopInfo has filled the views. Other replies and failures save the
 * link to local history with null title and image; a status-0 reply without data saves nothing and
 * shows nothing. Tapping the card, or a single tap that reaches the dialog's own touch handling,
 * dismisses it and hands the stored link to the callback; the card tap also records an event and
 * opens the product detail.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.model.HistoryLink;
import cn.com.melneria.shopping.model.ShopInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 链接解析商品弹框
 */
public class UrlParserDialog extends Dialog {


    private TextView mPriceTv;
    private TextView mTitleTv;
    private ImageView mCoverIv;
    private TextView mPromotionTagTv;
    private OnClickCallback mOnClickCallback;
    private TextView mMallTv;
    private View mRootView;
    /**
     * Set by show and read later by both tap handlers and saveHistorySearch, so they all use the
     * most recent link passed in.
     */
    private String link;
    private TextView mSaleOverTv;
    /**
     * Fed from onTouchEvent; only single tap-ups are acted on.
     */
    private GestureDetector mGestureDetector;

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        mOnClickCallback = onClickCallback;
    }

    public UrlParserDialog(@NonNull Context context) {
        super(context, R.style.myDialog);
        setContentView(R.layout.dialog_url_parser);
        initDialog();
        initView();
    }

    private void initView() {
        mCoverIv = findViewById(R.id.iv_cover);
        mTitleTv = findViewById(R.id.tv_title);
        mPriceTv = findViewById(R.id.tv_price);
        mPromotionTagTv = findViewById(R.id.tv_promotion_tag);
        mMallTv = findViewById(R.id.tv_mall_name);
        mRootView = findViewById(R.id.cl_content);
        mSaleOverTv = findViewById(R.id.tv_sale_over);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                dismiss();
                if (mOnClickCallback != null) {
                    mOnClickCallback.onClick(link);
                }
                return true;
            }
        });
    }

    private void initDialog() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Pinned bottom-centre with the bottom in/out window animation; onStart later stretches
        // the width to MATCH_PARENT.
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.anim_bottom_in_out);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    public void show(String clipurl) {
        LogUtils.e("dev", "UrlParserDialog call show");
        this.link = clipurl;
        // The toast appears at once while the request runs; the dialog itself stays hidden until a
        // result is shown.
        Toast.makeText(getContext(), "请稍等，正在火速查询中", Toast.LENGTH_LONG).show();
        loadData(clipurl);
    }

    protected void loadData(String clipurl) {
        Map<String, String> bodyMap = new HashMap<>();
        // The link is URL-encoded before it goes into the query map. If encoding throws, buyLink
        // is left out and the request is still sent.
        try {
            bodyMap.put("buyLink", URLEncoder.encode(clipurl, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.get(true, "https://csc.shopping.example/s/buy/search/getSkuByLink.xsp", null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
                Toast.makeText(getContext(), "很抱歉，该链接无法查询", Toast.LENGTH_LONG).show();
                saveHistorySearch(null, null);
            }
            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {
                LogUtils.e("dev", "UrlParserDialog loadData onSuccess");
                // optInt returns 0 when status is missing, so a reply with no status field takes
                // the success branch.
                int status = jsonObject.optInt("status");
                if (status == 0) {
                    JSONObject obj = jsonObject.optJSONObject("data");
                    if (obj != null) {
                        ShopInfo shopInfo = new ShopInfo(obj);
                        showShopInfo(shopInfo);
                        saveHistorySearch(shopInfo.title, shopInfo.image);
                    }
                } else {
                    // Same handling as a network failure: a toast, plus a history entry holding
                    // only the link.
                    Toast.makeText(getContext(), "很抱歉，该链接无法查询", Toast.LENGTH_LONG).show();
                    saveHistorySearch(null, null);
                }
            }
        });
    }

    private void showShopInfo(ShopInfo info) {
        // The listener is reattached on each successful lookup and captures this info, so a tap
        // opens the product from the latest result.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnClickCallback != null) {
                    mOnClickCallback.onClick(link);
                }
                // Records event 10141 through MFEvent with the link formatted as url=<link>;
                // before the product detail screen opens.
                MFEvent.onEvent(getContext(), 10141, String.format("url=%s;", link), null);
                JumpUtils.jump2ShopDetail(getContext(), info.skuId, null, true);
            }
        });
        ImageLoadUtils.disPlay(info.image, mCoverIv);
        setText(mPromotionTagTv,info.promotionTag);
        setText(mMallTv,info.mallName);
        setText(mTitleTv,info.title);
        // The price always gets the 元 suffix. A price that parses to zero or less, e.g. "0.00",
        // hides the price and shows mSaleOverTv instead. A non-numeric price such as "abc" is
        // caught and leaves both views' visibility unchanged.
        mPriceTv.setText(info.price + "元");
        try {
            if(Double.parseDouble(info.price) <= 0){
                mSaleOverTv.setVisibility(View.VISIBLE);
                mPriceTv.setVisibility(View.INVISIBLE);
            }else {
                mSaleOverTv.setVisibility(View.GONE);
                mPriceTv.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Shown only for a live Activity and only if not already showing, so a repeat lookup
        // refreshes the visible card in place.
        Activity activity = UIUtils.scanForActivity(getContext());
        if (activity != null && !activity.isFinishing() && !isShowing()) {
            super.show();
        }
    }

    /**
     * Null or empty text hides the view entirely instead of leaving a blank line.
     */
    private void setText(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    @Override
    public void dismiss() {
        // Only forwards when showing, so repeated calls from the tap handlers are no-ops.
        if (isShowing()) {
            super.dismiss();
        }
    }

    private void saveHistorySearch(String title, String image) {
        // Reads the stored link, so it is only meaningful after show has set it.
        HistoryLink historyLink = new HistoryLink(link, title, image);
        HistoryLink.add2Local(historyLink);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Every touch the content did not consume goes to the gesture detector, whose result
        // decides whether the event counts as handled.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Receives the looked-up link when the user taps the card or the dialog.
     */
    public interface OnClickCallback {
        void onClick(String link);
    }
}
