package unnamed;

import android.content.Context;

import com.base.commonlib.buvid.SPUtils;

/**
 * Whether the player has agreed on this device (to the game tip or the agreement page).
 */
public class AgreementStore {
    private static final String KEY = "agreement_agreed";

    public static boolean isAgreed(Context context) {
        return Boolean.TRUE.equals(SPUtils.get(context, KEY, false));
    }

    public static void setAgreed(Context context) {
        SPUtils.put(context, KEY, true);
    }
}
