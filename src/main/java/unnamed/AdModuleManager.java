/*
 * A single shared instance posts an empty parameter map to the config path, using the client hosts
 * of the agreement mode. init is synchronized, and the started flag turns every later call into a
 * no-op, even when the first request failed. On success, when the reply's code is "0", the reply's
 * data object is stored in UpDataModel as ad info text.
 */
package unnamed;

import android.app.Application;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.BaseHttpPresenter;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * The ad module: fetches the game's ad placement config (/api/external/config/v3) once, and keeps its
 * tracking values (the ad channel among them) for the SDK's reports.
 */
public class AdModuleManager extends BaseHttpPresenter {
    private static final AdModuleManager INSTANCE = new AdModuleManager();
    /**
     * Set before the request goes out and never cleared, so the config is fetched at most once per
     * process.
     */
    private boolean started;

    public static AdModuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (started) {
            return;
        }
        started = true;
        request(new HashMap<String, Object>(), "/api/external/config/v3", new RequestListener<String>() {
            @Override
            public void onSuccess(Request request, String result) {
                try {
                    JSONObject answer = new JSONObject(result);
                    JSONObject data = answer.optJSONObject("data");
                    if ("0".equals(answer.optString("code")) && data != null) {
                        UpDataModel.setAd_info(data.toString());
                    }
                } catch (Exception e) {
                    // A reply that is not JSON is only printed. Nothing is stored, and init will
                    // not retry.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public List<String> getHosts() {
        return GSCBaseConfig.agreementMode().getClientHosts();
    }
}
