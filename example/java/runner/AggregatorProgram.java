/*
 * Registers GameActivity with Robolectric's package manager as an exported activity that answers
 * the "<package>.startAction" intent. An intent that SplashActivity, the launcher named here,
 * starts with that action then resolves to the game. callbacks exposes GameActivity's static list,
 * which prepare empties so each run starts with no entries.
 */
package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import com.evrimex.integrate.SplashActivity;

import example.GameActivity;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The aggregator: SplashActivity, then the example game that answers {@code <package>.startAction}. */
public class AggregatorProgram implements Program {

    @Override
    public Class<? extends Activity> launcher() {
        return SplashActivity.class;
    }

    @Override
    public void prepare() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ComponentName game = new ComponentName(pkg, GameActivity.class.getName());
        ActivityInfo info = new ActivityInfo();
        info.name = game.getClassName();
        info.packageName = pkg;
        // Marks the registered activity exported, as it would be when reached from outside through
        // its intent filter.
        info.exported = true;
        // A full-screen game, as its manifest declares it: no title bar above its content.
        info.theme = android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, and only filters that list that
        // category match them; without it the action would not resolve.
        IntentFilter filter = new IntentFilter(pkg + ".startAction");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, filter);
        // The list is static and outlives a run within the same JVM, so it is cleared before each
        // start.
        GameActivity.CALLBACKS.clear();
    }

    @Override
    public List<String> callbacks() {
        return GameActivity.CALLBACKS;
    }
}
