package cn.com.melneria.shopping.common.widget.pageindicator;

/**
 * 
 * @描述: <这个接口主要用于PagerAdapter，以通知确定该页面应使用哪种资源显示Icon>.
 */
public interface IconPagerAdapter {
	/**
	 * 获取Icon资源Id用于表示选中
	 * @param index The position within the adapter's data set
	 * @return Resource ID of the icon to be used to represent the item at the specified position in this adapter's data set
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}
