/*
 * Kinds of ignore-list row; new values belong only at the end.
 */
package com.fennotix.clean.junk.mode;

/**
 * Types of ignore-list rows; the ordinal is stored in clean_filter.file_type, so the order stays.
 */
public enum ITEMTYPE {
    TITLE,
    CACHE,
    REMAIN,
    APKFILE
}
