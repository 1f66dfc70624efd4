/*
 * Serializable carrier for one long size value; the code does not fix its unit.
 */
package com.fennotix.clean.home.clean;

import java.io.Serializable;

public class JunkCleanEvent implements Serializable {
    public long size;
}
