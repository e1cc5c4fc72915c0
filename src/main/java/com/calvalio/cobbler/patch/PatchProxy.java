package com.calvalio.cobbler.patch;

import com.base.autopathbase.ChangeQuickRedirect;

/**
 * The hook at the top of every patchable method. With no redirect set (no patch loaded) the answer
 * is "not supported" and the original body runs; a redirect that is set decides, for the method
 * numbers it supports, the result that replaces the body.
 */
public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null && redirect.isSupport(methodNumber, isStatic ? null : target, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodNumber, isStatic ? null : target, args);
        }
        return result;
    }
}
