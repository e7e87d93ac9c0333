/*
 * Shows custom toasts through one PcgroupToast, built lazily on the application context and shared
 * by every call. Each show variant picks a layout on that toast, such as mixed, horizontal or
 * vertical content, and passes its image and text. The synchronized variants lock on the class, so
 * calls from different threads fill the shared toast one at a time. Exceptions thrown while
 * filling the toast are printed and swallowed, so a failed toast never reaches the caller.
 * showWarning and showSuccess wrap the two-argument show with fixed failure and success icons.
 */
package cn.com.melneria.shopping.common.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.common.widget.view.PcgroupToast;

public class CustToastUtils {

    /**
     * Created on first use and then reused by every show call.
     */
    private static PcgroupToast pcGroupToast;

    /**
     * Creates the shared toast on first use; a constructor that returns normally yields a non-null
     * object, so this returns true whenever it returns.
     */
    private static boolean initPcGroupToast() {
        if (null == pcGroupToast) {
            pcGroupToast = new PcgroupToast(ShoppingApplication.mAppContext);
        }
        return null != pcGroupToast;
    }

    public synchronized static void show(int type, int topImageResId, String mainText, String textBelowImg) {
        try {
            if (initPcGroupToast()) {
                pcGroupToast.setContent(type, topImageResId, mainText, textBelowImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public synchronized static void show(int topImageResId, String mainText, String textBelowImg) {
        try {
            if (initPcGroupToast()) {
                pcGroupToast.setHorizontalContent(topImageResId, mainText, textBelowImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public synchronized static void show(int topImageResId, String mainText) {
        try {
            if (initPcGroupToast()) {
                // Uses the fixed type 5 with an empty main text, and passes mainText in the
                // text-below-image position.
                pcGroupToast.setContent(5, topImageResId, "", mainText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized static void showVer(int topImageResId, String mainText) {
        try {
            if (initPcGroupToast()) {
                pcGroupToast.setVerticalContent(topImageResId, mainText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized static void show(String mainText, boolean showHalfCircle) {
        try {

            if (initPcGroupToast()) {
                View view = pcGroupToast.getView();
                view.setBackgroundDrawable(null);
                // showHalfCircle selects the ic_toast_bg drawable; otherwise a rounded, filled
                // GradientDrawable is built for the background.
                if(showHalfCircle){
                    view.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.ic_toast_bg));
                }else{
                    // This drawable is configured and then assigned as the view background.
                    GradientDrawable gd = new GradientDrawable();
                    gd.setCornerRadius(10);
                    gd.setColor(Color.parseColor("#90ff0000"));
                    // The radius is converted from 8 dp to pixels for the device's screen density.
                    gd.setCornerRadius(DisplayUtils.convertDIP2PX(view.getContext(), 8));
                    view.setBackgroundDrawable(gd);
                }
                pcGroupToast.setHorizontalContent(mainText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the image alone, using the horizontal layout.
     */
    public synchronized static void show(int topImageResId) {
        try {
            if (initPcGroupToast()) {
                pcGroupToast.setHorizontalContent(topImageResId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the same arguments to setVerticalContent that showVer does.
     */
    public synchronized static void showUpImgDownText(int topImageResId, String textBelowImg) {
        try {
            if (initPcGroupToast()) {
                pcGroupToast.setVerticalContent(topImageResId, textBelowImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized itself, but the show call it makes is. Null or empty text shows nothing.
     */
    public static void showWarning(String messageTxt) {
        if (initPcGroupToast()&&!TextUtils.isEmpty(messageTxt)) {
            CustToastUtils.show(R.drawable.app_toast_failure, messageTxt);
        }
    }

    public static void showSuccess(String messageTxt) {
        if (initPcGroupToast()&&!TextUtils.isEmpty(messageTxt)) {
            CustToastUtils.show(R.drawable.app_toast_sucess, messageTxt);
        }
    }

}
