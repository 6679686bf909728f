package com.syvaren.sdk;

/**
 * A load error: the code that the listener receives, and the message of the throwable behind it.
 */
public class E extends Exception {
    public final int code;

    public E(int code, Throwable t) {
        super(t.getMessage(), t);
        this.code = code;
    }
}
