/*
 * Checked exception with the four usual constructors, each handing its message and cause unchanged
 * to Exception; it adds no fields or behavior of its own.
 */
package com.fennotix.clean.utils;

public class ReflectIllegalArgumentsException extends Exception {

    public ReflectIllegalArgumentsException() {
        super();
    }

    public ReflectIllegalArgumentsException(String message) {
        super(message);
    }

    public ReflectIllegalArgumentsException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectIllegalArgumentsException(Throwable cause) {
        super(cause);
    }
}
