/*
 * Keeps a process-wide list of blocked attribute ids and answers whether a given id is in it.
 */
package com.base.commonlib.device;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class AttriBlackHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared static list; setBlackList refills this same object in place.
     */
    public static List<Integer> blackList = new ArrayList<>();
    public static boolean isAttriInBlack(int attriId){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(attriId)}, null, changeQuickRedirect, true, 894, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The int is boxed and compared by value, so duplicates in the list make no difference.
        return blackList.contains(attriId);
    }

    public static void setBlackList(List<Integer> list) {
        if (PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 893, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing before addAll makes the new list replace the old contents instead of adding to
        // them.
        blackList.clear();
        blackList.addAll(list);
    }
}
