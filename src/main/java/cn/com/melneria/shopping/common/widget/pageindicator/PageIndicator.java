package cn.com.melneria.shopping.common.widget.pageindicator;

import android.support.v4.view.ViewPager;

/**
 * 
 * 类别说明：这是一个简单的接口,它提供了一个页面指示器将的基本功能。<br>
 * 与ViewPager有交互，大多是控制ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * 绑定ViewPager
	 */
	void setViewPager(ViewPager view);

	/**
	 * 绑定ViewPager设置哪个页面选中，
	 * 与{@link ViewPager#setCurrentItem(int)}.作用相同
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	  *绑定ViewPager设置哪个页面选中，
	  * 与{@link ViewPager#setCurrentItem(int)}.作用相同
	 */
	void setCurrentItem(int item);
	/**
	 * 通知数据发生改变时执行
	 * 被调用 {@link android.support.v4.view.PagerAdapter#notifyDataSetChanged()}.
	 */
	void notifyDataSetChanged();

	/**
	 * 设置ViewPager改变页面时监听器，与{@link ViewPager.OnPageChangeListener}同相同
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
