package unnamed;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes what is there; null and a failing close are passed over.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
