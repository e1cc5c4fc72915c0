package com.base.bgcplugin.exception;

/**
 * The framework or a plugin could not be set up: a directory, a copy, a hook or a plugin file
 * that was refused.
 */
public class InitializationException extends PluginException {

    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(Throwable cause) {
        super(cause);
    }

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
