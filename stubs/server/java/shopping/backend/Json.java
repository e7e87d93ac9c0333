/*
 * Stand-in for the app's backend (test and start-driver use only): small helpers to build the
 * JSON answers as ordered maps and lists, and to write them (plain, or HTML-safe for pages).
 */
package shopping.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    /** Answers: readable, '=' and '&' left as they are. */
    static final Gson PLAIN = new GsonBuilder().disableHtmlEscaping().create();
    /** Inside HTML attributes and links: '<', '>', '&', '=' and '\'' become \\u escapes. */
    static final Gson SAFE = new Gson();

    private Json() {
    }

    /** An object from alternating keys and values. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> a(Object... items) {
        return new ArrayList<Object>(Arrays.asList(items));
    }

    static String str(Object o) {
        return PLAIN.toJson(o);
    }
}
