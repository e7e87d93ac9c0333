/*
 * Guide pages report a finished step through this interface, passing their step number.
 */
package cn.com.melneria.shopping.module.main.guide;

public interface SelectFinishListener {

    void onSelectFinish(int position);
}
