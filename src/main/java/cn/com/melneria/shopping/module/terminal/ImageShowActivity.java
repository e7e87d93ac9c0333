/*
 * Shows a full-screen, swipeable gallery of image addresses passed in the launch intent, opened at
 * a given position, with the title bar hidden and a back button that closes it.
 */
package cn.com.melneria.shopping.module.terminal;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.ImagePageAdapter;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class ImageShowActivity extends BaseActivity {

    private List<String> mImageList = new ArrayList<>();
    private int mCurrentIndex;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_image_show;
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        mCurrentIndex = getIntent().getIntExtra("key_pos", 0);
        // Clearing first leaves the list holding only this intent's images; the "key_bean" extra
        // must be present, since addAll rejects null.
        mImageList.clear();
        mImageList.addAll(getIntent().getStringArrayListExtra("key_bean"));
    }

    @Override
    protected void initView() {
        super.initView();
        ViewPager mViewPager = (ViewPager) findViewById(R.id.vp_image);
        mViewPager.setAdapter(new ImagePageAdapter(mContext, mImageList));
        // The start page is set after the adapter, so the position from "key_pos", 0 by default,
        // applies to the loaded list.
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
