package com.imofan.android.basic;

/**
 * Stand-in for the Mofang analytics SDK's network speed monitor
 * (com.imofan.android.basic.MFNetSpeedMonitor), which no registry serves. It only keeps the switch;
 * nothing is measured or sent.
 */
public class MFNetSpeedMonitor {

    private static boolean monitorEnable;

    public static void setMonitorEnable(boolean enable) {
        monitorEnable = enable;
    }
}
