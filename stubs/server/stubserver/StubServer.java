/*
 * Stand-in for the app's backend (development and tests only). A small HTTP server on 127.0.0.1
 * that answers the app's form posts at any path: WGA_API_REQUEST (PROJECT_ELEMENTS and
 * ENTITY_PROCESS, framed by the response markers, with the optional WGA_API_AUTH), user_email
 * (raw Y or N) and payment_intent (raw JSON or ERROR). The data comes from data.json, loaded
 * fresh on every start, or from the caller (tests start it on a changed copy); see Store for the
 * work itself.
 *
 * Run: java -cp <test classes>:<android-all jar> stubserver.StubServer [port]   (default 8765)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class StubServer {

  private static final String START = "_$WGA_API_RESPONSE_START$_";
  private static final String END = "_$WGA_API_RESPONSE_END$_";

  private final HttpServer http;
  private final Store store;

  private StubServer(HttpServer http, Store store) {
    this.http = http;
    this.store = store;
  }

  /** The sample data (stubs/server/data.json), read fresh: tests change a copy for one run. */
  public static JSONObject sampleData() {
    try {
      return Store.parse(Files.readString(Path.of("stubs/server/data.json")));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Loads the data file and starts listening on 127.0.0.1; port 0 takes any free port. */
  public static StubServer start(int port) {
    return start(port, sampleData());
  }

  /** Starts listening on 127.0.0.1 with the given data (its SETTINGS, DEFINITIONS and TABLES). */
  public static StubServer start(int port, JSONObject data) {
    try {
      Store store = new Store(data);
      HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      StubServer server = new StubServer(http, store);
      http.createContext("/", server::handle);
      http.start();
      return server;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public int getPort() {
    return http.getAddress().getPort();
  }

  /** The first stored row of the table whose column has the value (tests read what the app wrote). */
  public JSONObject row(String table, String column, String value) { synchronized (store) { return store.find(table, column, value); } }

  public void stop() {
    http.stop(0);
  }

  public static void main(String[] args) {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    StubServer server = start(port);
    Store.log("listening on http://127.0.0.1:" + server.getPort() + "/shop/api_18/shop_api/api.php");
  }

  private void handle(HttpExchange exchange) throws IOException {
    String reply;
    try {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String query = exchange.getRequestURI().getRawQuery();
      Map<String, String> form = parseForm(query == null ? body : query + "&" + body);
      synchronized (store) {
        reply = answer(form);
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      reply = START + wrapError(500, "Server error: " + e) + END;
    }
    byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** The form field present picks the handler. */
  private String answer(Map<String, String> form) {
    if (form.containsKey("WGA_API_REQUEST")) {
      return START + api(form.get("WGA_API_REQUEST"), form.get("WGA_API_AUTH")) + END;
    }
    if (form.containsKey("user_email")) {
      String email = form.get("user_email");
      Store.log("user_email " + email);
      return store.userExists(email) ? "Y" : "N";
    }
    if (form.containsKey("payment_intent")) {
      return store.paymentIntent(form.get("payment_intent"));
    }
    return START + wrapError(400, "Unknown request") + END;
  }

  private String api(String requestText, String authText) {
    try {
      JSONObject request = Store.parse(requestText);
      Store.Session session = store.session(authText);
      String type = Store.str(request.opt("TYPE"));
      switch (type) {
        case "PROJECT_ELEMENTS":
          Store.log("PROJECT_ELEMENTS");
          return store.projectElements().toString();
        case "ENTITY_PROCESS":
          return store.process(request.optJSONArray("ENTITIES"), session).toString();
        default:
          return wrapError(400, "Unknown request type '" + type + "'");
      }
    } catch (Store.ApiError e) {
      Store.log("error " + e.status + " " + e.getMessage());
      return wrapError(e.status, e.getMessage());
    }
  }

  private static String wrapError(int status, String message) {
    return Store.put(new JSONObject(), "ERROR", Store.error(status, message)).toString();
  }

  /** Form fields by name, URL-decoded ("+" is a space). */
  private static Map<String, String> parseForm(String text) {
    Map<String, String> form = new HashMap<>();
    for (String pair : text.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int equals = pair.indexOf('=');
      String name = equals < 0 ? pair : pair.substring(0, equals);
      String value = equals < 0 ? "" : pair.substring(equals + 1);
      form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return form;
  }
}
