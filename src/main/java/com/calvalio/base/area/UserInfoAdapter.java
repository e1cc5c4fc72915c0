/*
 * Binds UserInfoModel rows into the gsc_layout_user_item layout, showing an avatar, a display name
 * and a relative login time. Taps on each row's delete area go to a listener, keyed by row
 * position. The listener is set separately through setClickListener and is read only when a tap
 * happens, so it can be set or replaced after rows are bound. Each proxied method returns the
 * PatchProxy result instead of its own body when that result reports isSupported.
 */
package com.calvalio.base.area;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.listview.BaseListAdapter;
import com.calvalio.base.listview.ViewHolder;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.DebouncedClickListener;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.PopupSelector;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.utils.TimeFormatUtils;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.List;

public class UserInfoAdapter extends BaseListAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May stay null, in which case taps on the delete area do nothing.
     */
    public PopupSelector.OnPositionClickListener listener;

    public void setClickListener(PopupSelector.OnPositionClickListener listener2) {
        this.listener = listener2;
    }

    public UserInfoAdapter(Context context, List<UserInfoModel> list) {
        super(context, list, ResourceIds.getLayoutId(context, "gsc_layout_user_item"));
    }

    @Override
    public void bindView(ViewHolder holder, Object item, int position) {
        if (PatchProxy.proxy(new Object[]{holder, item, new Integer(position)}, this, changeQuickRedirect, false, 3623,
                new Class[]{ViewHolder.class, Object.class, int.class}, void.class).isSupported) {
            return;
        }
        // The cast picks the UserInfoModel overload rather than calling this method again; other
        // item types throw ClassCastException.
        bindView(holder, (UserInfoModel) item, position);
    }

    public void bindView(ViewHolder holder, UserInfoModel userInfoModel, int position) {
        if (PatchProxy.proxy(new Object[]{holder, userInfoModel, new Integer(position)}, this, changeQuickRedirect, false, 3622,
                new Class[]{ViewHolder.class, UserInfoModel.class, int.class}, void.class).isSupported) {
            return;
        }
        String userName;
        ImageView headIv = (ImageView) holder.getView(ResourceIds.getViewId(this.context, "iv_gsc_record_item_head"));
        TextView nameTv = (TextView) holder.getView(ResourceIds.getViewId(this.context, "tv_gsc_record_item_name"));
        TextView timeTv = (TextView) holder.getView(ResourceIds.getViewId(this.context, "tv_gsc_record_item_time"));
        RelativeLayout deleteLayout = (RelativeLayout) holder.getView(ResourceIds.getViewId(this.context, "rl_gs_record_item_delete"));
        // Avatar loading is handed to LoginUtils together with the view, the model and the
        // context.
        LoginUtils.loadAvatar(headIv, userInfoModel, this.context);
        // The display name falls back from uname to username to uid, and TextUtils.isEmpty treats
        // null and empty text alike. For example, an empty uname with username set shows username.
        // If all three are empty, the uid value is shown as it is.
        if (!TextUtils.isEmpty(userInfoModel.uname)) {
            userName = userInfoModel.uname;
        } else if (!TextUtils.isEmpty(userInfoModel.username)) {
            userName = userInfoModel.username;
        } else {
            userName = userInfoModel.uid;
        }
        nameTv.setText(userName);
        timeTv.setText(TimeFormatUtils.formatRelativeTime(userInfoModel.login_time));
        // A new listener is set on every bind and replaces the one from the row this view showed
        // before, so the captured position is the one from this bind rather than from a recycled
        // row.
        deleteLayout.setOnClickListener(new DebouncedClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDebouncedClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3624,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                // The null check runs at tap time, not at bind time, so a listener set after
                // binding still receives the tap.
                if (UserInfoAdapter.this.listener != null) {
                    UserInfoAdapter.this.listener.onPositionClick(position);
                }
            }
        });
    }
}
