/*
 * Serializable event object carrying a single public int value.
 */
package com.fennotix.clean.home.clean.event;

import java.io.Serializable;

public class CoolDownEvent implements Serializable {
    public int value;
}
