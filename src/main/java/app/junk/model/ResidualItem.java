/*
 * A junk row for one package's leftover folders, held as a list of paths.
 */
package app.junk.model;

import java.util.List;

/**
 * Folders left behind by an uninstalled app.
 */
public class ResidualItem extends JunkItem {
    public String packageName;
    public List<String> paths;
}
