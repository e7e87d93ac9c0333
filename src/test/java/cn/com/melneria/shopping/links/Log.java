package cn.com.melneria.shopping.links;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import cn.com.melneria.shopping.AppRun;

/** What the backend replacement logged (target/backend.log) after a mark. */
final class Log {

    private static final File FILE = new File("target/backend.log");

    private Log() {
    }

    static long mark() {
        return FILE.length();
    }

    static String since(long mark) {
        try (RandomAccessFile f = new RandomAccessFile(FILE, "r")) {
            long len = f.length();
            if (len < mark) mark = 0;
            byte[] b = new byte[(int) (len - mark)];
            f.seek(mark);
            f.readFully(b);
            return new String(b, StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the app until the log shows text after mark (at most 10 s). */
    static boolean until(final long mark, final String text) {
        return AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return since(mark).contains(text);
            }
        });
    }
}
