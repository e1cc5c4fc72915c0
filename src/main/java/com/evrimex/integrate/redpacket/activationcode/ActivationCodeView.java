/*
 * Shows the list of redeemed activation codes. Each show() asks the server for the list through
 * HttpActions.activationCodeList. On success, refreshData reads the received-code list from the
 * EnvelopesRoleBean singleton, not from the response message, and installs either EmptyAdapter or
 * ActivationAdapter. The receive button opens a ReceiveCodeView, and closing it rebuilds this list
 * from the singleton. A copy click puts the chosen code on the clipboard.
 */
package com.evrimex.integrate.redpacket.activationcode;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.redpacket.bean.ActivationCodeBean;
import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.common.HttpActions;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.redpacket.common.view.EnvBaseView;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.ResourceUtil;

import java.util.List;

/**
 * 兑换记录界面
 */

public class ActivationCodeView extends EnvBaseView implements View.OnClickListener, OnActivationClick {

    private RecyclerView recyclerView;
    /**
     * Created on the first receive click and reused after that; its dismiss listener refreshes
     * this screen's list.
     */
    private ReceiveCodeView receiveCodeDlg;


    public ActivationCodeView(Context context) {
        super(context);
    }

    @Override
    public void setChildView() {
        View contentView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "blgm_activation_code"), null);

        recyclerView = (RecyclerView) contentView.findViewById(ResourceUtil.getId(mContext, "blgm_activation_recycle_view"));
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        //设置垂直分布
        recyclerView.setLayoutManager(layoutManager);

        View btnGotoExchange = contentView.findViewById(ResourceUtil.getId(mContext, "blgm_btn_activation_receive_code"));
        btnGotoExchange.setOnClickListener(this);
        View btnBack = contentView.findViewById(ResourceUtil.getId(mContext, "blgm_activation_btn_back"));
        btnBack.setOnClickListener(this);

        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        // The list request runs after super.show, on every show, so each opening fetches fresh
        // data.
        requestActivationCode();
    }

    private void requestActivationCode() {
        HttpActions.activationCodeList(new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String msg) {
                // refreshData changes the RecyclerView's adapter, so it is posted to the UI thread
                // of the SDK's activity context.
                SDKBLGM.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
            }

            @Override
            public void onFailed(String errMsg) {
                // On failure the message is only logged and shown as a toast; the list keeps
                // whatever adapter it already had.
                LogUtil.e(errMsg);
                RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), errMsg);
            }
        });
    }

    /**
     * A new adapter is built on each call, which also clears any copied or expanded row state from
     * the previous one.
     */
    private void refreshData() {
        //需要将数据(要显示或滚动的)设置给适配器以显示成视图
        List<ActivationCodeBean> codeList = EnvelopesRoleBean.getInstance().getReceivedActivationCodeBeanList();
        //没有兑换记录时显示一条空提示
        if (codeList.isEmpty()) {
            // With no records, EmptyAdapter shows a single centered message row in place of the
            // list.
            EmptyAdapter adapter = new EmptyAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            ActivationAdapter adapter = new ActivationAdapter(mContext, codeList);
            adapter.setOnClick(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "blgm_btn_activation_receive_code")) {
            if (receiveCodeDlg == null) {
                receiveCodeDlg = new ReceiveCodeView(mContext);
                // Dismissing the receive screen refreshes this list from the singleton, for
                // example after a code was redeemed there.
                receiveCodeDlg.setOnDismissListener(onDismissListener);
            }
            // Prevents a second show() on a receive screen that is already visible.
            if (!receiveCodeDlg.isShowing()) {
                receiveCodeDlg.show();
            }
        }

        //返回键
        if (v.getId() == ResourceUtil.getId(mContext, "blgm_activation_btn_back")) {
            dismiss();
        }
    }

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            refreshData();
        }
    };

    @Override
    public void onClick(ActivationClickType activationClickType, int position) {
        switch (activationClickType) {
            //复制激活码到剪贴板
            case TYPE_COPY:
                // The position is resolved against the list as currently held by
                // EnvelopesRoleBean, read the same way refreshData reads it for the adapter.
                EnvelopesRoleBean matrixRoleBean = EnvelopesRoleBean.getInstance();
                List<ActivationCodeBean> activationCodeBeanList = matrixRoleBean.getReceivedActivationCodeBeanList();
                ActivationCodeBean codeBean = activationCodeBeanList.get(position);
                // The code string is wrapped in a Uri because that is what
                // RedPaketUtils.copyToClip takes here.
                Uri uri = Uri.parse(codeBean.getCode());
                RedPaketUtils.copyToClip(mContext, uri);
                LogUtil.d("复制到剪切版");
                break;
            //展开更多奖励
            case TYPE_MORE:
                // Only logged here, since ActivationAdapter has already swapped in the full
                // description.
                LogUtil.d("显示更多奖励");
                break;
            default:
                break;
        }
    }
}
