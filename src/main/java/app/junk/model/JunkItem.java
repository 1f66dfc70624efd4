/*
 * The base row of every junk group, holding the name, byte size and check state that all
 * subclasses share.
 */
package app.junk.model;

/**
 * One row of a junk group. state is the check state: 0 unchecked, 1 checked, 2 partly checked.
 */
public class JunkItem {
    public String name;
    public long size;
    public int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
