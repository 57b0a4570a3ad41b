package uk.co.valvidor.wpdoutage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * The server replacement (stubs/server) as its own process, started once for the test JVM and
 * stopped when it ends; a wait that runs the app's main looper (and its clock) until a condition
 * holds; and the screens the app opens, followed as the system would start them.
 */
public final class TestApp {

    private static Process process;

    private TestApp() {
    }

    public static synchronized void start() throws IOException {
        if (process != null) {
            return;
        }
        process = new ProcessBuilder("bash", "stubs/server/run.sh").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("StubServer listening")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IOException("The server replacement did not start");
        }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // The server's log is not needed; reading it keeps the pipe from filling.
                }
            } catch (IOException ignored) {
                // The process ended.
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /** What the replacement holds for a user. */
    public static JsonObject user(String userId) throws IOException {
        return JsonParser.parseString(call("GET", "/stub/users/" + userId, null)).getAsJsonObject();
    }

    public static String call(String method, String path, String body) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + RuntimeEnvironment.getApplication().getString(R.string.server_address) + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                text.append(line);
            }
            return text.toString();
        }
    }

    /** Runs the main looper, where the app's callbacks arrive, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Waits for the next screen that the app starts, then creates and shows it. */
    public static Activity nextScreen() {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return show(started[0]);
    }

    /** Creates and shows the screen that an intent names. */
    public static Activity show(Intent intent) {
        takeClicks();
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates and shows a screen as the launcher would, with no extras. */
    public static <T extends Activity> T show(Class<T> screen) {
        takeClicks();
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * ButterKnife takes one click until the main looper runs again; a test that ended before it
     * ran leaves the next test's clicks ignored.
     */
    public static void takeClicks() {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
