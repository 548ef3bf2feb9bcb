// Stand-in for the app's own events server: answers POST .../details with a JSON file when the
// form's id and auth_token match. Usage: DetailsServer <port> <data-file> <id> <auth_token>
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class DetailsServer {
    private DetailsServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: DetailsServer <port> <data-file> <id> <auth_token>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("DetailsServer listening on http://127.0.0.1:"
                + server.getAddress().getPort() + "/details");
    }

    // Binds to 127.0.0.1 only (port 0 picks a free port) and starts serving; stop() to end it.
    public static HttpServer start(int port, final String file, final String id, final String token)
            throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    if (!ex.getRequestURI().getPath().endsWith("details")) {
                        send(ex, 404, "{\"error\":\"not found\"}");
                    } else if (!"POST".equals(ex.getRequestMethod())) {
                        ex.getResponseHeaders().set("Allow", "POST");
                        send(ex, 405, "{\"error\":\"method not allowed\"}");
                    } else {
                        Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
                        if (id.equals(form.get("id")) && token.equals(form.get("auth_token"))) {
                            send(ex, 200, new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                        } else {
                            send(ex, 403, "{\"error\":\"forbidden\"}");
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    send(ex, 500, "{\"error\":\"server error\"}");
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    // application/x-www-form-urlencoded body; the first value of a repeated field wins.
    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!form.containsKey(k)) {
                form.put(k, v);
            }
        }
        return form;
    }
}
