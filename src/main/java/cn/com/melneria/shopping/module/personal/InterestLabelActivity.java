/*
 * Lets the user edit interest tags in a three-column grid built from the tag entries of the sel
 * config. loadData marks the tags saved in SelHelper, and the title bar's right action joins the
 * adapter's selection with commas and sends it through AccountUtils along with the stored age,
 * expenses and sex. Only a successful update saves the tags locally, sets two refresh flags and
 * leaves the screen.
 */
package cn.com.melneria.shopping.module.personal;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.InterestLabelAdapter;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.SelHelper;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.SelModel;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class InterestLabelActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    private SelHelper mSelHelper;
    private InterestLabelAdapter mAdapter;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_interest_label;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("修改兴趣标签");
        titleBar.setRightTv("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> selectedData = mAdapter.getSelectedData();
                StringBuilder res = new StringBuilder();
                // At least one tag is required; an empty selection only shows a toast.
                if (selectedData.size() == 0) {
                    ToastUtils.show(mContext, "至少选择一个兴趣标签", Toast.LENGTH_SHORT);
                } else {
                    for (int i = 0; i < selectedData.size(); i++) {
                        res.append(selectedData.get(i)).append(",");
                    }
                    // Drops the trailing comma, e.g. a and b build "a,b," which becomes "a,b"; the
                    // builder always ends with a comma here, so length - 1 is never negative.
                    String tags = res.toString().substring(0, res.length() - 1);
                    updateUserInfo(tags);
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mSelHelper = SelHelper.getIntance(mContext);
        mRecyclerView = (RecyclerView) findViewById(R.id.label_recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Grid items follow the map's insertion order, because toList copies the values of a
        // LinkedHashMap.
        mAdapter = new InterestLabelAdapter(this, (toList(mSelHelper.getConfigByItem("tag", Env.selConfig))));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        String selectTag = mSelHelper.getSelByKey(mContext, "tag");
        // Saved tags are one comma-separated string, e.g. "a,b" preselects a and b; when none are
        // saved nothing is preselected.
        if (!TextUtils.isEmpty(selectTag)) {
            String[] array = selectTag.split(",");
            List<String> selectTagList = new ArrayList<>();
            Collections.addAll(selectTagList, array);
            mAdapter.setSelectedData(selectTagList);
        }
    }

    /**
     * Copies the values into a new list in the map's iteration order.
     */
    private List<SelModel> toList(LinkedHashMap<String, SelModel> map) {
        List<SelModel> list = new ArrayList<>();
        list.addAll(map.values());
        return list;
    }

    private void updateUserInfo(final String tags) {
        // Sends the whole profile and reuses the saved age, expenses and sex, so only the tags
        // change.
        AccountUtils.updateUserInfoAll(mSelHelper.getSelByKey(mContext, "age"),
                mSelHelper.getSelByKey(mContext, "expenses"),
                tags,
                mSelHelper.getSelByKey(mContext, "sex"),
                new HttpUtils.JSONCallback() {
                    @Override
                    public void onSuccess(JSONObject result, HttpManager.PCResponse response) {
                        // The local copy is written only after the server accepts the update, so
                        // the two stay in step; then both static refresh flags are set.
                        mSelHelper.setSelByKey(mContext, tags, "tag");
                        AccountUtils.changeUserRecommenNeedRefresh = true;
                        AccountUtils.changeUserFindNeedRefresh = true;
                        onBackPressed();
                    }

                    @Override
                    public void onFailure(int state, Exception e) {

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();

        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9768);

        Mofang.onResume(mContext, "修改标签");
    }
}
