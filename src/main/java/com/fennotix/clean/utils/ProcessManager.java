/*
 * Builds a list of name-and-pid pairs by scanning the numeric entries under /proc and reading each
 * one's cmdline file. getRunningProcesses drives the walk, readCmdline turns one cmdline file into
 * a name, and ProcessInfo holds each result and can strip a secondary-process suffix from the
 * name.
 */
package com.fennotix.clean.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists running processes from /proc. Since Android 7 an app sees only its own processes there.
 */
public class ProcessManager {

    public static List<ProcessInfo> getRunningProcesses() {
        List<ProcessInfo> processes = new ArrayList<>();
        // listFiles returns null when /proc cannot be listed, and the empty list is returned then.
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return processes;
        }
        for (File dir : dirs) {
            int pid;
            try {
                // Only numeric entry names are process ids, so entries such as self are skipped
                // when the parse fails.
                pid = Integer.parseInt(dir.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            String name = readCmdline(new File(dir, "cmdline"));
            // A process whose cmdline is empty or could not be read (null) is left out of the
            // result.
            if (name != null && name.length() > 0) {
                processes.add(new ProcessInfo(name, pid));
            }
        }
        return processes;
    }

    /**
     * The first NUL-terminated word of cmdline, the process name; null when unreadable.
     */
    public static String readCmdline(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // This is a single read of at most 256 bytes, so a longer command line is cut there.
            // The name is the bytes before the first NUL, or all the bytes read if there is no
            // NUL.
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            if (length <= 0) {
                return null;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static class ProcessInfo {
        public final String name;
        public final int pid;

        public ProcessInfo(String name, int pid) {
            this.name = name;
            this.pid = pid;
        }

        /**
         * The process name without a ":suffix" of a secondary process.
         */
        public String getPackageName() {
            int colon = name.indexOf(':');
            // The check is colon > 0, so a name that starts with ':' comes back whole.
            // "pkg.app:push" gives "pkg.app", and a name with no colon is returned unchanged.
            return colon > 0 ? name.substring(0, colon) : name;
        }
    }
}
