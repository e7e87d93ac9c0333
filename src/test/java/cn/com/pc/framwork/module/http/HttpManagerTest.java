/*
 * Checks how HttpManager builds requests and how its three request types behave, against a
 * throwaway HTTP server on 127.0.0.1. setUp starts the server with two handlers: /echo records
 * what a request carried, and /count answers a growing "vN" with the current status. setUp also
 * builds a fresh manager. Each test issues requests and compares the ordered events a Recorder
 * collected, as "network:…", "cache:…" or "failure". await pumps the main looper between sleeps so
 * the posted callbacks run on the test thread, and tearDown stops the server and its threads.
 */
package cn.com.pc.framwork.module.http;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HttpManager set up as the app does (Builder.build), against a local HTTP server: parameters and
 * forms reach the server, and the request types use the network and the cache as the code says.
 * Callbacks go through RequestCallBackHandler, so they arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {

    private HttpServer server;
    private ExecutorService serverExecutor;
    /**
     * Holds the port the system actually picked, because the server binds to port 0.
     */
    private String base;
    private HttpManager manager;

    /** /count answers "v1", "v2", ... with this status. */
    private volatile int status = 200;
    /**
     * Counts every /count request, 500 answers included. JUnit builds a new instance per test, so
     * each test's first answer is "v1".
     */
    private final AtomicInteger hits = new AtomicInteger();

    /** What the last /echo request carried. */
    private volatile String method, query, body, contentType, pcAgent;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port and backlog 0 takes the system default, so
        // tests never clash over a fixed port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Server threads write these fields while the test thread reads them once the
                // callback has arrived.
                method = exchange.getRequestMethod();
                // getRawQuery keeps the encoding as sent and returns null when the URL has no
                // query.
                query = exchange.getRequestURI().getRawQuery();
                body = read(exchange.getRequestBody());
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                pcAgent = exchange.getRequestHeaders().getFirst("PC-Agent");
                reply(exchange, 200, "ok");
            }
        });
        // HttpServer matches contexts by path prefix, so /count/force, /count/network and
        // /count/cache all reach this handler while staying separate URLs and cache entries.
        server.createContext("/count", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, status, "v" + hits.incrementAndGet());
            }
        });
        // A cached pool gives each exchange a thread of its own; server.stop doesn't end a
        // caller-supplied executor, hence shutdownNow in tearDown.
        serverExecutor = Executors.newCachedThreadPool();
        server.setExecutor(serverExecutor);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        Application app = RuntimeEnvironment.getApplication();
        manager = new HttpManager.Builder(app).build();
    }

    @After
    public void tearDown() {
        server.stop(0);
        serverExecutor.shutdownNow();
    }

    @Test
    public void getCarriesParamsAndPostSendsForm() throws Exception {
        // LinkedHashMap keeps insertion order, and the exact query and body strings asserted below
        // depend on it.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("q", "x y");
        Recorder get = new Recorder();
        manager.asyncRequest(base + "/echo?x=0", get, HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.GET, "get", null, params);
        assertEquals(Arrays.asList("network:ok"), await(get, 1));
        assertEquals("GET", method);
        // The URL's own x=0 stays first, the params follow in map order, and the space in "x y" is
        // form-encoded as '+'.
        assertEquals("x=0&a=1&q=x+y", query);
        assertEquals("SampleGroup Android APP", pcAgent);
        assertTrue("doInBackground runs off the main thread", get.parsedOffMain);

        Map<String, String> form = new LinkedHashMap<>();
        form.put("name", "张三");
        form.put("n", "2");
        Recorder post = new Recorder();
        manager.asyncRequest(base + "/echo", post, HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "post", null, form);
        assertEquals(Arrays.asList("network:ok"), await(post, 1));
        assertEquals("POST", method);
        // A POST sends the form in the body, so the URL carries no query and getRawQuery returns
        // null.
        assertNull(query);
        // Each of the two Chinese characters becomes three UTF-8 bytes, giving six %XX escapes,
        // followed by &n=2.
        assertEquals("name=%E5%BC%A0%E4%B8%89&n=2", body);
        assertEquals("application/x-www-form-urlencoded", contentType);
    }

    @Test
    public void forceNetworkAlwaysAsksTheServerAndReportsFailure() throws Exception {
        String url = base + "/count/force";
        assertEquals(Arrays.asList("network:v1"), request(url, HttpManager.RequestType.FORCE_NETWORK, 1));
        assertEquals(Arrays.asList("network:v2"), request(url, HttpManager.RequestType.FORCE_NETWORK, 1));

        // With 500, FORCE_NETWORK reports onFailure and no cached answer, even though v1 and v2
        // were received before.
        status = 500;
        assertEquals(Arrays.asList("failure"), request(url, HttpManager.RequestType.FORCE_NETWORK, 1));
    }

    @Test
    public void networkFirstFallsBackToTheCacheWhenTheNetworkFails() throws Exception {
        String url = base + "/count/network";
        assertEquals(Arrays.asList("network:v1"), request(url, HttpManager.RequestType.NETWORK_FIRST, 1));

        status = 500;
        // The 500 reply (hit 2) is dropped, and the v1 stored by the first call comes back tagged
        // as cache.
        assertEquals(Arrays.asList("cache:v1"), request(url, HttpManager.RequestType.NETWORK_FIRST, 1));

        // Stopping the server turns the failure into a connection error instead of an HTTP status,
        // and the cache still answers.
        server.stop(0);
        assertEquals(Arrays.asList("cache:v1"), request(url, HttpManager.RequestType.NETWORK_FIRST, 1));
    }

    @Test
    public void cacheFirstGivesTheCacheThenTheNetwork() throws Exception {
        String url = base + "/count/cache";
        // nothing cached yet: only the network answer
        assertEquals(Arrays.asList("network:v1"), request(url, HttpManager.RequestType.CACHE_FIRST, 1));
        // cached: the cached answer first, then the new network answer
        assertEquals(Arrays.asList("cache:v1", "network:v2"), request(url, HttpManager.RequestType.CACHE_FIRST, 2));
    }

    /**
     * A fresh Recorder per call keeps events from earlier requests out of the returned list.
     */
    private List<String> request(String url, HttpManager.RequestType type, int count) throws InterruptedException {
        Recorder recorder = new Recorder();
        manager.asyncRequest(url, recorder, type, "test");
        return await(recorder, count);
    }

    /**
     * Runs the main looper until {@code count} callbacks arrived (10 s at most), then a little
     * longer so that an extra callback would show too.
     */
    private static List<String> await(Recorder recorder, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // The sleep lets the manager's worker and the server threads progress; idle then runs
        // whatever callbacks they posted to the main looper.
        while (recorder.events.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // For example, a CACHE_FIRST call expecting one answer would show a surplus second event
        // here.
        long settle = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < settle) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Returns a copy, so events arriving after the return don't change the list being
        // asserted.
        return new ArrayList<>(recorder.events);
    }

    private static class Recorder extends RequestCallBackHandler {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Starts true and can only turn false, so one doInBackground run on the main looper fails
         * the check in the first test.
         */
        volatile boolean parsedOffMain = true;

        @Override
        public Object doInBackground(HttpManager.PCResponse response) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                parsedOffMain = false;
            }
            return response.getResponse();
        }

        @Override
        public void onResponse(Object resFromBackground, HttpManager.PCResponse response) {
            // The response's own type picks the prefix, which tells a cache hit from a network
            // reply for the same URL.
            String source = response.getResponseType() == HttpManager.RESPONSE_TYPE_CACHE ? "cache:" : "network:";
            events.add(source + resFromBackground);
        }

        @Override
        public void onFailure(int errorCode, Exception e) {
            events.add("failure");
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads to end of stream so the whole body is captured before it is decoded as UTF-8.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // Headers must go out before the body; the exact byte length makes the response
        // fixed-length, and closing the stream ends the exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
