package com.calvalio.announcement;

import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;

/**
 * The announcements as a route step (/auth/announcement): opens the announcement screen, which finishes the
 * step when it closes.
 */
public class AnnouncementService extends BaseRouteProcessService {

    @Override
    public String name() {
        return "announcement";
    }

    @Override
    public void process() {
        Router.getInstance().build("/gsc_announcement/AnnouncementActivity").navigation(context);
    }
}
