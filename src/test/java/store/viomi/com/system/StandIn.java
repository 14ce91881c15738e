/*
 * Helpers that give the app a server: every start or serve call sets the "server" system property
 * to the new address, so the latest call decides where requests go. start(String) writes the test
 * JSON to a temporary data file for a StandInServer, front puts a delaying or failing server
 * before it and passes paths and queries through, and waitFor runs the main looper so the app's
 * callbacks happen while a test waits.
 */
package store.viomi.com.system;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.ToIntFunction;

import stub.StandInServer;

/** Starts the stand-in server on the given data and points the app's "server" setting at it. */
public final class StandIn {

    private StandIn() {
    }

    public static StandInServer start(File dataFile) throws Exception {
        StandInServer server = new StandInServer(dataFile, 0);
        System.setProperty("server", server.url());
        return server;
    }

    /** A server on test data: the JSON text is written to a data file of its own. */
    public static StandInServer start(String json) throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        File data = new File(dir, "data.json");
        // Every single quote becomes a double quote, so values in the test JSON cannot hold one.
        Files.write(data.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        File files = new File(dir, "files");
        files.mkdirs();
        Files.write(new File(files, "app-9.apk").toPath(), "apk bytes".getBytes(StandardCharsets.UTF_8));
        return start(data);
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * A server before the stand-in, made the app's: it passes a request on after the wait (ms) that wait gives
     * for its path, or answers 503 after it when negative. Stop it in the test.
     */
    public static HttpServer front(StandInServer server, ToIntFunction<String> wait) throws Exception {
        return serve(exchange -> {
            int ms = wait.applyAsInt(exchange.getRequestURI().getPath());
            try {
                // abs lets a negative wait delay its 503 as a positive one delays the answer: -300
                // waits 300 ms, then fails.
                Thread.sleep(Math.abs(ms));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            byte[] body = ms < 0 ? null : new URL(server.url() + exchange.getRequestURI()).openStream().readAllBytes();
            // A length of -1 sends the 503 with no body; a forwarded body goes out whole with its
            // length.
            exchange.sendResponseHeaders(ms < 0 ? 503 : 200, ms < 0 ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
    }

    /** A server of the test's own on this machine, made the app's, that answers with the handler. Stop it in the test. */
    public static HttpServer serve(HttpHandler handler) throws Exception {
        HttpServer own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool handles requests on threads of their own, so one delayed request does not
        // hold up another.
        own.setExecutor(Executors.newCachedThreadPool());
        own.createContext("/", handler);
        own.start();
        System.setProperty("server", "http://127.0.0.1:" + own.getAddress().getPort());
        return own;
    }
}
