/*
 * Shared helpers for the Robolectric tests: write makes a zero-filled file of a given size, and
 * idleUntil steps the main looper while background work finishes.
 */
package com.fennotix.clean;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The tests' file writer and wait. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Writes size zero bytes to file, making its folder first. */
    public static File write(File file, int size) throws IOException {
        // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
        // constructor throws instead.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Runs the main looper in 100 ms steps until done holds, while the code's worker threads go on;
     * fails after a minute.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short sleep lets worker threads run between looper steps, so each poll sees
            // newer state.
            Thread.sleep(10);
        }
        // done is checked once more, so a condition that turned true right at the deadline still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
