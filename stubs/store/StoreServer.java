/**
 * Stand-in for the Google Play store's app details page, which UpdateChecker reads and which
 * cannot be reached here. Run: java stubs/store/StoreServer.java CATALOG [PORT]
 * <p/>
 * It binds to the loopback address only (PORT 0 or absent: a free port), prints
 * "StoreServer listening on 127.0.0.1:PORT" and answers GET .../details?id=PKG from CATALOG, a file
 * of package=version lines read at each request:
 * - a package not in the catalog: 404;
 * - an empty version (pkg=): a details page without a version element;
 * - otherwise a details page whose itemprop="softwareVersion" element holds the version as written,
 *   so "pkg=Varies with device" gives the page of an app with several APKs.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class StoreServer {

    public static void main(String[] args) throws Exception {
        final String catalog = args[0];
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
            Properties versions = new Properties();
            try (FileInputStream in = new FileInputStream(catalog)) {
                versions.load(in);
            }
            String version = versions.getProperty(id);
            byte[] page = new byte[0];
            int code = 404;
            if (version != null) {
                code = 200;
                page = ("<html><body><h1>" + id + "</h1>"
                        + (version.isEmpty() ? "" : "<div itemprop=\"softwareVersion\"> " + version + " </div>")
                        + "</body></html>").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(code, page.length == 0 ? -1 : page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        System.out.println("StoreServer listening on 127.0.0.1:" + server.getAddress().getPort());
    }
}
