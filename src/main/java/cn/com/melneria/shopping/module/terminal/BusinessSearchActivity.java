/*
 * Reuses the link-terminal base screen and changes only its title bar.
 */
package cn.com.melneria.shopping.module.terminal;

import cn.com.melneria.shopping.common.base.BaseLinkTerminalActivity;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

public class BusinessSearchActivity extends BaseLinkTerminalActivity {

	@Override
	public void setTitleBar(TitleBar titleBar) {
		// The base setup runs first, so the title centered below is applied after it.
		super.setTitleBar(titleBar);
		titleBar.setCenterTv(title);
	}

}
