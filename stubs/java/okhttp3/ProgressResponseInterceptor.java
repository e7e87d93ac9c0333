package okhttp3;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Stand-in for the progress hook of the maker's Glide/OkHttp forks, which can't be had: there
 * GlideUrl.setProgressResponseListener(listener) made the image fetcher report download progress.
 * Here listen(url, listener) keeps the listener for the next request to that url, and this
 * interceptor, added to the image loader's OkHttpClient, reports the bytes read of that response
 * body to it.
 */
public class ProgressResponseInterceptor implements Interceptor {

    private static final Map<String, ProgressResponseListener> listeners = new ConcurrentHashMap<>();

    public static void listen(String url, ProgressResponseListener listener) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null && listener != null) {
            listeners.put(httpUrl.toString(), listener);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        ProgressResponseListener listener = listeners.remove(chain.request().url().toString());
        Response response = chain.proceed(chain.request());
        if (listener == null || response.body() == null) {
            return response;
        }
        final ResponseBody body = response.body();
        final ProgressResponseListener progressListener = listener;
        final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                bytesRead += read != -1 ? read : 0;
                progressListener.onResponseProgress(bytesRead, body.contentLength(), read == -1);
                return read;
            }
        });
        return response.newBuilder().body(new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        }).build();
    }
}
