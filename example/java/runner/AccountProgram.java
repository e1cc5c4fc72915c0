package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ky.jjzsgzj.bilibili.MainActivity;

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
    }

    @Override
    public List<String> callbacks() {
        return MainActivity.CALLBACKS;
    }
}
