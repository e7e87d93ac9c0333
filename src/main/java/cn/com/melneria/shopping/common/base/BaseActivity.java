/*
 * Base class for activities: onCreate sets the layout, finds the title bar, switches on the
 * transparent status bar and then runs the init hooks in a fixed order. transStatusBar and
 * fitTitleBar work together so the extra status-bar height is applied to the title bar at most
 * once, tracked by titleBarFitted. dispatchTouchEvent can swallow a tap outside the focused
 * EditText when that tap closes the keyboard. The full-container helpers add overlays to
 * R.id.fl_full_container.
 */
package cn.com.melneria.shopping.common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

/**
 * Activity模板: onCreate设置getLayoutResID()布局, 找到其中的标题栏(R.id.title_bar),
 * 然后依次调用 initIntent → initData → setTitleBar → initView → initListener → loadData.
 * setTitleBar在initView之前, 这样initView能找到标题栏里自定义的view.
 * 页面默认画到状态栏下面(透明状态栏), 可见的标题栏会让出状态栏的高度; transStatusBar(false)取消.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The same object as this, set at the start of onCreate.
     */
    protected Activity mContext;

    /**
     * 布局里的标题栏; 没有布局(getLayoutResID()返回null)的页面为null, 也不调用setTitleBar
     */
    protected TitleBar mTitleBar;

    /**
     * 为true时, 软键盘弹出时点输入框以外的地方只收起软键盘, 这次点击不传给下面的view
     */
    private boolean clickShouldRspAfterSoftInputHide;

    /**
     * 标题栏是否已加上状态栏的高度
     */
    private boolean titleBarFitted;

    /**
     * @return 页面布局, 为null时不设置布局
     */
    protected abstract Integer getLayoutResID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Integer layoutResID = getLayoutResID();
        if (layoutResID != null) {
            setContentView(layoutResID);
            // Null when the layout has no R.id.title_bar; the later code checks for this.
            mTitleBar = findViewById(R.id.title_bar);
        }
        // Runs after the title bar is found, so fitTitleBar can adjust it, and before the hooks,
        // so a subclass that calls transStatusBar(false) in a hook overrides this.
        transStatusBar(true);

        initIntent();
        initData();
        if (mTitleBar != null) {
            setTitleBar(mTitleBar);
        }
        initView();
        initListener();
        loadData();
    }

    /**
     * 默认: 左边返回键
     */
    public void setTitleBar(TitleBar titleBar) {
        // The back icon has empty text. The click goes through onBackPressed, so any subclass
        // override of onBackPressed also applies.
        titleBar.setLeft(R.drawable.ic_app_back, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void initIntent() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void loadData() {
    }

    /**
     * @param trans true: 透明状态栏, 布局画到状态栏下面, 标题栏加上状态栏的高度;
     *              false: 不透明状态栏, 布局从状态栏下面开始
     */
    protected void transStatusBar(boolean trans) {
        Window window = getWindow();
        // Per the Android Window API, setStatusBarColor only takes effect when
        // FLAG_TRANSLUCENT_STATUS is off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Only the two layout flags are cleared first, so the other system UI bits the decor view
        // already has stay as they were.
        int visibility = decorView.getSystemUiVisibility() & ~layoutFlags;
        if (trans) {
            decorView.setSystemUiVisibility(visibility | layoutFlags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            decorView.setSystemUiVisibility(visibility);
            window.setStatusBarColor(Color.BLACK);
        }
        fitTitleBar(trans);
    }

    /**
     * 画到状态栏下面时, 标题栏加高状态栏的高度并以同样的上边距让出它, 内容仍在原来的高度里
     */
    private void fitTitleBar(boolean fit) {
        // Returns early when there is no title bar or it is already in the requested state, so
        // repeated calls never add the height twice.
        if (mTitleBar == null || titleBarFitted == fit) {
            return;
        }
        // Example: with statusBarHeight 24, fitting turns a 48 px bar into 72 px and adds 24 to
        // its top padding; unfitting subtracts the same amounts.
        int offset = fit ? Env.statusBarHeight : -Env.statusBarHeight;
        ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
        // Only a fixed height is changed. MATCH_PARENT and WRAP_CONTENT are negative constants and
        // are left alone, and in that case the padding alone makes room for the status bar.
        if (lp != null && lp.height > 0) {
            lp.height += offset;
            mTitleBar.setLayoutParams(lp);
        }
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + offset,
                mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        titleBarFitted = fit;
    }

    public void setClickShouldRspAfterSoftInputHide(boolean clickShouldRspAfterSoftInputHide) {
        this.clickShouldRspAfterSoftInputHide = clickShouldRspAfterSoftInputHide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked. The later events of the same gesture go to super as
        // usual.
        if (clickShouldRspAfterSoftInputHide && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            // Touches inside the focused EditText pass through, so moving the cursor and selecting
            // text still work.
            if (focus instanceof EditText && !isTouchInView(focus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 软键盘确实被收起时, 这次点击只用来收起软键盘
                if (imm.hideSoftInputFromWindow(focus.getWindowToken(), 0)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchInView(View view, MotionEvent ev) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // The touch's raw coordinates are tested against the visible rectangle of the view as
        // reported by getGlobalVisibleRect.
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    /**
     * 收起输入框的软键盘
     */
    public void hideInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 盖在整个页面上的容器(布局里的R.id.fl_full_container), 用来显示引导等
     */
    public View getFullContainer() {
        // Null when the layout has no view with this id.
        return findViewById(R.id.fl_full_container);
    }

    /**
     * The layout must contain R.id.fl_full_container, and it must be a ViewGroup.
     */
    public void addView2FullContainer(View view) {
        ((ViewGroup) getFullContainer()).addView(view);
    }
}
