/*
 * Runs the four-step onboarding: the sex, age, shopping-spend and interest pages sit in a pager
 * that cannot be swiped, so the page only changes through showNext and showPrevious. Each page
 * calls onSelectFinish once its choice is stored, and currentStep then drives the pager position,
 * the back arrow and the GuideIndicator together. Arriving at the interest page reloads it so its
 * tags match the stored sex. Finishing that page opens MainActivity and closes this activity.
 */
package cn.com.melneria.shopping.module.main.guide;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.pc.framwork.android.widget.BaseViewPager;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.utils.InitUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.module.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AppGuideActivity extends BaseActivity implements SelectFinishListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    private BaseViewPager mViewPager;
    private SelectAdapter mAdapter;
    private List<View> mViewList = new ArrayList<>();
    private ImageView backIv;
    private GuideIndicator mGuideIndicator;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_app_guide;
    }

    /**
     * Calls InitUtils.getLocalUid before jumping, then finishes so that going back from
     * MainActivity does not return to the guide.
     */
    public void toMainActivity(){
        InitUtils.getLocalUid(this);
        JumpUtils.startActivity(this, MainActivity.class);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(this);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setViewPagerSlidEnabled(false);
        mViewPager.addOnPageChangeListener(this);
        // The order of the pages here defines step numbers 0 to 3, which currentStep and
        // onSelectFinish rely on.
        mViewList.add(new SexSelectView(this, this));
        mViewList.add(new AgeSelectView(this, this));
        mViewList.add(new ShoppingExpendSelectView(this, this));

        interestSelectView = new InterestSelectView(this, this);
        mViewList.add(interestSelectView);
        mAdapter = new SelectAdapter();
        mViewPager.setAdapter(mAdapter);

        mGuideIndicator = findViewById(R.id.guide_indicator);
        mGuideIndicator.setCurrentTab(0);

        transStatusBar(false);
    }

    /**
     * Index of the page shown; it starts at 0 and is changed only by showNext and showPrevious.
     */
    private int currentStep;

    private InterestSelectView interestSelectView;

    private void showNext() {
        currentStep++;
        mViewPager.setCurrentItem(currentStep, true);
        changeTabStatus();

        // Step 3 is the interest page; reLoad picks its tag set from the sex stored at step 0.
        if (currentStep == 3) {
            interestSelectView.reLoad();
        }
    }

    private void showPrevious() {
        currentStep--;
        mViewPager.setCurrentItem(currentStep, true);
        changeTabStatus();
    }

    private void changeTabStatus() {
        backIv.setVisibility(currentStep == 0 ? View.GONE : View.VISIBLE);
        mGuideIndicator.setCurrentTab(currentStep);
    }

    @Override
    public void onSelectFinish(int position) {
        // Only the interest page reports 3; any other value advances one step, whichever page sent
        // it.
        if (position == 3) {
            toMainActivity();
        } else {
            showNext();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                showPrevious();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On the first page, back leaves the activity normally; on later pages it returns one step
        // instead.
        if (currentStep == 0)
            super.onBackPressed();
        else
            showPrevious();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // changeTabStatus also sets the indicator; setting it here keeps the indicator in line
        // with any page change.
        mGuideIndicator.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt views in mViewList, each view object acting as its own page key; views
     * removed from the pager stay in the list, so their selections survive.
     */
    class SelectAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(mViewList.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }
    }
}
