/*
 * Binary byte-size constants, each unit 1024 times the one below it.
 */
package app.config;

public class ByteSizes {
    public static final int BYTES_PER_KB = 1024;
    public static final int BYTES_PER_MB = 1024*1024;
    public static final long BYTES_PER_GB = 1024*1024*1024;
}
