/*
 * Footer contract for a loading list: exposes its View and original height, holds an int state
 * whose values are the STATE_ constants below, and takes a loading hint, a loading drawable
 * resource and a no-more hint.
 */
package cn.com.melneria.shopping.common.widget.recycleview.refresh;

import android.view.View;

/**
 * 主要定义ILoaderFooter的一些方法，泰课让你更好的自定义Loader
 */
public interface BaseLoaderFooter {
    public static final int STATE_IDE = -1;// 初始状态
    public static final int STATE_LOADING = 0;// 加载状态
    public static final int STATE_COMPLETE = 1;// 加载完成状态
    public static final int STATE_NOMORE = 2;// 没有更多数据的状态
    public static final int STATE_SCROLL = 3;// 滑动进度条状态
    public static final int STATE_ONLY_OTHER = 4;// 仅限其他页
    public static final int STATE_JUMP = 5;// 仅限跳转

    /**
     * 获取PullToLoaderFootView的的view
     * @return
     */
    public View getView();
    public int getOriginHeight();

    public void setState(int state);

    public int getState();

    public void setLoadingHint(String hint);

    public void setLoadImageView(int drawable);

    public void setNoMoreHint(String hint);

}
