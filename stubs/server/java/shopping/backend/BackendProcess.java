/*
 * Stand-in for the app's backend (test and start-driver use only): starts the replacement server
 * as its own process (so Robolectric's Conscrypt setup in this JVM does not touch its TLS), once
 * per JVM and only if nothing answers on port 443 yet; waits until it answers and stops it when
 * this JVM exits (or, failing that, when its standard input closes). Paths are taken from the
 * working directory, the project root under Maven. Its log, with the SMS codes it "sends", is
 * target/backend.log.
 */
package shopping.backend;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class BackendProcess {

    private static Process process;

    private BackendProcess() {
    }

    public static synchronized void ensureStarted() {
        if (answering()) return;
        File root = new File(System.getProperty("user.dir"));
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-Dbackend.watchStdin=true");
        cmd.add("-Dbackend.data=" + new File(root, "stubs/server/data"));
        cmd.add("-Dbackend.keystore=" + new File(root, "target/tls/server.p12"));
        cmd.add("-Dbackend.log=" + new File(root, "target/backend.log"));
        cmd.add(Backend.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(root, "target/backend.out")));
        try {
            process = pb.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend", e);
        }
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                started.destroy();
            }
        }));
        long deadline = System.currentTimeMillis() + 60000;
        while (!answering()) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the backend did not start: see target/backend.out");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean answering() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
                // closed anyway
            }
        }
    }
}
