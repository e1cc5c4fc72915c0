package com.base.jigsaw.config;

/**
 * Whether the server-driven pages are open; the SDK builds it closed.
 */
public class ViewConfig {
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public static class Builder {
        public ViewConfig Build() {
            return new ViewConfig();
        }
    }
}
