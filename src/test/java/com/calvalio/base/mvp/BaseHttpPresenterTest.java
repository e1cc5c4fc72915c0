/*
 * Runs BaseHttpPresenter requests against BackEnd with the SDK's interceptor chain. It checks host
 * failover, the network error when no host answers, and a config change that updates GSCBaseConfig
 * and repeats the request. startSdkClient sets up the device data, the game's identifiers and the
 * shared network client before each test. The listener records results, errors and host switches
 * as strings, so each test can wait for a count of events with Idle.until and then check them in
 * order.
 */
package com.calvalio.base.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.BackEnd;

import com.base.commonlib.device.DeviceUtil;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interceptors.CaptchaInterceptor;
import com.calvalio.base.interceptors.ParamsSignInterceptors;
import com.calvalio.base.interceptors.PreInterceptor;
import com.calvalio.base.interceptors.Retry403Interceptor;
import com.calvalio.base.interceptors.RetryInterceptor;
import com.calvalio.base.interceptors.WaterInterceptors;
import com.calvalio.base.model.UpDataModel;
import com.evrimex.integrate.Idle;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;

import unnamed.AppExecutors;
import unnamed.RequestConfig;
import unnamed.RequestListener;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpPresenterTest {
    /**
     * The path each test requests, also set on the shared client.
     */
    private static final String PROBE = "/api/client/verify_channel";

    /** A presenter as the SDK's are: it demotes or reorders its hosts when told to. */
    static class Presenter extends BaseHttpPresenter {
        /**
         * getHosts returns this list itself, so any reordering done through getHosts shows here.
         */
        final LinkedList<String> hosts;

        Presenter(String... hosts) {
            this.hosts = new LinkedList<>(Arrays.asList(hosts));
        }

        @Override
        public List<String> getHosts() {
            return hosts;
        }
    }

    private final List<String> events = new ArrayList<>();

    private final RequestListener<String> listener = new RequestListener<String>() {
        @Override
        public void onSuccess(Request request, String result) {
            events.add(result);
        }

        @Override
        public void onError(Request request, HttpException e) {
            events.add("error " + e.getErrorCode());
        }

        @Override
        public void switchLines(List<String> hosts, SwitchState state) {
            // Records the state together with the host list as it stands after the switch.
            events.add(state + " " + hosts);
        }
    };

    @Before
    public void startSdkClient() {
        BackEnd.start();
        Application app = RuntimeEnvironment.getApplication();
        DeviceUtil.getInstance().init(app);
        UpDataModel.init(app, "merchant", "app1", "server", "secret");
        // The client is built with retryOnFailure off, signed parameters and the six interceptors
        // in this order.
        AppExecutors.getInstance().init(app).networkClient().execute(new RequestConfig.Builder(app).path(PROBE)
                .connectTimeout(5).readTimeout(5).writeTimeout(5).retryOnFailure(false).signParams(true)
                .interceptors(new Interceptor[]{new WaterInterceptors(), new CaptchaInterceptor(), new Retry403Interceptor(),
                        new RetryInterceptor(), new PreInterceptor(), new ParamsSignInterceptors()})
                .build());
    }

    @Test
    public void anUnreachableHostFailsOverToTheNextOneThatAnswersItsProbe() throws Exception {
        Presenter presenter = new Presenter("https://down.gamesdk.example", "https://login-main.gamesdk.example");
        // The first host cannot be reached, so the presenter moves on to the second.
        presenter.request(new HashMap<String, Object>(), PROBE, listener);
        // Two events are expected: the switch notice, then the answer.
        Idle.until(() -> events.size() == 2);

        // The switch is reported before the result, and the working host now leads the list, with
        // the unreachable one behind it.
        assertEquals(SwitchState.SWITCHED + " [https://login-main.gamesdk.example, https://down.gamesdk.example]", events.get(0));
        JSONObject answer = new JSONObject(events.get(1));
        // The answer names the host that served it.
        assertEquals("login-main.gamesdk.example", answer.getJSONObject("data").getString("host"));
        // PreInterceptor added the common parameters.
        assertEquals("1", answer.getJSONObject("data").getString("channel_id"));
    }

    @Test
    public void noHostAnsweringEndsInANetworkError() {
        // Both hosts fail, so no switch is reported and a single NETWORK error reaches the
        // listener.
        new Presenter("https://down.gamesdk.example", "https://gone.gamesdk.example")
                .request(new HashMap<String, Object>(), PROBE, listener);
        Idle.until(() -> events.size() == 1);
        assertEquals("error " + HttpException.NETWORK, events.get(0));
    }

    @Test
    public void configChangedUpdatesTheConfigAndSendsTheRequestOnceMore() throws Exception {
        // Primes BackEnd through its stub endpoint, so the next request meets a config change:
        // watermark on, https on, and login-east as the login host list.
        AppExecutors.getInstance().client().newCall(new Request.Builder().url("https://api.gamesdk.example/stub/config_change")
                .post(new FormBody.Builder().add("config_waterMark", "1").add("config_https", "1")
                        .add("http_lists", "https://login-east.gamesdk.example").build()).build()).execute().close();

        // The key and the path are both the probe path here.
        new Presenter("https://api.gamesdk.example").requestWithKey(new HashMap<String, Object>(), PROBE, PROBE, listener);
        // Only one event arrives: the answer to the repeated request.
        Idle.until(() -> events.size() == 1);

        assertEquals("0", new JSONObject(events.get(0)).getString("code"));
        // The config now holds the changed watermark and login host values.
        assertTrue(GSCBaseConfig.getInstance().isWaterMarkOn());
        assertEquals("https://login-east.gamesdk.example", GSCBaseConfig.getInstance().getLoginHosts().getFirst());
    }
}
