package com.base.bgcplugin.exception;

/**
 * An installed plugin could not be loaded: its package, resources or classes.
 */
public class LoadException extends PluginException {

    public LoadException(String message) {
        super(message);
    }

    public LoadException(Throwable cause) {
        super(cause);
    }

    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
