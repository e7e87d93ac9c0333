/*
 * Shows a bottom sheet that lists the options stored under one selection key and hands the
 * currently saved value to the list's adapter. The constructor first reads the saved value for the
 * key, then collects the options from the selection config, then builds a RecyclerView whose
 * adapter gets the options, the saved value, this dialog and the caller's click listener. Finally
 * the window is pinned to the bottom at full width with a slide animation.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.ArchivesAdapter;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.SelHelper;
import cn.com.melneria.shopping.common.widget.recycleview.VerticalItemDecoration;
import cn.com.melneria.shopping.model.SelModel;

import java.util.ArrayList;
import java.util.List;

public class ArchivesDialog extends Dialog {
    private Context mContext;
    private String defaultValue;

    /**
     * The order matters: defaultValue has to be read before init, because initView passes it to
     * the adapter.
     */
    public ArchivesDialog(@NonNull Context context,String selKey, ArchivesAdapter.OnItemClickListener onItemClickListener) {
        super(context, R.style.myDialog);
        mContext = context;
        //获取档案信息
        defaultValue = SelHelper.getIntance(context).getSelByKey(context,selKey);
        //解析数据
        List<SelModel> data = parseList(selKey);
        //初始化对话框
        init(data,onItemClickListener);
    }

    private void init(List<SelModel> data,ArchivesAdapter.OnItemClickListener onItemClickListener) {
        View contentView = initView(data,onItemClickListener);
        setContentView(contentView);

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Zeroing the decor view padding lets the white list really span the full width that
            // MATCH_PARENT asks for. The list keeps its own 24 dip side padding.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setFitsSystemWindows(true);
            window.setAttributes(layoutParams);

            //设置动画
            window.setWindowAnimations(R.style.anim_bottom_in_out);
        }
    }

    /**
     * Copies the values of the config map into a new list, so items appear in that map's iteration
     * order. An unknown key gives whatever the helper returns for it.
     */
    private List<SelModel> parseList(String item) {
        List<SelModel> list = new ArrayList<>();
        list.addAll(SelHelper.getIntance(mContext).getConfigByItem(item, Env.selConfig).values());

        return list;
    }

    private View initView(List<SelModel> data, ArchivesAdapter.OnItemClickListener onItemClickListener) {
        RecyclerView rvView = new RecyclerView(mContext);
        int horizontalPadding = DisplayUtils.dip2px(mContext, 24);
        rvView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        rvView.setLayoutManager(new LinearLayoutManager(mContext));
        rvView.setBackgroundColor(Color.WHITE);
        ArchivesAdapter adapter = new ArchivesAdapter(mContext, this,data, defaultValue,onItemClickListener);
        rvView.setAdapter(adapter);
        int itemHeight = DisplayUtils.dip2px(mContext, 0.5f);
        int color = mContext.getResources().getColor(R.color.color_dee0e4);
        rvView.addItemDecoration(new VerticalItemDecoration(itemHeight,color));

        return rvView;
    }
}
