package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The plugin framework's files: its directories under the host's files directory, and copies.
 */
public class FileUtils {

    /**
     * The directory of that name in the host's private files directory (not yet created).
     */
    public static File getDirectory(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /**
     * True when the directory exists afterwards, created with its parents if needed.
     */
    public static boolean ensureDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    public static boolean ensureDir(File dir) {
        return ensureDirectory(dir);
    }

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
        }
    }

    /**
     * Writes the stream to a file beside the target first, then renames it, so that a file under
     * the target's name is always whole.
     */
    public static void copy(InputStream in, File to) throws IOException {
        File part = new File(to.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        if (!part.renameTo(to)) {
            part.delete();
            throw new IOException("can't write " + to);
        }
    }

    /**
     * The file's name without its extension: "plugin.apk" gives "plugin".
     */
    public static String getDexBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
