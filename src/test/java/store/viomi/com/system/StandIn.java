package store.viomi.com.system;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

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
}
