package cn.com.pc.framwork.module.http;

import android.os.Handler;
import android.os.Looper;

/**
 * A RequestCallBack that splits the work: doInBackground runs on the thread that delivers the
 * response (parse there), then onResponse gets its result on the main thread. A failure reaches
 * onFailure on the main thread, with the error code from HttpManager.getExceptionCode.
 */
public abstract class RequestCallBackHandler implements HttpManager.RequestCallBack {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract Object doInBackground(HttpManager.PCResponse response);

    public abstract void onResponse(Object resFromBackground, HttpManager.PCResponse response);

    public abstract void onFailure(int errorCode, Exception e);

    @Override
    public void onReceiveResponse(final HttpManager.PCResponse response) {
        final Object result = doInBackground(response);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(result, response);
            }
        });
    }

    @Override
    public void onReceiveFailure(final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(HttpManager.getExceptionCode(e), e);
            }
        });
    }
}
