package com.theme.waterglass.forsolo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in server (stubs/StandInServer.java) for the tests on a copy of its data files,
 * and points the app at it through http.proxyHost and http.proxyPort.
 */
public final class StandIn {
    private static Path data;
    private static final List<String> printed = new ArrayList<>();

    public static synchronized void start() throws IOException {
        if (data != null) {
            return;
        }
        data = Files.createTempDirectory("standin");
        for (String name : new String[] { "theme-config.properties", "ads.json", "cover.png" }) {
            Files.copy(Paths.get("stubs", name), data.resolve(name));
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process server = new ProcessBuilder(java, "stubs/StandInServer.java", data.toString()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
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

    /** Replaces one of the server's data files. */
    public static void write(String name, String content) throws IOException {
        Files.write(data.resolve(name), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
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
