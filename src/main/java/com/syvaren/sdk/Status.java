/*
 * Names each kind of ad event once and carries per-event detail on derived copies, which leaves
 * the shared constants untouched.
 */
package com.syvaren.sdk;

/**
 * What happened to an ad. The constants are shared and never change: apply and setVariable give a
 * new status of the same kind that carries the values.
 */
public final class Status {
    public static final Status PRESENTED = new Status("PRESENTED");
    public static final Status EXPOSED = new Status("EXPOSED");
    public static final Status CLICKED = new Status("CLICKED");
    public static final Status CLOSED = new Status("CLOSED");
    public static final Status ERROR = new Status("ERROR");
    public static final Status REWARDS = new Status("REWARDS");
    public static final Status VIDEO_START = new Status("VIDEO_START");
    public static final Status VIDEO_PAUSE = new Status("VIDEO_PAUSE");
    public static final Status VIDEO_RESUME = new Status("VIDEO_RESUME");
    public static final Status VIDEO_STOP = new Status("VIDEO_STOP");
    public static final Status VIDEO_COMPLETE = new Status("VIDEO_COMPLETE");
    public static final Status CHANGED = new Status("CHANGED");

    public final String name;
    public final int code;
    public final String message;
    public final int variable;

    /**
     * Constants carry code 0, a null message and variable 0.
     */
    private Status(String name) {
        this(name, 0, null, 0);
    }

    private Status(String name, int code, String message, int variable) {
        this.name = name;
        this.code = code;
        this.message = message;
        this.variable = variable;
    }

    /**
     * Keeps the variable; ERROR.apply(2002, "ad expired") gives an ERROR status with that code and
     * message.
     */
    public Status apply(int code, String message) {
        return new Status(name, code, message, variable);
    }

    /**
     * Keeps code and message, so the two methods chain in either order without losing a value.
     */
    public Status setVariable(int variable) {
        return new Status(name, code, message, variable);
    }

    /**
     * Only the name prints, so a list reads like [PRESENTED, EXPOSED]; equals is identity, so a
     * derived status never equals its constant.
     */
    @Override
    public String toString() {
        return name;
    }
}
