package unnamed;

import android.util.Log;

/**
 * The plugin framework's log: debug lines, errors and throwables under the framework's tags.
 */
public class BgcLogger {

    public static final String TAG = "BgcPlugin";

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
