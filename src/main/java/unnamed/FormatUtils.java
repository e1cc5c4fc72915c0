/*
 * Static helpers that turn a byte count, a millisecond timestamp or a byte array into display
 * strings.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormatUtils {
    //convert long type filesize to human readable string.
    public static String formatFileSize(long filesize) {
        // Each range divides with integer division, so fractions are dropped: 1536 gives "1 KB"
        // and 1048575 gives "1023 KB".
        if (filesize >= 0 && filesize < 1024) {
            return filesize + " B";
        }
        if (filesize >= 1024 && filesize < 1048576) {
            return filesize / 1024 + " KB";
        }
        if (filesize >= 1024 * 1024 && filesize < 1024 * 1024 * 1024) {
            return filesize / (1024 * 1024) + " MB";
        }
        if (filesize >= 1024 * 1024 * 1024 && filesize < 1024L * 1024 * 1024 * 1024) {
            return filesize / (1024 * 1024 * 1024) + " GB";
        }
        // Terabytes is the largest unit, so 2048 TB stays "2048 TB".
        if (filesize >= 1024L * 1024 * 1024 * 1024) {
            return filesize / (1024L * 1024 * 1024 * 1024) + " TB";
        }
        // Only negative sizes reach here, printed as given, e.g. -5 gives "-5 B".
        return filesize + " B";
    }

    //convert long type timestamp to date string;
    public static String formatDate(long date) {
        // A new formatter is built on each call, using the default locale and the default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255 and prints "ff".
            int unsigned = bytes[i] & 0xff; //no negative
            // Pads single-digit values so each byte is always two characters, e.g. 10 gives "0a".
            if (unsigned < 16) {
                hexString.append('0');
            }
            hexString.append(Integer.toHexString(unsigned));
        }
        // Upper-cases the whole string, so bytes {10, -1} become "0AFF".
        return hexString.toString().toUpperCase(Locale.US);
    }
}
