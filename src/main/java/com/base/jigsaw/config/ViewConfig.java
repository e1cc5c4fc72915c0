package com.base.jigsaw.config;

/**
 * Whether the server-driven pages are open; the SDK builds it closed, and the pages' server opens it.
 */
public class ViewConfig {
    private volatile boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public static class Builder {
        public ViewConfig Build() {
            return new ViewConfig();
        }
    }
}
