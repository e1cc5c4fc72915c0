package unnamed;

import java.util.Map;

/**
 * Who the cloud archive belongs to: the game from init, the account from register or setCredentials
 * (accountId the user id, gscId the user's access token, bizParams sent along as ext).
 */
public class CloudStorageConfig {
    public static String gameId;
    public static String gameVersion;
    public static String channelId;
    public static String accountId;
    public static String gscId;
    public static Map<String, String> bizParams;
}
