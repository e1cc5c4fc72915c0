/*
 * Idle.until drains the main looper, checks the condition and sleeps 10 ms between rounds, and
 * fails the test if 60 seconds of wall time pass first.
 */
package com.evrimex.integrate;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until a condition holds: requests answer on background threads. */
public final class Idle {

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            ShadowLooper.idleMainLooper();
            // Checked only after idling, so callbacks that background threads posted to the main
            // looper have already run.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop; otherwise the sleep gives the background
                // threads time to post.
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
