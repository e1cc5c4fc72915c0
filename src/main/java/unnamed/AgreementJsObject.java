package unnamed;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.utils.MessageStore;

/**
 * What an agreement page calls: its result ({"status","type","event"}) closes the screen and goes
 * to "cb_web" as bundle_web_value, the same protocol as the web container's; a link goes to the screen.
 */
public class AgreementJsObject {
    private final AgreementJsCallback callback;

    public AgreementJsObject(AgreementJsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void finishWithJson(final String json) {
        AppExecutors.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.finish();
                MessageStore.clearAgreementMessage(callback.getContext());
                Bundle bundle = new Bundle();
                bundle.putString("bundle_web_value", json);
                CallbackManager.getInstance().getCallback().callback("cb_web", bundle);
            }
        });
    }

    @JavascriptInterface
    public void goBackNativeWithJson(String json) {
        finishWithJson(json);
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        AppExecutors.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onUrlReceived(url);
            }
        });
    }
}
