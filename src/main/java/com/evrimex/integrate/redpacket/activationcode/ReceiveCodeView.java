/*
 * Screen for redeeming activation codes. show() builds a ReceiveCodeAdapter from the balance, the
 * redeemable-code list and the rule text held in EnvelopesRoleBean. The codes are laid out in a
 * two-column grid whose footer spans both columns. A redeem click stores the position in mPosition
 * and opens a confirm dialog, and confirming sends the receive request with that code's id. On
 * success the local balance is reduced by the code's price, and the list is fetched again and
 * rebuilt.
 */
package com.evrimex.integrate.redpacket.activationcode;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.redpacket.bean.ActivationCodeBean;
import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.common.HttpActions;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.redpacket.common.dlg.EnvTipsDlg;
import com.evrimex.integrate.redpacket.common.dlg.OnDialogClickListener;
import com.evrimex.integrate.redpacket.common.view.EnvBaseView;
import com.evrimex.integrate.redpacket.dlg.EnvDlgFactory;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.ResourceUtil;

import java.util.List;

/**
 * 兑换激活码界面
 */

public class ReceiveCodeView extends EnvBaseView implements View.OnClickListener, OnActivationClick {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * The list given to the current adapter; positions reported by clicks index into this list.
     */
    private List<ActivationCodeBean> beanList;
    private RelativeLayout relativeLayout;
    /**
     * Replaced by a new dialog on every showConfirmDlg call.
     */
    private EnvTipsDlg confirmDlg;
    /**
     * Stays -1 until a redeem click, then holds the last clicked position, which requestReceive
     * and its callback read.
     */
    private int mPosition = -1;

    public ReceiveCodeView(Context context) {
        super(context);
    }

    @Override
    public void setChildView() {
        View contentView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "blgm_activation_code_receive"), null);
        ImageButton btnBack = (ImageButton) contentView.findViewById(ResourceUtil.getId(mContext, "blgm_activation_btn_back"));
        btnBack.setOnClickListener(this);

        recyclerView = (RecyclerView) contentView.findViewById(ResourceUtil.getId(mContext, "blgm_activation_recycle_view_receive"));
        recyclerView.setHasFixedSize(true);
        // Two columns per row, and the footer's span lookup returns the full count.
        int span = 2;
        gridLayoutManager = new GridLayoutManager(mContext, span);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The anchor the confirm dialog is shown against.
        relativeLayout = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(mContext, "blgm_activation_rl"));
        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        // No network request here; the first build uses data already present in the singleton.
        refreshData();
    }

    private void refreshData() {
        int userMoney = EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money();
        beanList = EnvelopesRoleBean.getInstance().getCanReceiveActivationCodeBeanList();
        String strRule = EnvelopesRoleBean.getInstance().getEnvConfigBean().getActivationRule();
        final ReceiveCodeAdapter adapter = new ReceiveCodeAdapter(mContext, beanList, userMoney, strRule);
        adapter.setOnActivationClick(this);
        // The lookup is replaced on each refresh so it checks the current adapter. With 4 codes,
        // positions 0 to 3 span 1 column each, making two rows of two, and position 4 spans 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the bottom rule text spans the whole row
                return adapter.isBottomView(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        //返回键
        dismiss();
    }

    @Override
    public void onClick(ActivationClickType activationClickType, int position) {
        switch (activationClickType) {
            case TYPE_MORE:
                LogUtil.d("点击展开");
                break;
            case TYPE_RECEIVE:
                // The position is saved before the dialog opens because the confirm callback
                // reaches requestReceive without it.
                mPosition = position;
                showConfirmDlg(beanList.get(position).getMoneyYuan());
                break;
            default:
                break;
        }
    }

    private void showConfirmDlg(String cost) {
        // The confirm button's callback starts the receive request; the price string is shown in
        // the dialog.
        confirmDlg = EnvDlgFactory.showReceiveConfirmDlg(mContext, cost, new OnDialogClickListener() {
            @Override
            public void onClick(PopupWindow pw) {
                requestReceive();
            }
        });
        if (!confirmDlg.isShowing()) {
            confirmDlg.show(relativeLayout);
        }
    }

    private void requestReceive() {
        LogUtil.d("请求接口兑换激活码");
        // If no position was chosen, the request is sent with id 0.
        int id = 0;
        if (mPosition != -1) {
            ActivationCodeBean bean = beanList.get(mPosition);
            id = bean.getId();
        }
        HttpActions.receiveActivationCode(id, new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(final String msg) {
                SDKBLGM.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), "兑换成功");
                        // The balance is updated locally. For example, a balance of 500 and a
                        // price of 300 leave 200.
                        if (mPosition != -1) {
                            EnvelopesRoleBean bean = EnvelopesRoleBean.getInstance();
                            int total = bean.getEnvConfigBean().getUser_money();
                            ActivationCodeBean codeBean = beanList.get(mPosition);
                            int receiveTime = codeBean.getMoney();
                            int leftCost = total - receiveTime;
                            EnvelopesRoleBean.getInstance().getEnvConfigBean().setUser_money(leftCost);
                        }
                        // After the local balance update, the list is fetched again, and its
                        // success rebuilds the adapter with the new balance and list.
                        requestActivationCode();
                    }
                });
            }

            @Override
            public void onFailed(String errMsg) {
                // On failure only a toast is shown; the balance, list and mPosition are left
                // unchanged.
                RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), errMsg);
            }
        });
    }

    /**
     * Re-fetches the code list; on success refreshData rereads the balance, list and rule from the
     * singleton on the UI thread.
     */
    private void requestActivationCode() {
        HttpActions.activationCodeList(new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String msg) {
                SDKBLGM.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
            }

            @Override
            public void onFailed(String errMsg) {
                RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), errMsg);
            }
        });
    }
}
