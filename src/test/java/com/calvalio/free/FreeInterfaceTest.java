package com.calvalio.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.BackEnd;

import com.base.commonlib.device.DeviceUtil;
import com.base.router.launcher.Router;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interceptors.ParamsSignInterceptors;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.service.IFreeService;
import com.evrimex.integrate.Idle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

import unnamed.AppExecutors;
import unnamed.RequestConfig;

@RunWith(RobolectricTestRunner.class)
public class FreeInterfaceTest {

    private JSONObject freeUrl(String source) throws Exception {
        final List<String> answers = new ArrayList<>();
        IFreeService free = (IFreeService) Router.getInstance().build("/gsc_free_library/FreeInterface").navigation();
        free.getFree(source, UpDataModel.getGame_id(), UpDataModel.appKey, answers::add);
        Idle.until(() -> !answers.isEmpty());
        return new JSONObject(answers.get(0));
    }

    @Test
    public void theFreeUrlOfASourceComesFromTheServerElseTheSourceItself() throws Exception {
        BackEnd.start();
        Application app = RuntimeEnvironment.getApplication();
        Router.init(app);
        DeviceUtil.getInstance().init(app);
        UpDataModel.init(app, "m1", "g1", "s1", "key");
        AppExecutors.getInstance().init(app).networkClient().execute(new RequestConfig.Builder(app).path("/api/client/verify_channel")
                .connectTimeout(5).readTimeout(5).writeTimeout(5).signParams(true)
                .interceptors(new Interceptor[]{new ParamsSignInterceptors()}).build());

        JSONObject free = freeUrl("https://game.portal.example/video/1.mp4");
        assertEquals("1", free.getString("flag"));
        assertTrue(free.getString("target_url"), free.getString("target_url").endsWith("&url=https%3A%2F%2Fgame.portal.example%2Fvideo%2F1.mp4"));
        // The free-flow config picked the https app-api hosts; the signing key is still the game's.
        assertEquals("https://app-api-1.gamesdk.example", GSCBaseConfig.agreementMode().getAppApiHosts().getFirst());
        assertEquals("key", UpDataModel.appKey);

        JSONObject refused = freeUrl("");
        assertEquals("1", refused.getString("flag"));
        assertEquals("", refused.getString("target_url"));
    }
}
