/*
 * Callback that receives the bytes written so far, the total content length, and a completion
 * flag.
 */
package okhttp3;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
