/*
 * A junk row for one fixed path from the rule list, with its label.
 */
package app.junk.model;

/**
 * A fixed ad or log path; path and name are also the keys of the rule list's JSON.
 */
public class CleanRule extends JunkItem {
    public String path;
    public String label;
}
