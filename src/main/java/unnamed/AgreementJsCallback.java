package unnamed;

import android.content.Context;

/**
 * The agreement screen as its page reaches it: a link the page opens, and the screen to close.
 */
public interface AgreementJsCallback {
    void onUrlReceived(String url);

    Context getContext();

    void finish();
}
