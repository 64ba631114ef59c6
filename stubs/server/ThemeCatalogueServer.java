// Stands in for the theme catalogue server, which can't be had: serves the four GETs of the theme
// store and the theme widget, and the preview images they name, from data/themes.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * data/themes/catalogue.txt holds one theme a line: lists|id|name|package|image|width|height, where
 * lists names the answers the theme is in (pager, grid, free, slide) and image a file in
 * data/themes/images. The folder is stubs/server/data/themes under the working directory (the
 * project's base directory when Maven runs), or the system property theme.data.
 * Free themes come FREE_PAGE at a time from the 1-based index given as id, with moreitems telling
 * whether any follow.
 * Run: java -cp target/classes server.ThemeCatalogueServer [port] (port 8731 by default, the one
 * of R.string.theme_server_url).
 */
public class ThemeCatalogueServer {
    static final int FREE_PAGE = 2;
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8731);
    }

    public static synchronized void start(int port) throws IOException {
        final Path data = Paths.get(System.getProperty("theme.data", "stubs/server/data/themes"));
        final List<String[]> themes = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("catalogue.txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                themes.add(line.split("\\|"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/MegaLauncher/mega_theme_trending_autoscroll.php", new ListHandler(themes, "pager", "pager"));
        server.createContext("/MegaLauncher/mega_theme_trending_grid.php", new ListHandler(themes, "grid", "grid"));
        server.createContext("/MegaLauncher/mega_theme_free.php", new ListHandler(themes, "free", "themes"));
        server.createContext("/MegaLauncher/mega_slide_more.php", new ListHandler(themes, "slide", "themes"));
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Path file = data.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
                if (Files.isRegularFile(file)) {
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers {"<key>":[the themes of list <list>...]}; the free list is paged by its id parameter. */
    static class ListHandler implements HttpHandler {
        private final List<String[]> themes;
        private final String list;
        private final String key;

        ListHandler(List<String[]> themes, String list, String key) {
            this.themes = themes;
            this.list = list;
            this.key = key;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            List<String[]> found = new ArrayList<>();
            for (String[] theme : themes) {
                if (("," + theme[0] + ",").contains("," + list + ",")) {
                    found.add(theme);
                }
            }
            int from = 0;
            int to = found.size();
            if (list.equals("free")) {
                String query = exchange.getRequestURI().getQuery();
                from = Math.max(0, (query != null && query.startsWith("id=") ? Integer.parseInt(query.substring(3)) : 1) - 1);
                to = Math.min(to, from + FREE_PAGE);
            }
            String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
            StringBuilder json = new StringBuilder("{\"" + key + "\":[");
            for (int i = from; i < to; i++) {
                String[] t = found.get(i);
                json.append(i > from ? "," : "")
                        .append("{\"id\":").append(quote(t[1]))
                        .append(",\"name\":").append(quote(t[2]))
                        .append(",\"package\":").append(quote(t[3]))
                        .append(",\"source\":").append(quote(t[4].equals("NA") ? "NA" : images + t[4]))
                        .append(",\"width\":").append(Integer.parseInt(t[5]))
                        .append(",\"height\":").append(Integer.parseInt(t[6])).append('}');
            }
            json.append(']');
            if (list.equals("free")) {
                json.append(",\"moreitems\":").append(to < found.size());
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            send(exchange, 200, json.append('}').toString().getBytes(StandardCharsets.UTF_8));
        }

        private static String quote(String s) {
            return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
    }
}
