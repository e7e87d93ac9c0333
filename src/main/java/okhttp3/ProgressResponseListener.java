/*
 * Callback that receives the bytes read so far, the total content length, and a completion flag.
 */
package okhttp3;

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
