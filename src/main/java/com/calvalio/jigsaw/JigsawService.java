package com.calvalio.jigsaw;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.jigsaw.Jigsaw;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;

/**
 * The server-driven page step (/common/jigsawService): shows the page its route names
 * ("page_name") while the pages are open, and finishes when the page closes; with no page to
 * show it finishes at once.
 */
public class JigsawService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "jigsaw";
    }

    @Override
    public void process() {
        String pageName = params == null ? null : params.getString("page_name");
        if (TextUtils.isEmpty(pageName) || Jigsaw.getInstance().getViewConfig() == null
                || !Jigsaw.getInstance().getViewConfig().isOpen()) {
            notifyFinish();
            return;
        }
        Router.getInstance().build("/gsc_jigsaw/ContainerActivity").withString("page_name", pageName).navigation();
    }

    /**
     * The map that ran the step hears its end once: a page shown outside a map (the one in place of
     * forgot password) ends no map that ran the step before.
     */
    @Override
    public void notifyFinish() {
        super.notifyFinish();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deleteObservers();
            }
        });
    }
}
