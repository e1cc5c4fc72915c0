package com.base.bgcplugin.exception;

/**
 * A hook into the framework (instrumentation, activity manager, layout inflater) failed: the
 * framework's initialization fails with it.
 */
public class HookException extends InitializationException {

    public HookException(String message) {
        super(message);
    }

    public HookException(String message, Throwable cause) {
        super(message, cause);
    }
}
