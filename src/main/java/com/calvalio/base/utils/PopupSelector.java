/*
 * Builds and shows dropdown popups listing either countries or saved user records, through a
 * single shared instance that keeps one PopupWindow in popupWindow. A create method inflates a
 * layout found by resource name, attaches an adapter and click handlers, and hands the view to
 * initPopup, which sizes the window in dp and stores it. showPopup then anchors that window, so a
 * create call must come first. The three listener fields live on the shared instance and are read
 * when items are clicked, so they stay in force for later popups until replaced.
 */
package com.calvalio.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvalio.base.area.CountryAdapter;
import com.calvalio.base.area.CountryModel;
import com.calvalio.base.area.UserInfoAdapter;
import com.calvalio.base.model.UserInfoModel;

import java.util.List;

public class PopupSelector {
    public static PopupSelector instance;
    /**
     * Default popup size in dp, converted to pixels in initPopup; the user popup uses 20 dp less
     * height.
     */
    public static int popupWidth = 313;

    public static int popupHeight = 270;

    public PopupWindow popupWindow;
    public OnSelectListener selectListener;
    public OnDeleteListener deleteListener;
    public OnPositionClickListener positionListener;


    /**
     * Lazily creates the shared instance on first call, checking again inside the class lock so
     * concurrent first calls build only one.
     */
    public static PopupSelector getInstance() {
        if (instance == null) {
            synchronized (PopupSelector.class) {
                if (instance == null) {
                    instance = new PopupSelector();
                }
            }
        }
        return instance;
    }


    public PopupSelector createAreaPopup(final Context context, final List<CountryModel> countryList) {
        return createAreaPopup(context, countryList, popupWidth, popupHeight);
    }

    public PopupSelector createAreaPopup(final Context context, final List<CountryModel> countryList, final int width, final int height) {
        View view = View.inflate(context, ResourceIds.getLayoutId(context, "gsc_layout_area"), null);
        ListView lvArea = (ListView) view.findViewById(ResourceIds.getViewId(context, "lv_gsc_area"));
        CountryAdapter adapter = new CountryAdapter(context, countryList);
        lvArea.setAdapter(adapter);

        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the tapped row's index to positionListener, if one is set, then closes
                // the popup.
                if (positionListener != null) {
                    positionListener.onPositionClick(position);
                }
                popupWindow.dismiss();
            }
        });

        return initPopup(context, view, width, height);
    }


    public PopupSelector createUserPopup(final Context context, final List<UserInfoModel> userList) {
        final View view = View.inflate(context, ResourceIds.getLayoutId(context, "gsc_layout_user"), null);
        ListView lvUser = (ListView) view.findViewById(ResourceIds.getViewId(context, "lv_gsc_user"));

        final UserInfoAdapter adapter = new UserInfoAdapter(context, userList);
        // The adapter's own click callback first reports the record to selectListener, then opens
        // a confirmation dialog whose submit and cancel views are found by resource name.
        adapter.setClickListener(new OnPositionClickListener() {
            @Override
            public void onPositionClick(final int position) {
                if (selectListener != null) {
                    selectListener.onSelect((UserInfoModel) adapter.getItem(position), position);
                }
                Context dialogContext=context;
                CommonDialog.show(dialogContext, ResourceIds.getLayoutId(dialogContext, "gsc_dialog_record_delete")).setCancelOnTouchOutside(false)
                        .bindClickListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int id) {
                                if (id == ResourceIds.getViewId(context, "tv_gs_dialog_record_submit")) {
                                    if (deleteListener != null) {
                                        // The record is removed from the list and the adapter
                                        // refreshed only when a delete listener is set; with none,
                                        // submit just closes the dialog. The listener sees the
                                        // record before removal, at its old position.
                                        deleteListener.onDelete((UserInfoModel) adapter.getItem(position), position);
                                        userList.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                    dialog.cancel();
                                } else if (id == ResourceIds.getViewId(context, "tv_gs_dialog_record_cancel")) {
                                    dialog.cancel();
                                }
                            }
                        }, ResourceIds.getViewId(dialogContext, "tv_gs_dialog_record_submit"), ResourceIds.getViewId(dialogContext, "tv_gs_dialog_record_cancel"));
            }
        });
        lvUser.setAdapter(adapter);

        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (positionListener != null) {
                    positionListener.onPositionClick(position);
                }
                popupWindow.dismiss();
            }
        });

        // Same width as the area popup but 20 dp shorter, for example 313 by 250 dp with the
        // defaults.
        return initPopup(context, view, popupWidth, popupHeight - 20);
    }


    public PopupSelector initPopup(final Context context, View view, int width, int height) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager no window is built and popupWindow keeps its previous value.
        if (windowManager != null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            popupWindow.setWidth(DpUtil.dpToPx(context, width));
            popupWindow.setHeight(DpUtil.dpToPx(context, height));

            popupWindow.setContentView(view);
            // The window takes no focus but accepts touches, including those outside its bounds.
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // Returns the shared instance rather than this, so calls chain on the singleton.
        return instance;
    }


    public PopupSelector showPopup(Context context, View anchor, int xOffset, int yOffset, int style) {
        popupWindow.setAnimationStyle(style);
        // Offsets are in dp and converted to pixels; style is an animation style resource applied
        // before showing.
        popupWindow.showAsDropDown(anchor, DpUtil.dpToPx(context, xOffset), DpUtil.dpToPx(context, yOffset));
        return instance;
    }

    public PopupSelector setPositionListener(OnPositionClickListener listener) {
        this.positionListener = listener;
        return instance;
    }

    public PopupSelector setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
        return instance;
    }

    public PopupSelector setSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
        return instance;
    }

    public interface OnSelectListener {
        void onSelect(UserInfoModel model, int position);
    }

    public interface OnDeleteListener {
        void onDelete(UserInfoModel model, int position);
    }

    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }


}
