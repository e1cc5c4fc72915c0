package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;

import com.calvalio.pub.GSCPubCommon;

import com.ky.jjzsgzj.bilibili.MainActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The account/pay SDK: the game activity stand-in, whose game-framework stand-in drives AdapterFactory. */
public class AccountProgram implements Program {

    @Override
    public Class<? extends Activity> launcher() {
        return MainActivity.class;
    }

    @Override
    public void prepare() {
        ActivityInfo info = new ActivityInfo();
        info.name = MainActivity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        MainActivity.CALLBACKS.clear();
        // The game's package is signed with the key the stand-in's plugins are signed with, and its Application
        // attaches the SDK first, as its attachBaseContext does.
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "backend".toCharArray());
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(info.packageName)
                    .signatures = new Signature[]{new Signature(store.getCertificate("backend").getEncoded())};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        CloudRun.prepare(System.getProperty("cloud.host"));
        GSCPubCommon.applicationAttach(RuntimeEnvironment.getApplication());
    }

    @Override
    public List<String> callbacks() {
        return MainActivity.CALLBACKS;
    }
}
