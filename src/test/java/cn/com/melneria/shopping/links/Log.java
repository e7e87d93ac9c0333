package cn.com.melneria.shopping.links;

import java.util.List;

import cn.com.melneria.shopping.AppRun;

/** What the backend replacement logged (target/backend.log) after a mark. */
final class Log {

    private Log() {
    }

    static long mark() {
        return AppRun.backendLog().size();
    }

    static String since(long mark) {
        List<String> lines = AppRun.backendLog();
        return String.join("\n", lines.subList((int) Math.min(mark, lines.size()), lines.size()));
    }

    /** Idles the app until the log shows text after mark (at most 30 s). */
    static boolean until(final long mark, final String text) {
        return AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return since(mark).contains(text);
            }
        });
    }
}
