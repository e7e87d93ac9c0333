package cn.com.melneria.shopping;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: lets TabHost run its own addTab, so MainActivity's tab indicators reach the
 * TabWidget (Robolectric's default ShadowTabHost keeps them away). Registered in
 * robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
