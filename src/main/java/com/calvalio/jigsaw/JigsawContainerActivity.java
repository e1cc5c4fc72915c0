/*
 * Hosts a page built by the jigsaw framework. The injector supplies the page name, the rollback
 * route and the route service. initData registers the close, close-all, jump and report handlers
 * under fixed names, then starts loading the named page for the current user. Events raised by the
 * page arrive in callBack, which closes this page or all pages and then tells the route service.
 * Errors send the user to the rollback route when one is set.
 */
package com.calvalio.jigsaw;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.event.EventPool;
import com.base.jigsaw.ui.IRequest;
import com.base.router.launcher.Router;
import com.calvalio.base.GSCActivity;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.jigsaw.event.CloseAllEvent;
import com.calvalio.jigsaw.event.CloseEvent;
import com.calvalio.jigsaw.event.JumpEvent;
import com.calvalio.jigsaw.event.ReportEvent;

public class JigsawContainerActivity extends GSCActivity {
    /**
     * PatchProxy consults this at the start of each method here, and a redirect that reports
     * isSupported replaces that method's body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public String pageName;
    public String rollbackPath;

    public RouteProcessService routeProcessService;

    @Override
    public void callBack(BaseEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4579, new Class[]{BaseEvent.class},
                void.class).isSupported) {
            return;
        }
        // The two checks are separate ifs, not an else-if chain. Both branches call notifyFinish
        // after closing, which needs routeProcessService to have been injected already.
        if (event instanceof CloseEvent) {
            finish();
            routeProcessService.notifyFinish();
        }
        if (event instanceof CloseAllEvent) {
            closeAllPages();
            finishPage();
            routeProcessService.notifyFinish();
        }
    }

    @Override
    public int getLayoutId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4576, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return ResourceIds.getLayoutId(this,"gsc_activity_jigsaw");
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4577, new Class[0], void.class).isSupported) {
            return;
        }
        // The handlers go into the pool before start runs, so they are already present while the
        // page loads.
        EventPool.getInstance().addEvent("closeAllEvent",new CloseAllEvent());
        EventPool.getInstance().addEvent("closeEvent",new CloseEvent());
        EventPool.getInstance().addEvent("jumpEvent",new JumpEvent());
        EventPool.getInstance().addEvent("reportEvent",new ReportEvent());
        // The loading indicator stays up until the request reports success or failure, and either
        // callback just dismisses it.
        showLoading();
        start(pageName, UpDataModel.getUid(), new IRequest() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4582, new Class[0], void.class).isSupported) {
                    return;
                }
                dismissLoading();
            }

            @Override
            public void onSuccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4581, new Class[0], void.class).isSupported) {
                    return;
                }
                dismissLoading();
            }
        });
    }

    @Override
    public void onError(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 4578, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        super.onError(msg);
        // Without a rollback route, only the base error handling happens. With one, the router
        // opens that route from this activity.
        if(TextUtils.isEmpty(rollbackPath)){
            return;
        }
        Router.getInstance().build(rollbackPath).navigation(this);
    }
}
