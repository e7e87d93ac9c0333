/*
 * Callbacks for refresh header animation phases: pull-back with a duration and start and end
 * values, pull-down, staying at the top, and the end of a cancelled pull.
 */
package cn.com.melneria.shopping.common.widget.recycleview.refresh;

public interface RefreshAnimatorListener {
    /**
     * 自动回弹的动画
     */
    void onAutoPullBackAnim(int duration, float start, float end);

    /**
     * 回弹动画结果
     */
    void onAutoPullBackAnimEnd();

    /**
     * 执行自动拉低headerview的动画
     */
    void onAutoPullDownAnim(int duration);

    /**
     * headerview停留在头部
     */
    void onStayAnimEnd();

    /**
     * 取消刷新后，类似回弹动画的动画结束后的处理
     */
    void onCancelPullAnimEnd();
}
