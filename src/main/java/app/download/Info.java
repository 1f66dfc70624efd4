/*
 * Pairs a name with an integer count and nothing else.
 */
package app.download;

public class Info {
    public String name;
    public int count;
}
