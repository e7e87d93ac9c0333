package com.kepler.jd;

/**
 * Stand-in for the JD Kepler SDK's callbacks (com.kepler.jd.Listener): not the vendor's code;
 * written from the app's anonymous implementations.
 */
public interface Listener {

    interface AsyncInitListener {
        void onSuccess();

        void onFailure();
    }

    interface OpenAppAction {
        void onStatus(int status, String url);
    }
}
