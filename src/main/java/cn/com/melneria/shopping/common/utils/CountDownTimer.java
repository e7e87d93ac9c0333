/*
 * A restartable countdown driven by one Handler on the main looper. start records the end time and
 * posts a message. Each handled message then either calls onFinish or calls onTick and posts the
 * next message. mCancelled and the shared lock keep cancel and restart from racing a message
 * already being handled. The time left is recomputed from elapsedRealtime each step, so late
 * messages do not push the end back.
 */
package cn.com.melneria.shopping.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时，和 android.os.CountDownTimer 一样按间隔回调 onTick，结束时回调 onFinish，
 * 另外在 start 时先回调 onStart。回调都在主线程。
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onStart();

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Starts (or restarts) the countdown: onStart first, then one onTick right away.
     */
    public synchronized final CountDownTimer start() {
        mCancelled = false;
        // Pending messages are cleared first so a restart never leaves two chains of ticks
        // running.
        mHandler.removeMessages(MSG);
        onStart();
        // A length of zero or less finishes right after onStart, with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * Stops the countdown; onFinish is not called.
     */
    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                // Drops a message that was already dispatched when cancel removed the rest.
                if (mCancelled) {
                    return;
                }
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long tickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long delay;
                    if (millisLeft < mCountdownInterval) {
                        // The last step waits only for the time that is left.
                        delay = millisLeft - (SystemClock.elapsedRealtime() - tickStart);
                    } else {
                        // Time spent in onTick is taken off the next wait, and whole intervals are
                        // skipped when onTick overran. For example, interval 1000 with a 2300 ms
                        // onTick gives -1300, then -300, then a wait of 700.
                        delay = mCountdownInterval - (SystemClock.elapsedRealtime() - tickStart);
                        while (delay < 0) {
                            delay += mCountdownInterval;
                        }
                    }
                    // Clamped at 0 because the last-step delay goes negative when onTick outlasts
                    // the time left.
                    sendMessageDelayed(obtainMessage(MSG), Math.max(delay, 0));
                }
            }
        }
    };
}
