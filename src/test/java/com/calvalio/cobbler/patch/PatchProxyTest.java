/*
 * Checks the hot-patch hook on Sha1Utils. With changeQuickRedirect null, sha1 runs its own digest.
 * With a redirect set, sha1 returns the redirect's answer only for the calls the redirect claims
 * through isSupport.
 */
package com.calvalio.cobbler.patch;

import static org.junit.Assert.assertEquals;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.utils.Sha1Utils;

import org.junit.After;
import org.junit.Test;

public class PatchProxyTest {

    @After
    public void unpatch() {
        // changeQuickRedirect is a static field, so it is reset after each test; otherwise the
        // patch would stay on every later Sha1Utils call in the same JVM.
        Sha1Utils.changeQuickRedirect = null;
    }

    @Test
    public void originalBodyRunsWithoutRedirectAndPatchDecidesWithOne() {
        String original = Sha1Utils.sha1("abc");
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", original);

        Sha1Utils.changeQuickRedirect = new ChangeQuickRedirect() {
            @Override
            public boolean isSupport(int methodNumber, Object target, Object[] args) {
                // This claims only method number 4046 with the argument "patched", so the later
                // call with "abc" falls through to the real body and must equal the first result.
                return methodNumber == 4046 && "patched".equals(args[0]);
            }

            @Override
            public Object accessDispatch(int methodNumber, Object target, Object[] args) {
                return "from-patch";
            }
        };
        assertEquals("from-patch", Sha1Utils.sha1("patched"));
        assertEquals(original, Sha1Utils.sha1("abc"));
    }
}
