/*
 * Stand-in for the app's backend (test and start-driver use only): one HTTP request as the
 * handlers see it. Query and form values in one map (a raw '?' inside the query counts as '&',
 * see endpoints.md §1.3), cookies, multipart parts, a JSON body, and the reply being built.
 */
package shopping.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

final class Req {

    final String host;
    final String path;
    final String method;
    final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    final Map<String, String> cookies = new LinkedHashMap<String, String>();
    /** Cookie pieces without '=' (the slider token appended after the session cookie). */
    final List<String> bareCookies = new ArrayList<String>();
    /** Multipart file parts: field name -> bytes. */
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    byte[] body = new byte[0];
    final List<String> setCookies = new ArrayList<String>();

    Req(HttpExchange ex) throws IOException {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) h = "";
        int colon = h.indexOf(':');
        host = (colon >= 0 ? h.substring(0, colon) : h).toLowerCase();
        path = ex.getRequestURI().getRawPath();
        method = ex.getRequestMethod();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) parseForm(q.replace('?', '&'));
        for (String line : nonNull(ex.getRequestHeaders().get("Cookie"))) {
            for (String piece : line.split(";")) {
                String t = piece.trim();
                if (t.isEmpty()) continue;
                int eq = t.indexOf('=');
                if (eq < 0) bareCookies.add(t);
                else if (!cookies.containsKey(t.substring(0, eq).trim())) cookies.put(t.substring(0, eq).trim(), t.substring(eq + 1).trim());
            }
        }
        InputStream in = ex.getRequestBody();
        body = readAll(in);
        String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
        if (enc != null && enc.toLowerCase().contains("gzip") && body.length > 0) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) type = "";
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) parseMultipart(type.substring(b + 9).replace("\"", ""));
        }
    }

    /** First value, or null when absent, empty or the literal text "null". */
    String p(String name) {
        List<String> v = params.get(name);
        if (v == null || v.isEmpty()) return null;
        String s = v.get(0).trim();
        return s.isEmpty() || "null".equals(s) ? null : s;
    }

    /** First non-empty value among several names. */
    String p(String... names) {
        for (String n : names) {
            String v = p(n);
            if (v != null) return v;
        }
        return null;
    }

    int pInt(String name, int def) {
        try {
            return p(name) == null ? def : Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Comma list (possibly absent) as trimmed non-empty items. */
    List<String> list(String name) {
        List<String> out = new ArrayList<String>();
        String v = p(name);
        if (v != null) {
            for (String s : v.split(",")) {
                if (!s.trim().isEmpty() && !"null".equals(s.trim())) out.add(s.trim());
            }
        }
        return out;
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> l = params.get(k);
            if (l == null) params.put(k, l = new ArrayList<String>());
            l.add(v);
        }
    }

    private void parseMultipart(String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<Integer>();
        for (int i = 0; i + sep.length <= body.length; i++) {
            boolean m = true;
            for (int j = 0; j < sep.length && m; j++) m = body[i + j] == sep[j];
            if (m) at.add(i);
        }
        for (int k = 0; k + 1 < at.size(); k++) {
            int start = at.get(k) + sep.length + 2;
            int end = at.get(k + 1) - 2;
            if (end <= start) continue;
            String part = new String(body, start, end - start, StandardCharsets.ISO_8859_1);
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            int dataStart = start + split + 4;
            byte[] data = new byte[end - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attr(head, "name");
            if (head.contains("filename=")) files.put(name == null ? "file" : name, data);
            else if (name != null) {
                List<String> l = new ArrayList<String>();
                l.add(new String(data, StandardCharsets.UTF_8));
                params.put(name, l);
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static List<String> nonNull(List<String> l) {
        return l == null ? new ArrayList<String>() : l;
    }
}
