package com.kepler.jd.sdk.bean;

/**
 * Stand-in for the JD Kepler SDK's attached parameters (com.kepler.jd.sdk.bean.KeplerAttachParameter):
 * not the vendor's code; the app only creates an empty one.
 */
public class KeplerAttachParameter {
}
