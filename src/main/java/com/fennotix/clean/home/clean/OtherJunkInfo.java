package com.fennotix.clean.home.clean;

/**
 * An entry of a junk group's other-junk list.
 */
public class OtherJunkInfo {
}
