package com.base.bgcplugin.exception;

/**
 * The plugin framework's failure: every step that installs, loads or hooks ends in one of its
 * subclasses.
 */
public class PluginException extends Exception {

    public PluginException(String message) {
        super(message);
    }

    public PluginException(Throwable cause) {
        super(cause);
    }

    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The throwable itself when it already is a PluginException, else one that wraps it.
     */
    public static PluginException convert(Throwable t) {
        return t instanceof PluginException ? (PluginException) t : new PluginException(t);
    }
}
