/*
 * Shares one helper server across every test in the JVM. The first start launches it as a child
 * java process over a temp copy of the data files; later calls only restore those files, so each
 * test begins from the same data. The server's first output line sets the proxy properties, and a
 * daemon thread collects later lines into printed, where request consumes them.
 */
package com.theme.waterglass.forsolo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in server (stubs/StandInServer.java) for the tests on a copy of its data files,
 * and points the app at it through http.proxyHost and http.proxyPort.
 */
public final class StandIn {
    /**
     * Null until the first start; after that, the temp folder the server reads on each request and
     * write changes.
     */
    private static Path data;
    /**
     * Guarded by its own monitor, because the reader thread appends while request removes.
     */
    private static final List<String> printed = new ArrayList<>();

    /** Starts the server once; every call puts back the data files of stubs/. */
    public static synchronized void start() throws IOException {
        boolean running = data != null;
        if (!running) {
            data = Files.createTempDirectory("standin");
        }
        for (String name : new String[] { "theme-config.properties", "ads.json", "cover.png" }) {
            Files.copy(Paths.get("stubs", name), data.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        }
        if (running) {
            return;
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process server = new ProcessBuilder(java, "stubs/StandInServer.java", data.toString()).start();
        // The child is destroyed only when the JVM exits, so all test classes reuse it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server prints "HOST PORT". If the server exits first, readLine gives
        // null and split throws a NullPointerException.
        String[] address = out.readLine().split(" ");
        System.setProperty("http.proxyHost", address[0]);
        System.setProperty("http.proxyPort", address[1]);
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (printed) {
                        printed.add(line);
                    }
                }
            } catch (IOException e) {
                // the server stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Starts the manifest's launcher activity as Android would and waits for its config answer. */
    public static Activity launchHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> type = Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), launch).setup().get();
        // The queue's request set is reached by reflection; an empty set means every queued
        // request, including the config request, has finished.
        Set<?> requests = (Set<?>) field(field(activity, "mRequestQueue"), "mCurrentRequests");
        waitFor(requests::isEmpty);
        return activity;
    }

    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Replaces one of the server's data files. */
    public static void write(String name, String content) throws IOException {
        Files.write(data.resolve(name), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time, not looper time, and is checked only between polls.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs work posted to the main thread, and the 10 ms sleep gives background
            // threads time to deliver it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for a request line that the server printed and that holds part, and returns it. */
    public static String request(String part) throws InterruptedException {
        String[] found = new String[1];
        waitFor(() -> {
            synchronized (printed) {
                for (String line : printed) {
                    if (line.contains(part)) {
                        found[0] = line;
                        // Removing the match means two calls with the same part need two printed
                        // lines, and the immediate return stops the loop after the removal.
                        printed.remove(line);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
