/*
 * Turns a request error into a short toast. Unknown-host, socket and timeout errors get the
 * no-network message, and every other error gets the generic request-failure message. Nothing is
 * shown when the application context or the error is null.
 */
package cn.com.melneria.shopping.common.utils;

import android.content.Context;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.ShoppingApplication;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ExceptionUtils {

    public static void exceptionHandler(Throwable error) {
        Context context = ShoppingApplication.mAppContext;
        if (context == null || error == null) {
            return;
        }
        if (error instanceof UnknownHostException
                || error instanceof SocketException
                || error instanceof SocketTimeoutException
                || error instanceof ConnectTimeoutException) {
            ToastUtils.showShort(context.getString(R.string.notify_no_network));
        } else {
            ToastUtils.showShort(context.getString(R.string.request_fail));
        }
    }
}
