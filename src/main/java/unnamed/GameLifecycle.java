package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.base.gsc_data.interfaces.ExitCallbackListener;
import com.base.gsc_data.model.DataParamsModel;
import com.base.router.facade.Postcard;
import com.base.router.launcher.Router;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio.base.utils.ActivityStack;

import copy.google.json.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * The game's session as the data collection sees it (/app/v2/time/heartbeat): while the game is in front
 * after attach, a heartbeat every minute; online, offline, stop and destroy as they happen. Each report
 * names the player that registerExit gave. A heartbeat answer's anti-addiction events go to the notice
 * screens as the "heart_event" broadcast, and open one when none is shown; an answer with exit "1" ends the session through the exit listener.
 */
public class GameLifecycle extends BaseHttpPresenter {
    public static final long INTERVAL = 60000;
    private static final GameLifecycle INSTANCE = new GameLifecycle();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            report("heartbeat");
            handler.postDelayed(this, INTERVAL);
        }
    };
    private Context context;
    private boolean attached;
    private DataParamsModel params = new DataParamsModel();
    private ExitCallbackListener exitListener;

    public static GameLifecycle getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(Activity activity) {
        context = activity.getApplicationContext();
        attached = true;
        handler.removeCallbacks(beat);
        handler.post(beat);
    }

    public synchronized void appOnline(Activity activity) {
        context = activity.getApplicationContext();
        report("online");
        if (attached) {
            handler.removeCallbacks(beat);
            handler.post(beat);
        }
    }

    public synchronized void appOffline(Activity activity) {
        handler.removeCallbacks(beat);
        report("offline");
    }

    public synchronized void stop(Activity activity) {
        attached = false;
        handler.removeCallbacks(beat);
        report("stop");
    }

    public synchronized void appDestroy(Activity activity) {
        attached = false;
        handler.removeCallbacks(beat);
        report("destroy");
    }

    public synchronized void registerExit(Context context, DataParamsModel params, String appKey, ExitCallbackListener listener) {
        this.context = context.getApplicationContext();
        this.params = params;
        this.exitListener = listener;
    }

    private void report(String event) {
        Map<String, Object> body = new HashMap<>();
        body.put("event", event);
        body.put("uid", params.uid);
        body.put("server_id", params.server_id);
        body.put("app_id", params.app_id);
        body.put("merchant_id", params.merchant_id);
        request(body, "/app/v2/time/heartbeat", new RequestListener<String>() {
            @Override
            public void onSuccess(Request request, String result) {
                answered(result, String.valueOf(body.get("uid")));
            }
        });
    }

    private void answered(String result, String uid) {
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if (data == null) {
                return;
            }
            if (data.optJSONArray("events") != null && data.optJSONArray("events").length() > 0 && context != null) {
                List<EventModel> events = Arrays.asList(new JSON().fromJson(data.optJSONArray("events").toString(), EventModel[].class));
                context.sendBroadcast(new Intent(context.getPackageName()).setPackage(context.getPackageName())
                        .putExtra("heart_event", new ArrayList<>(events)));
                notice(new ArrayList<>(events), uid);
            }
            if ("1".equals(data.optString("exit")) && exitListener != null) {
                exitListener.onExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no notice on the screen to hear the broadcast, the events open one for the player they are of, logged in:
     * the guest notice for a guest (which binds from the anti-addiction side), the minor notice for anyone else.
     */
    private void notice(ArrayList<EventModel> events, String uid) {
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top != null && (top.getClass().getName().endsWith(".MinorAntiActivity") || top.getClass().getName().endsWith(".TouristAntiActivity"))) {
            return;
        }
        UserInfoModel user = UserDatabase.getInstance(context).getCurrentUser();
        if (user == null || !uid.equals(user.uid)) {
            // The player logged out, or another one logged in since: no one to tell.
            return;
        }
        boolean guest = "5".equals(user.login_type);
        Postcard notice = Router.getInstance().build(guest ? "/gsc_tourist_anti_library/TouristAntiActivity" : "/gsc_minor_anti_library/MinorAntiActivity");
        notice.getExtras().putSerializable("heart_event", events);
        notice.withString("key_from", "key_from_anti").navigation();
    }

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getAppApiHosts();
    }
}
