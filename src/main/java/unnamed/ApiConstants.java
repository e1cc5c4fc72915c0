package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The cloud-storage hosts, which the config call replaces, and the description and time of the
 * archive being uploaded, which ArchiveService sets before each upload.
 */
public class ApiConstants {
    /** Where a host is checked before a request fails over to it. */
    public static final String PROBE_PATH = "/ping";

    public static List<String> domains = Collections.singletonList("https://cloud-storage.gamesdk.example");
    public static String pingUrl;
    public static String archiveDesc;
    public static long archiveTime;

    public static void setDomains(List<String> hosts) {
        domains = hosts;
    }
}
