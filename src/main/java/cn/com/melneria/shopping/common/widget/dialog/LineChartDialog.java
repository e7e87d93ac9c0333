/*
 * Shows a line chart and its minimum value in a dialog that can switch the host activity between
 * portrait and a landscape full-screen layout. init(data) must run before show(): show() refuses
 * to open unless the data was non-empty and a live Activity backs the context. onStart and dismiss
 * both apply the portrait layout, so every showing starts in portrait and closing never leaves the
 * activity in landscape. The toggle button and the back key both read the activity's requested
 * orientation to decide which layout to apply next.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.chartview.LineChartCustom;
import cn.com.melneria.shopping.model.MyModel;

import java.text.DecimalFormat;
import java.util.List;

public class LineChartDialog extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {
    private View mContainer;
    private LineChartCustom mLineChart;
    private Activity activity;
    private int pageId;
    private TextView mHistoryLowPriceTv;
    private TextView mChangeDialogTv;
    private boolean hasInit;

    public LineChartDialog(@NonNull Context context, int pageId) {
        super(context, R.style.myDialog);
        this.pageId = pageId;
        // The activity is looked up once and may be null. Only show() checks this; the other
        // methods that use it run only after the dialog has opened.
        activity = UIUtils.scanForActivity(getContext());
        setContentView(R.layout.dialog_line_chart);
        initDialog();
        initView();
    }

    private void initView() {
        mContainer = findViewById(R.id.cl_content);
        mLineChart = findViewById(R.id.line_chart_custom);
        mHistoryLowPriceTv = findViewById(R.id.tv_history_low_price);
        mChangeDialogTv = findViewById(R.id.tv_change_dialog);
        mChangeDialogTv.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        setOnKeyListener(this);
    }

    private void initDialog() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        //点击外部不关闭弹窗
        setCanceledOnTouchOutside(false);
    }

    public void init(List<MyModel> data) {
        // A null or empty list leaves hasInit false, which keeps show() from opening the dialog.
        hasInit = data != null && !data.isEmpty();
        mLineChart.init(data, false);
        // The minimum is shown with two decimals, so 12.5 appears as 12.50 and 3.456 as 3.46.
        DecimalFormat format = new DecimalFormat("0.00");
        mHistoryLowPriceTv.setText(format.format(mLineChart.getMin()));
    }

    @Override
    public void show() {
        if (activity == null || activity.isFinishing() || !hasInit) {
            return;
        }
        mLineChart.updateMarkView();
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each showing resets the layout to portrait, even if the dialog was last closed while it
        // was rotated.
        setPortLayout();
    }

    @Override
    public void dismiss() {
        //仅在显示时才关闭
        if (isShowing()) {
            //强制退出全屏
            setPortLayout();
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change_dialog) {
            // The activity's requested orientation serves as the full-screen flag, so the toggle
            // and the back key always agree on the current state.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                //全屏退出
                MFEvent.onEvent(getContext(), 11240, String.format("pageId=%s;", pageId));
                setPortLayout();
            } else {
                //进入全屏
                MFEvent.onEvent(getContext(), 11239, String.format("pageId=%s;", pageId));
                setLandLayout();
            }
        } else if (v.getId() == R.id.iv_close) {
            //关闭弹窗
            MFEvent.onEvent(getContext(), 11241, String.format("pageId=%s;", pageId));
            dismiss();
        }
    }

    private void setPortLayout() {
        // Portrait layout: the window wraps its content and is centred, the chart is 150 dip tall,
        // and the container gets 20 dip side margins again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置弹窗为竖屏
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        //改变图表
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mLineChart.getLayoutParams();
        lp.height = DisplayUtils.dip2px(getContext(), 150);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLineChart.setLayoutParams(lp);
        mLineChart.updateMarkViewByLastPosition();
        //布局恢复margin
        int margin = DisplayUtils.dip2px(getContext(), 20);
        int rightPadding = DisplayUtils.dip2px(getContext(), 15);
        ConstraintLayout.LayoutParams containerLP = (ConstraintLayout.LayoutParams) mContainer.getLayoutParams();
        containerLP.leftMargin = margin;
        containerLP.rightMargin = margin;
        containerLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mContainer.setLayoutParams(containerLP);
        //改变切换对话框按钮
        mChangeDialogTv.setSelected(false);
        mChangeDialogTv.setText("全屏显示");
        // The right padding gets an extra 15 dip. At density 3 the padding is 60, 60, 75 and 60
        // px.
        mChangeDialogTv.setPadding(margin, margin, margin + rightPadding, margin);
    }

    private void setLandLayout() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //设置弹窗为横屏
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Top-left gravity together with MATCH_PARENT on both axes makes the window fill the
        // rotated screen.
        getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        //重绘图表
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mLineChart.getLayoutParams();
        // Heights are derived from Env.screenWidth minus the status bar. For example, 1080 - 72 -
        // 435 gives 573 px for the chart at density 3, and 1080 - 72 - 186 gives 822 px for the
        // container.
        lp.height = Env.screenWidth - Env.statusBarHeight - DisplayUtils.dip2px(getContext(), 145);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.setMargins(0, 0, 0, 0);
        mLineChart.setLayoutParams(lp);
        mLineChart.updateMarkViewByLastPosition();
        //取消内容布局margin
        ConstraintLayout.LayoutParams containerLP = (ConstraintLayout.LayoutParams) mContainer.getLayoutParams();
        containerLP.setMargins(0, 0, 0, 0);
        containerLP.height = Env.screenWidth - Env.statusBarHeight - DisplayUtils.dip2px(getContext(), 62);
        mContainer.setLayoutParams(containerLP);
        //改变切换按钮
        mChangeDialogTv.setSelected(true);
        mChangeDialogTv.setText("退出全屏");
        int margin = DisplayUtils.dip2px(getContext(), 20);
        mChangeDialogTv.setPadding(margin, margin, margin, margin);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        //监听返回按键，全屏时，执行退出全屏
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //开始处理拦截
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setPortLayout();
                return true;
            }
        }
        // In portrait the back key is not consumed, so the default handling cancels the dialog,
        // and that cancel runs through the dismiss override above.
        return false;
    }
}
