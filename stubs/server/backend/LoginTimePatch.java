/*
 * Part of the back-end stand-in (stubs/server): the hot patch its CDN serves (files/patch.jar, this class packed
 * by cdn.sh), no copy of any real patch. It takes over the login record's time (TimeFormatUtils, method 4055):
 * the day and minute of the login instead of how long ago it was.
 */
package backend;

import com.base.autopathbase.ChangeQuickRedirect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginTimePatch implements ChangeQuickRedirect {

    @Override
    public boolean isSupport(int methodNumber, Object target, Object[] args) {
        return methodNumber == 4055;
    }

    @Override
    public Object accessDispatch(int methodNumber, Object target, Object[] args) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong((String) args[0])));
        } catch (NumberFormatException e) {
            return "历史记录";
        }
    }
}
