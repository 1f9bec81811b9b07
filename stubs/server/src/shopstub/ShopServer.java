// Stand-in for the shop's server; see the comment on the class below.
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/*
 * Stands in for the shop's server (a.shop.example, api.shop.example, api.store.example, h5.shop.example: the path
 * decides, not the host), its SMS gateway (codes go to stdout) and its billing (pay requests answer unpaid).
 * Catalogue and seed accounts: shop-data.txt. Test control, on paths the app never uses, answers plain text
 * (HTTP 200, or 409 with the reason):
 *   GET /stub/sms?phone=P                           the last SMS code sent to P, any purpose (404 if none)
 *   GET /stub/{orders|consigns|appraisals|wishes}?phone=P   one line per item, tab-separated key=value
 *   GET|POST /stub/orders/{id}/{action}             pay 0->1; ship 1->2 (courier: ?courier=code or the first,
 *                                                   waybill, trace); deliver: parcel signed (stays 2 until
 *                                                   receipt); agree: return 7->8;
 *                                                   refund 15|10->17 (credits the wallet, adds a bill)
 *   GET|POST /stub/consigns/{id}/{pass|sell}        1->2, 2->3
 *   GET|POST /stub/appraisals/{id}/finish?result=R  status 1 with result R (HTML)
 *   GET /stub/images                                count of uploaded images, then their URLs
 * Answers to actions read "status=<new status>".
 */
public class ShopServer {

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts once per JVM, whatever class loader runs it; serving threads are daemons. */
    public static synchronized void start() {
        if (System.getProperty("shopstub.started") != null) return;
        System.setProperty("java.awt.headless", "true");
        Exception[] failed = new Exception[1];
        Thread t = new Thread(() -> {
            try {
                serve();
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failed[0] != null) throw new IllegalStateException("shop stand-in failed to start", failed[0]);
        System.setProperty("shopstub.started", "true");
    }

    private static void serve() throws Exception {
        InetAddress addr = InetAddress.getByName(System.getProperty("shopstub.address", "127.0.0.2"));
        Shop shop = new Shop(new File(System.getProperty("shopstub.data", "stubs/server/shop-data.txt")));
        ExecutorService pool = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "shopstub");
            t.setDaemon(true);
            return t;
        });
        HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 50);
        http.createContext("/", ex -> handle(shop, ex));
        http.setExecutor(pool);
        http.start();
        File ks = new File(System.getProperty("shopstub.keystore", "target/stub-keys/server.p12"));
        if (ks.isFile()) {
            char[] pw = System.getProperty("shopstub.keystore.password", "changeit").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", ex -> handle(shop, ex));
            https.setExecutor(pool);
            https.start();
        } else {
            System.out.println("[shopstub] no keystore at " + ks + ": https not served");
        }
        System.out.println("[shopstub] serving on " + addr.getHostAddress() + " (http 80" + (ks.isFile() ? ", https 443)" : ")"));
    }

    /** One request: method, path segments, every parameter (query, form, JSON body top level) and uploaded files. */
    static final class Req {
        String method;
        String path;
        String host;
        String token = "";
        final Map<String, Object> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final List<String> args = new ArrayList<>();

        /** Matches "METHOD /a/{*}/b" ("*" one segment, kept in args; method "ANY" matches all). */
        boolean at(String m, String pattern) {
            if (!m.equals("ANY") && !m.equals(method)) return false;
            String[] want = pattern.split("/", -1);
            String[] have = path.split("/", -1);
            if (want.length != have.length) return false;
            args.clear();
            for (int k = 0; k < want.length; k++) {
                if (want[k].equals("*")) args.add(have[k]);
                else if (!want[k].equals(have[k])) return false;
            }
            return true;
        }

        String arg(int k) {
            return args.get(k);
        }

        String s(String k) {
            Object v = p.get(k);
            return v == null ? "" : v.toString().trim();
        }

        int num(String k, int dflt) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    private static void handle(Shop shop, HttpExchange ex) {
        int status = 500;
        String type = "text/plain; charset=utf-8";
        byte[] out;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.path = URLDecoder.decode(r.path.replace("+", "%2B"), "UTF-8");
            r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
            form(r, ex.getRequestURI().getRawQuery());
            body(r, ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            Object res = r.path.startsWith("/stub/") ? shop.control(r) : shop.api(r);
            if (res instanceof Map) {
                status = 200;
                type = "application/json; charset=utf-8";
                out = Json.write(res).getBytes(StandardCharsets.UTF_8);
            } else if (res instanceof Shop.Page) {
                Shop.Page pg = (Shop.Page) res;
                status = pg.status;
                type = pg.type;
                out = pg.body;
            } else {
                status = 404;
                out = ("no such request: " + r.method + " " + r.path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            out = ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[shopstub] " + r.method + " " + r.host + r.path + " " + r.p.keySet()
                + (r.files.isEmpty() ? "" : " files " + r.files.keySet()) + " -> " + status
                + (type.startsWith("application/json") ? " " + new String(out, 0, Math.min(out.length, 200), StandardCharsets.UTF_8) : ""));
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    private static void form(Req r, String text) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    @SuppressWarnings("unchecked")
    private static void body(Req r, String type, byte[] b) throws Exception {
        String t = type == null ? "" : type.toLowerCase();
        if (t.startsWith("multipart/form-data")) {
            multipart(r, b, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
            return;
        }
        String text = new String(b, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) r.p.putAll((Map<String, Object>) Json.parse(text));
        else form(r, text);
    }

    private static void multipart(Req r, byte[] b, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) r.files.put(name, content);
                else r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int k = from; k <= b.length - d.length; k++) {
            for (int j = 0; j < d.length; j++) if (b[k + j] != d[j]) continue outer;
            return k;
        }
        return -1;
    }
}
