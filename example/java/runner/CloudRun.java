package runner;

import cloudhost.CloudHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * The game as a cloud package (-Dcloud.host): its distributor.txt says "package_type:cloud" (put on the class
 * path, where the SDK also looks for the game's assets), and it runs on the cloud host stand-in of that kind
 * (message_sdk or remote_data; none: on no host). The run's steps on the host: {@code host signin} (a visitor
 * of the back end signs in on the host, which hands its key to the game), {@code host signin nopay} (one the
 * host lets pay nothing), {@code host finishpay} (the player leaves the host's cashier), {@code host silent}.
 */
public final class CloudRun {
    /** The host the game runs on, or none. */
    public static CloudHost host;

    private CloudRun() {
    }

    /** Before a start: the package and the host the setting asks for, else a plain package on no host. */
    public static CloudHost prepare(String kind) {
        CloudHost.stop();
        host = null;
        File distributor = new File(CloudRun.class.getResource("CloudRun.class").getPath()).getParentFile().getParentFile();
        distributor = new File(distributor, "assets/distributor.txt");
        distributor.delete();
        if (kind == null || kind.isEmpty()) {
            return null;
        }
        try {
            distributor.getParentFile().mkdirs();
            Files.write(distributor.toPath(), "package_type:cloud\n".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (!kind.equals("none")) {
            host = CloudHost.start(kind.equals("remote_data") ? CloudHost.REMOTE_DATA : CloudHost.MESSAGE_SDK);
        }
        return host;
    }

    /** A visitor of the back end, signed in on the host as its player. */
    public static String signIn(boolean enablePay) throws Exception {
        Request request = new Request.Builder().url("http://login-main.gamesdk.example/api/external/tourist.login/v3")
                .post(new FormBody.Builder().build()).build();
        JSONObject user = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        host.signIn(user.getString("access_key"), "host" + user.getString("uid"), enablePay);
        System.out.println("[cloud host] player " + user.getString("uid") + " signed in");
        return user.getString("uid");
    }

    static void step(String[] words) throws Exception {
        switch (words[1]) {
            case "signin":
                signIn(!(words.length > 2 && words[2].equals("nopay")));
                break;
            case "finishpay":
                host.finishPay();
                break;
            case "silent":
                host.silent = true;
                break;
            default:
                throw new IllegalArgumentException("unknown host step: " + words[1]);
        }
    }
}
