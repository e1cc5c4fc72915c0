/*
 * Static holders for a cache key, a log tag and a cache directory.
 */
package unnamed;

public class StorageKeys {
    public static String cacheDataKey = "cacheData";
    public static String logTag = "HttpClientUtils";
    public static String cacheDir;
}
