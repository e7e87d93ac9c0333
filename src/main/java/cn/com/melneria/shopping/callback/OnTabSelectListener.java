/*
 * Listener that receives the TabSelectDialog, the chosen position and that position's TabInfo.
 */
package cn.com.melneria.shopping.callback;

import cn.com.melneria.shopping.common.widget.dialog.TabSelectDialog;
import cn.com.melneria.shopping.model.TabInfo;

public interface OnTabSelectListener {
    public void onSelect(TabSelectDialog dialog, int position, TabInfo tab);
}
