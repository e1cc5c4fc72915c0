package unnamed;

import java.io.File;

public class FileSizeUtils {
    /**
     * The bytes of a file, or of the files a directory holds down to depth levels below it.
     */
    public static long getSize(File file, int depth) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null && depth > 0) {
            for (File child : children) {
                size += getSize(child, depth - 1);
            }
        }
        return size;
    }
}
