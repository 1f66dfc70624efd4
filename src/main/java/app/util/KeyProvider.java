/*
 * Supplies the fixed key text on which the rule database's encryption is based.
 */
package app.util;

/**
 * Key of the junk rule database: JunkScanner.encryptPath and ScanDatabase.decrypt derive their XOR
 * key from it, so the database rows must be written with the same key.
 */
public class KeyProvider {
    public static final String RULE_KEY = "com.fennotix.clean.junk.rule";

    public static String getKey() {
        return RULE_KEY;
    }
}
