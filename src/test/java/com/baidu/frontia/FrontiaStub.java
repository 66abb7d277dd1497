/*
 * The frontia.server property doubles as the started flag: once it is set, it also points every
 * request at the stub.
 */
package com.baidu.frontia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * Starts stubs/frontia-server.js with stubs/accounts.json once for the test run, points the SDK
 * at it, and runs the main looper until an answer arrives.
 */
public final class FrontiaStub {

    private FrontiaStub() {}

    public static synchronized void start() throws Exception {
        // If the property is already set, by an earlier test or from outside, the stub is not
        // started again.
        if (null != System.getProperty("frontia.server")) {
            return;
        }
        // Port 0 lets the server choose a port; its first stdout line is "listening " followed by
        // that port.
        final Process node = new ProcessBuilder("node", "stubs/frontia-server.js", "stubs/accounts.json", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Kills the node process when the JVM exits, since one stub serves the whole run.
        Runtime.getRuntime().addShutdownHook(new Thread(node::destroy));
        String line = new BufferedReader(new InputStreamReader(node.getInputStream())).readLine();
        System.setProperty("frontia.server", "http://127.0.0.1:" + line.substring("listening ".length()));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds from now; past it, the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Runs the main looper's queued messages, which is where request answers are posted.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
