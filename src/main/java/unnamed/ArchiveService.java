package unnamed;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The cloud-archive operations CloudStorageManager calls, each carried out by ArchiveManager for the
 * account in CloudStorageConfig.
 */
public class ArchiveService {
    private static final ArchiveService INSTANCE = new ArchiveService();

    public static ArchiveService getInstance() {
        return INSTANCE;
    }

    /** Fetches the config: the hosts to use and the probe URL. */
    public void prepare(Object options) {
        ArchiveManager.getInstance().initArchive(null);
    }

    public void register(Callback<Void> callback) {
        ArchiveManager.getInstance().registerArchive(callback);
    }

    /**
     * Uploads the file at path with its MD5 and size, which the server checks against what it gets.
     * A file that can't be read ends in onError at once.
     */
    public void upload(String path, String desc, long time, Callback<Void> callback) {
        ApiConstants.archiveDesc = desc;
        ApiConstants.archiveTime = time;
        File file = new File(path);
        String md5;
        try {
            md5 = md5(file);
        } catch (IOException e) {
            callback.onStart();
            callback.onError(e);
            callback.onFinish();
            return;
        }
        ArchiveManager.getInstance().uploadArchive(path, md5, file.length(), callback);
    }

    public void download(String archiveId, String path, Callback<Void> callback) {
        ArchiveManager.getInstance().downloadArchive(path, archiveId, callback);
    }

    public void delete(String archiveId, Callback<Void> callback) {
        ArchiveManager.getInstance().deleteArchive(archiveId, callback);
    }

    /** The account's archive, or null when it has none. */
    public void fetchCloudInfo(Callback<ArchiveInfo> callback) {
        ArchiveManager.getInstance().fetchRemoteArchiveInfo(callback);
    }

    /** The file's MD5 as 32 lower-case hex digits. */
    static String md5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
