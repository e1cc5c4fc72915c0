package com.calvalio.cobbler.patch;

/**
 * What {@link PatchProxy#proxy} answers: when {@code isSupported} is set, {@code result} replaces the
 * body of the method that asked.
 */
public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
