package cn.com.melneria.shopping.callback;

/**
 * 判断子view是否自行处理指定方向的滑动
 */
public interface Scrollable {
    /**
     * @return true if the view handles scrolling in the given direction itself
     */
    boolean canIntercept(int direction);

}
