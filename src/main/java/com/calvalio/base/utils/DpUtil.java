/*
 * Converts density-independent pixels to whole screen pixels using the context's display density.
 */
package com.calvalio.base.utils;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class DpUtil {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * dp转px
   *
   * @param context 上下文
   * @param dipValue dp
   * @return px 大小
   */
  public static int dpToPx(Context context, float dipValue) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dipValue)}, null, changeQuickRedirect,
        true, 3989, new Class[]{Context.class, float.class}, int.class);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds non-negative results to the nearest whole pixel: 10 dp
    // at density 2.75 is 27.5, plus 0.5 gives 28.
    return (int) (dipValue * scale + 0.5f);
  }
}
