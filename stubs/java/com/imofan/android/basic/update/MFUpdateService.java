package com.imofan.android.basic.update;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Mofang SDK's update service (com.imofan.android.basic.update.MFUpdateService):
 * not the vendor's code; written from the app's calls. There is no update server: autoUpdate
 * always finds that there is no update, so no dialog is shown.
 */
public class MFUpdateService {

    public static final int CUSTOM_UPDATEDIALOG = 1;

    private static int updateDialogMode;

    public static void setUpdateDialogMode(int mode) {
        updateDialogMode = mode;
    }

    public static void autoUpdate(Activity activity, int appNameRes, int iconRes) {
        Log.i("MFUpdateService", "no update");
    }
}
