/*
 * Shows a pager of announcements fetched from the server, filtered against locally stored display
 * records, and lets the user close it or mark every shown notice as no more show. onCreate injects
 * routed services, pushes the activity onto ActivityStack and starts the load, then inflates the
 * views and opens the preferences. The load's callbacks either finish the activity or hand the
 * model to displayAnnouncements. That method keeps the notices AnnouncementShowRecord allows, up
 * to the server's limit, and binds them to the pager. Each stage reports to AnnouncementTracker,
 * and onDestroy removes the activity from the stack and notifies the callback manager and the
 * route service.
 */
package com.calvalio.announcement;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.announcement.model.AnnouncementRecordCleaner;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementShowRecord;
import com.calvalio.announcement.model.AnnouncementTracker;
import com.calvalio.announcement.presenter.AnnouncementPresenter;
import com.calvalio.announcement.view.indicator.CircleIndicator;
import com.calvalio.announcement.view.viewpager.AnnouncementPagerAdapter;
import com.calvalio.announcement.view.viewpager.AnnouncementViewPager;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.ActivityStack;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告页Activity，包含viewpager、indicator、关闭按钮和不再提示选项
 */
public class AnnouncementActivity extends FragmentActivity implements View.OnClickListener{

    public static ChangeQuickRedirect changeQuickRedirect;
    public AnnouncementViewPager viewPager;
    public AnnouncementPagerAdapter adapter;
    public CircleIndicator indicator;
    public RelativeLayout container;
    public ImageView closeButton;
    public TextView noMoreShowView;
    /**
     * Flipped by taps on the no-more-show view, and read on close to choose which tracked message
     * is sent.
     */
    public boolean noMoreShowChecked;
    public SharedPreferences preferences;
    /**
     * The notices actually shown, set by displayAnnouncements; it stays null until a load
     * succeeds, so onClick's loops skip it before then.
     */
    public List<AnnouncementResModel.AnnouncementDetailData> notices;
    public RouteProcessService routeProcessService;
    /**
     * Assigned only after filtering leaves at least one notice, so tracker calls made before that
     * receive null here.
     */
    public AnnouncementResModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3200, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);

        // Must run before onDestroy, which calls notifyFinish on the injected routeProcessService.
        Router.getInstance().inject(this);

        //将页面压入页面栈
        ActivityStack.getInstance().push(this);

        // The request starts before setContentView, but displayAnnouncements reads container,
        // viewPager and preferences. So the callback must not run until the rest of onCreate has
        // assigned them.
        new AnnouncementPresenter().loadAnnouncement(new ResultCallback<AnnouncementResModel>(){
            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(String errorMsg,int status) {
                Log.i("AnnouncementActivity","announcement api failure");
                AnnouncementTracker.track(AnnouncementTracker.API_TRACK_POINT,AnnouncementTracker.RESULT_FALSE ,null,AnnouncementTracker.MSG_API_FAILURE + "," + errorMsg);
                // Finishing here still leads to onDestroy, so the callback manager and route
                // service are notified even when the load fails.
                finish();
            }

            @Override
            public void onSuccess(AnnouncementResModel model) {
                // Display runs before the success track, so that event already carries the
                // filtered list and the localShow flags.
                AnnouncementActivity.this.displayAnnouncements(model);
                AnnouncementTracker.track(AnnouncementTracker.API_TRACK_POINT,AnnouncementTracker.RESULT_TRUE ,model,AnnouncementTracker.MSG_API_SUCCESS);
            }
        });

        setContentView(ResourceIds.getLayoutId(this,"gsc_activity_announcement"));

        container = (RelativeLayout) findViewById(ResourceIds.getViewId(this, "rl_gsc_announcement_container"));
        viewPager = (AnnouncementViewPager) findViewById(ResourceIds.getViewId(this, "vp_gs_announcement"));
        indicator = (CircleIndicator) findViewById(ResourceIds.getViewId(this, "indicator_gs_view"));
        closeButton = (ImageView) findViewById(ResourceIds.getViewId(this, "iv_gs_announcement_close"));
        noMoreShowView = (TextView) findViewById(ResourceIds.getViewId(this, "tv_gs_announcement_no_more_show"));

        closeButton.setOnClickListener(this);
        noMoreShowView.setOnClickListener(this);

        // displayAnnouncements passes this object to shouldShow, so it has to be set by the time
        // results arrive.
        preferences = AnnouncementShowRecord.getPreferences(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3201, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // Fires "cb_announcement" with an empty Bundle however the page ends: a close tap, a load
        // failure or an empty list.
        CallbackManager.getInstance().getCallback().callback("cb_announcement",new Bundle());
        routeProcessService.notifyFinish();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3203, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Views are told apart by id, comparing against the two views that use this activity as
        // their listener.
        if (v.getId() == closeButton.getId()){
            // Only the tracked message depends on the checkbox state; both branches finish the
            // page.
            if (noMoreShowChecked){
                AnnouncementTracker.track(AnnouncementTracker.CLOSE_EVENT,AnnouncementTracker.RESULT_TRUE,model,AnnouncementTracker.MSG_CLOSE_SELECTED);
            }else {
                AnnouncementTracker.track(AnnouncementTracker.CLOSE_EVENT,AnnouncementTracker.RESULT_TRUE,model,AnnouncementTracker.MSG_CLOSE_UNSELECT);
            }
            finish();
        }else if (v.getId() == noMoreShowView.getId()){
            Drawable drawable;
            if (!noMoreShowChecked){

                noMoreShowChecked = true;
                drawable = getResources().getDrawable(ResourceIds.getDrawableId(this,"gsc_announcement_cb_selected"));
                // The flag is written only for the notices on screen, not for every notice the
                // server returned. With no notices, only the icon and the tracked event change.
                if (notices != null && notices.size() != 0){
                    for (int i = 0;i < notices.size();i++){
                        AnnouncementShowRecord.setNoMoreShow(preferences,notices.get(i).notice_id,true);
                    }
                }
                AnnouncementTracker.track(AnnouncementTracker.DISPLAY_EVENT,AnnouncementTracker.RESULT_TRUE,model,AnnouncementTracker.MSG_DISPLAY_SELECTED);
            }else {
                noMoreShowChecked = false;
                drawable = getResources().getDrawable(ResourceIds.getDrawableId(this,"gsc_announcement_cb_unselected"));
                if (notices != null && notices.size() != 0){
                    for (int i =0;i < notices.size();i++){
                        AnnouncementShowRecord.setNoMoreShow(preferences,notices.get(i).notice_id,false);
                    }
                }
                AnnouncementTracker.track(AnnouncementTracker.DISPLAY_EVENT,AnnouncementTracker.RESULT_FALSE,model,AnnouncementTracker.MSG_DISPLAY_UNSELECT);
            }
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size before it is placed on the left.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            noMoreShowView.setCompoundDrawables(drawable,null,null,null);
        }
    }

    /**
     * Filters the server's notices and shows them. It finishes the activity instead when the model
     * holds no notices or none pass the filter.
     */
    public final void displayAnnouncements(AnnouncementResModel model){
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 3204, new Class[]{AnnouncementResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (model == null || model.data == null || model.data.notices == null || model.data.notices.size() == 0){
            Log.i("AnnouncementActivity","announcement api model is null");
            finish();
        }else {
            notices = new ArrayList<>();
            for (int i = 0;i < model.data.notices.size();i++){
                // A notice is kept when shouldShow allows it under its show_rule.
                if (AnnouncementShowRecord.shouldShow(preferences,model.data.notices.get(i).notice_id,model.data.notices.get(i).show_rule)){
                    notices.add(model.data.notices.get(i));
                    // The loop stops once the kept count reaches show_limit_num. With a limit of 2
                    // and five allowed notices, it breaks after the second, and the later notices
                    // are never examined. With a limit of 0 or below, the first kept notice
                    // already meets the limit, so one notice is shown.
                    if (notices.size() >= model.data.show_limit_num){
                        break;
                    }
                }else {
                    // Rejected notices are marked so that buildNoticeJson reports them as
                    // no_longer_display false.
                    model.data.notices.get(i).localShow = false;
                }
            }


            // Tracked with the full server list, before it is replaced by the filtered one.
            AnnouncementTracker.track(AnnouncementTracker.DB_TRACK_POINT,AnnouncementTracker.RESULT_TRUE,model,AnnouncementTracker.MSG_DB_SUCCESS);

            /**
             * 上报展示的公告数为0
             */
            if (notices.size() == 0){
                // A null model is passed, so this event has an empty request_id and notice field.
                AnnouncementTracker.track(AnnouncementTracker.SCREEN_EVENT,AnnouncementTracker.RESULT_FALSE ,null,AnnouncementTracker.MSG_SCREEN_EMPTY);
                Log.i("AnnouncementActivity","announcement empty");
                finish();
                return;
            }

            this.model = model;
            // Replaces the server list with the shown notices, so later tracks describe only
            // those.
            model.data.notices = notices;
            AnnouncementTracker.track(AnnouncementTracker.SCREEN_EVENT,AnnouncementTracker.RESULT_TRUE,model,AnnouncementTracker.MSG_SCREEN_SUCCESS);
            // The adapter receives the server's request_id along with the filtered list it pages
            // through.
            adapter = new AnnouncementPagerAdapter(getApplicationContext(),getSupportFragmentManager(),notices,model.request_id);
            container.setVisibility(View.VISIBLE);
            viewPager.setAdapter(adapter);

            indicator.setViewPager(viewPager);

            // check record file size and clean expired records async
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The check and the cleanup run off the UI thread through the application
                    // context. Cleanup only removes entries that are 30 or more days old.
                    if (AnnouncementRecordCleaner.shouldClean(getApplicationContext())){
                        AnnouncementRecordCleaner.cleanExpired(getApplicationContext());
                    }
                }
            },"CleanAnnouncementRecordThread").start();
            // Uses this.model, whose notice list was swapped for the displayed subset above.
            AnnouncementTracker.track(AnnouncementTracker.UPDATE_TRACK_POINT,AnnouncementTracker.RESULT_TRUE,this.model,AnnouncementTracker.MSG_UPDATE_TO_DB);
        }
    }
}
