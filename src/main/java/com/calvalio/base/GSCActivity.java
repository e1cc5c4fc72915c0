/*
 * Hosts one server-described page at a time. onCreate wires the title bar and the stack of SDK
 * screens; start asks Jigsaw for the page and, back on the UI thread, show builds its views, after
 * which the page's show actions run. Each action goes through run, which posts it to the EventPool
 * and hands any event that ran to the subclass's callBack. Back and the close icon both try the
 * page's close event first and fall back to finishing the screen.
 */
package com.calvalio.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.jigsaw.Jigsaw;
import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.event.EventPool;
import com.base.jigsaw.parser.Page;
import com.base.jigsaw.ui.IRequest;
import com.base.router.launcher.Router;
import com.calvalio.base.utils.ActivityStack;
import com.calvalio.base.utils.ResourceIds;

import java.util.List;

/**
 * The host of a server-driven page: start loads the page by name and shows its title, texts and
 * buttons; a tap runs the button's actions, each the event of its name in the EventPool, and
 * callBack hears each event that ran. The title's X and back run "closeEvent", as a page's close
 * would.
 */
public abstract class GSCActivity extends Activity {
    public LinearLayout pageLayout;
    public View loadingView;
    public TextView titleText;

    public abstract int getLayoutId();

    public abstract void callBack(BaseEvent event);

    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        // Pushing onto the ActivityStack lets closeAllPages finish this screen; onDestroy removes
        // it again.
        ActivityStack.getInstance().push(this);
        setFinishOnTouchOutside(false);
        setContentView(getLayoutId());
        // Views are found by resource name, so the layout from getLayoutId must contain views with
        // these names.
        pageLayout = findViewById(ResourceIds.getViewId(this, "ll_gsc_jigsaw_page"));
        loadingView = findViewById(ResourceIds.getViewId(this, "gsc_ll_jigsaw_load"));
        titleText = findViewById(ResourceIds.getViewId(this, "tv_gs_title_logo_small"));
        findViewById(ResourceIds.getViewId(this, "iv_gs_title_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initData();
    }

    @Override
    public void onBackPressed() {
        // A bare action with only the event name set; run reports false when no "closeEvent" is
        // registered, and only then does the screen finish itself.
        Page.Action close = new Page.Action();
        close.event = "closeEvent";
        if (!run(close)) {
            finish();
        }
    }

    public void start(String pageName, String uid, final IRequest request) {
        Jigsaw.getInstance().loadPage(pageName, uid, new Jigsaw.PageCallback() {
            @Override
            public void onPage(final Page page) {
                // Views are touched only through runOnUiThread, and not at all once the screen is
                // finishing, since the answer can come after the user has closed it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // The views exist before request.onSuccess, and the page's show actions
                        // run last, so they act on a page that is already laid out.
                        show(page);
                        request.onSuccess();
                        runAll(page.show);
                    }
                });
            }

            @Override
            public void onError(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        request.onFailure();
                        GSCActivity.this.onError(message);
                    }
                });
            }
        });
    }

    public void show(Page page) {
        findViewById(ResourceIds.getViewId(this, "iv_gs_title_logo")).setVisibility(View.GONE);
        findViewById(ResourceIds.getViewId(this, "ll_gs_title_logo_small")).setVisibility(View.VISIBLE);
        titleText.setText(page.title);
        // Clearing first makes a second show replace the earlier page rather than add to it.
        pageLayout.removeAllViews();
        for (final Page.Element element : page.views) {
            // Only elements of type "button" become clickable; any other type is shown as plain
            // text, and its actions never run.
            TextView view = "button".equals(element.type) ? new Button(this) : new TextView(this);
            view.setText(element.text);
            if (view instanceof Button) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runAll(element.actions);
                    }
                });
            }
            pageLayout.addView(view);
        }
    }

    public void runAll(List<Page.Action> actions) {
        if (actions != null) {
            for (Page.Action action : actions) {
                run(action);
            }
        }
    }

    /** Runs the action's event; whether one is registered under its name. */
    public boolean run(Page.Action action) {
        // post returns null when no event is registered under the name; such an action is skipped
        // without calling callBack.
        BaseEvent event = EventPool.getInstance().post(this, action.event, action.id, action.track);
        if (event != null) {
            callBack(event);
        }
        return event != null;
    }

    /** The page could not be loaded: its message shows. */
    public void onError(String msg) {
        ToastUtils.showToast(msg);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void dismissLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** Closes every SDK screen, this one with them. */
    public void closeAllPages() {
        ActivityStack.getInstance().finishAll();
    }

    public void finishPage() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, so finishAll no longer reaches this screen.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
