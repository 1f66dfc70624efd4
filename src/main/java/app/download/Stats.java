/*
 * Three public int counters that start at zero and are set directly.
 */
package app.download;

public class Stats {
    public int active;
    public int completed;
    public int failed;

    public Stats(){}
}
