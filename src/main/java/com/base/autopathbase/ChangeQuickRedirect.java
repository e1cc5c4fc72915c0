package com.base.autopathbase;

/**
 * A hot patch's redirect. Every patched class holds one in its static {@code changeQuickRedirect}
 * field; {@link com.calvalio.cobbler.patch.PatchProxy} asks it whether it takes over a method (by
 * the method number each call site passes) and, if so, for the result that replaces the body.
 */
public interface ChangeQuickRedirect {
    boolean isSupport(int methodNumber, Object target, Object[] args);

    Object accessDispatch(int methodNumber, Object target, Object[] args);
}
