/*
 * Shows one announcement's picture and acts on taps on it. The two-argument constructor packs the
 * request id and notice into the arguments, and onCreate copies the picture and redirect fields
 * out of them. onViewCreated sets up the loading dialog and image view, then shows a kept bitmap
 * or starts a load. A tap fills a one-notice AnnouncementResModel and records it with
 * AnnouncementTracker. Then, by redirectViewBy, it opens the link in an external browser, in the
 * web container, or nowhere.
 */
package com.calvalio.announcement.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.commonlib.toast.ToastUtils;
import com.base.imageloader.ImageLoader;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementTracker;
import com.calvalio.base.utils.DpUtil;
import com.calvalio.base.utils.LoadProgressDialog;
import com.calvalio.base.utils.ProgressDialogHelper;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.widget.GSOvalImageView;
import com.calvalio.webcontainer.ContainerLauncher;
import com.calvalio.webcontainer.WebContainerConfig;

import java.util.ArrayList;

import unnamed.ImageLoadCallback;

/**
 * 公告图片显示
 */
public class AnnouncementImageFragment extends Fragment implements View.OnClickListener {

    /** 公告弹框图片地址 **/
    public String imageUrl;
    /** 点击图片对应跳转的 url */
    public String redirectUrl;
    /** 点击图片对应需要用哪种方式打开 redirectUrl */
    public String redirectViewBy;
    /** 请求公告获取到的唯一 requestId */
    public String requestId;

    /**
     * Last picture the loader delivered, kept so a recreated view can show it without fetching
     * again.
     */
    public Bitmap bitmap;
    /**
     * Set in onAttach. setUserVisibleHint(true) reloads only once this is non-null.
     */
    public Context context;

    public View rootView;
    public GSOvalImageView imageView;
    /**
     * Tracking payload built in onViewCreated and refilled on each tap with this fragment's
     * request id and notice.
     */
    public AnnouncementResModel responseModel;
    public AnnouncementResModel.AnnouncementDetailData detailData;
    /**
     * Created in onViewCreated; showLoading and hideLoading do nothing while it is null.
     */
    public LoadProgressDialog loadingDialog;

    public AnnouncementImageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which a fragment that the system recreates gets back too.
        detailData = (AnnouncementResModel.AnnouncementDetailData) getArguments().getSerializable("detail_data");
        requestId = getArguments().getString("request_id");
        imageUrl = detailData.template_src.pic_url;
        redirectUrl = detailData.template_src.pic_redirect_url;
        redirectViewBy = detailData.template_src.redirect_view_by;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.getLayoutId(getContext(), "gsc_fragment_announcement_image"), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadingDialog = ProgressDialogHelper.getInstance().createDialog(getContext());

        imageView = (GSOvalImageView) rootView.findViewById(ResourceIds.getViewId(getContext(), "iv_gs_announcement_image"));
        // Rounds the corners by 12 dp, converted to pixels for the current display.
        imageView.setRadius(DpUtil.dpToPx(getContext(), 12.0F));
        imageView.setOnClickListener(this);
        // 第二次进入不需要重新加载
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            loadImage();
        }

        responseModel = new AnnouncementResModel();
        // AnnouncementData is an inner class, so creating it needs an enclosing
        // AnnouncementResModel instance.
        responseModel.data = responseModel.new AnnouncementData();
    }

    @Override
    public void setUserVisibleHint(boolean show) {
        super.setUserVisibleHint(show);
        if (show && context != null) {
            loadImage();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * An empty or null imageUrl shows the error picture at once, with no dialog. Otherwise the
     * dialog is shown and the loader fills imageView, putting in the error picture on failure.
     * Both outcomes close the dialog, and only success stores the bitmap for reuse.
     */
    public final void loadImage() {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(getErrorImageRes());
            return;
        }

        showLoading();
        ImageLoader.with(getContext()).load(imageUrl)
                .error(getErrorImageRes())
                .into(imageView, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        AnnouncementImageFragment.this.bitmap = bitmap;
                        hideLoadingSafely(AnnouncementImageFragment.this);
                    }

                    @Override
                    public void onError(Exception e) {
                        hideLoadingSafely(AnnouncementImageFragment.this);
                    }
                });
    }

    /**
     * detailData and its template_src must be non-null. The image, redirect URL and open mode are
     * copied from them in onCreate.
     */
    public AnnouncementImageFragment(String requestId, AnnouncementResModel.AnnouncementDetailData detailData) {
        super();
        Bundle arguments = new Bundle();
        arguments.putString("request_id", requestId);
        // putSerializable needs the notice to be Serializable, and onCreate reads it back under
        // the same key.
        arguments.putSerializable("detail_data", detailData);
        setArguments(arguments);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == imageView.getId()) {
            responseModel.request_id = requestId;
            // A fresh list on every tap keeps the payload at exactly one notice, however often the
            // image is tapped.
            responseModel.data.notices = new ArrayList<AnnouncementResModel.AnnouncementDetailData>();
            responseModel.data.notices.add(detailData);

            // Mode "2" opens an external browser and mode "1" the in-app web container. Both
            // record the click as "1" before checking the URL, so mode "2" with an empty
            // redirectUrl tracks the click and opens nothing. Any other mode, null included, is
            // tracked as "0".
            if ("2".equals(redirectViewBy)) {
                AnnouncementTracker.track("notice_click", "1", responseModel, "notice_click_go_safari");
                if (TextUtils.isEmpty(redirectUrl)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(redirectUrl);
                intent.setData(uri);
                // resolveActivity returns null when no installed app handles the VIEW intent, a
                // case in which startActivity would throw. That case shows a toast instead.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {
                    ToastUtils.showToast("链接错误或无浏览器");
                }
            } else if ("1".equals(redirectViewBy)) {
                AnnouncementTracker.track("notice_click", "1", responseModel, "notice_click_go_webview");
                if (TextUtils.isEmpty(redirectUrl)) {
                    return;
                }
                // Container settings for the link: close enabled, automatic parameters on, web
                // size 1, and the base info model.
                ContainerLauncher.launchContainer(redirectUrl, new WebContainerConfig() {
                    @Override
                    public int getWebSize() {
                        return 1;
                    }

                    @Override
                    public Object createInfoModel() {
                        return super.createInfoModel();
                    }

                    @Override
                    public boolean isEnableClose() {
                        return true;
                    }

                    @Override
                    public boolean isAutoParams() {
                        return true;
                    }
                });
            } else {
                AnnouncementTracker.track("notice_click", "0", responseModel, "notice_click_cant_go");
            }
        }
    }

    /**
     * Picks the landscape error picture in landscape and the regular one for every other
     * orientation.
     */
    public final int getErrorImageRes() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ResourceIds.getDrawableId(getContext(), "gsc_announcement_image_error_land");
        } else {
            return ResourceIds.getDrawableId(getContext(), "gsc_announcement_image_error");
        }
    }

    /**
     * Static entry used from the loader callbacks; the checks live in hideLoading.
     */
    public static void hideLoadingSafely(AnnouncementImageFragment fragment) {
        fragment.hideLoading();
    }

    /**
     * Does nothing without a context or dialog, so calls before onViewCreated or after detach are
     * ignored. The isShowing check keeps repeated loads from showing the dialog twice.
     */
    public final void showLoading() {
        if (getContext() != null && loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Mirrors showLoading: it dismisses the dialog only while it is showing and a context is
     * present.
     */
    public final void hideLoading() {
        if (getContext() != null && loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
