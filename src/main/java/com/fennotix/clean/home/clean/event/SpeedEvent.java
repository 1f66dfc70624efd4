/*
 * Serializable event type with no fields; only its class identifies it.
 */
package com.fennotix.clean.home.clean.event;

import java.io.Serializable;

public class SpeedEvent implements Serializable {
}
