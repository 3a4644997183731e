package brivelin.app.lee;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Loopback HTTP server for tests: serves byte bodies by path, honouring Range unless told not to; and the tests' wait. */
public final class TestServer implements AutoCloseable {
  private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
  private final HttpServer server;
  private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
  private final Map<String, String> types = new ConcurrentHashMap<>();
  /** Requests seen per path. */
  public final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
  public volatile boolean honourRange = true;
  /** This many requests (of any path) answer 500 before the server serves again. */
  public final AtomicInteger failNext = new AtomicInteger();
  /** When set, a body longer than holdAfter bytes stalls after holdAfter bytes until this latch opens. */
  public volatile java.util.concurrent.CountDownLatch hold;
  public volatile int holdAfter;

  public TestServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
    server.start();
  }

  /** Serves stubs/init-config.json, the init config's replacement, and points the app at it (app.init.url). */
  public static TestServer initConfig() throws IOException {
    TestServer server = new TestServer().serve("/app_init4.json", Files.readAllBytes(Paths.get("stubs/init-config.json")),
        "application/json");
    System.setProperty("app.init.url", server.url("/app_init4.json"));
    return server;
  }

  /** Waits up to 10 s for background work, running the main looper meanwhile. */
  public static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  public TestServer serve(String path, byte[] body, String contentType) {
    bodies.put(path, body);
    types.put(path, contentType);
    return this;
  }

  public TestServer serve(String path, String body, String contentType) {
    return serve(path, body.getBytes(StandardCharsets.UTF_8), contentType);
  }

  public String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  private void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
    byte[] body = bodies.get(path);
    if (failNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0 || body == null) {
      ex.sendResponseHeaders(body == null ? 404 : 500, -1);
      ex.close();
      return;
    }
    ex.getResponseHeaders().set("Content-Type", types.get(path));
    int from = 0, to = body.length - 1, status = 200;
    String range = ex.getRequestHeaders().getFirst("Range");
    Matcher m = range == null ? null : RANGE.matcher(range);
    if (honourRange && m != null && m.matches()) {
      from = Integer.parseInt(m.group(1));
      if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
      status = 206;
      ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
    }
    if (honourRange) ex.getResponseHeaders().set("Accept-Ranges", "bytes");
    int len = Math.max(0, to - from + 1);
    if ("HEAD".equals(ex.getRequestMethod())) {
      ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
      ex.sendResponseHeaders(status, -1);
    } else {
      ex.sendResponseHeaders(status, len == 0 ? -1 : len);
      try (OutputStream out = ex.getResponseBody()) {
        java.util.concurrent.CountDownLatch h = hold;
        if (h != null && len > holdAfter) {
          out.write(body, from, holdAfter);
          out.flush();
          try {
            h.await();
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
          out.write(body, from + holdAfter, len - holdAfter);
        } else {
          out.write(body, from, len);
        }
      }
    }
    ex.close();
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
