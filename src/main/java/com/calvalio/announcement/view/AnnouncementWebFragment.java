/*
 * Hosts one announcement's H5 page in an AnnouncementWebView. The request id and notice travel
 * through the arguments, and onCreate takes the page address from the notice's template_src.
 * onCreateView wires up the web view. onViewCreated loads the page and hands the view a one-notice
 * AnnouncementResModel so its page events can be tracked.
 */
package com.calvalio.announcement.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.base.utils.ResourceIds;

import java.util.ArrayList;

/**
 * 公告 webview
 */
public class AnnouncementWebFragment extends Fragment {

    /** 公告 H5 地址 */
    public String url;
    /** 请求公告获取到的唯一 requestId */
    public String requestId;

    public View rootView;
    public AnnouncementWebView webView;
    public AnnouncementResModel.AnnouncementDetailData detailData;

    public AnnouncementWebFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which a fragment that the system recreates gets back too.
        requestId = getArguments().getString("request_id");
        detailData = (AnnouncementResModel.AnnouncementDetailData) getArguments().getSerializable("detail_data");
        // Throws a NullPointerException when the notice or its template_src is null, so callers
        // must pass both.
        url = detailData.template_src.h5_url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.getLayoutId(getContext(), "gsc_fragment_announcement_web"), container, false);
        webView = (AnnouncementWebView) rootView.findViewById(ResourceIds.getViewId(getContext(), "gsc_announcement_web"));
        webView.setFragment(this);
        webView.setShowLoadErrorDialog(true);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean show) {
        super.setUserVisibleHint(show);
    }

    public AnnouncementWebFragment(String requestId, AnnouncementResModel.AnnouncementDetailData detailData) {
        super();
        Bundle arguments = new Bundle();
        arguments.putString("request_id", requestId);
        arguments.putSerializable("detail_data", detailData);
        setArguments(arguments);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Hides the close button inside the page and turns automatic parameters on, both before
        // the URL is loaded.
        webView.setCloseButtonVisible(false);
        webView.setAutoParams(true);
        webView.loadUrl(url);

        // Builds the same tracking payload the image fragment builds on a tap: this request id
        // plus this single notice.
        announcementModel = new AnnouncementResModel();
        announcementModel.data = announcementModel.new AnnouncementData();
        announcementModel.data.notices = new ArrayList<AnnouncementResModel.AnnouncementDetailData>();
        announcementModel.data.notices.add(detailData);
        announcementModel.request_id = requestId;
        webView.setAnnouncementMode(announcementModel);
    }

    /**
     * Kept on the fragment after being handed to the web view in onViewCreated.
     */
    public AnnouncementResModel announcementModel;
}
