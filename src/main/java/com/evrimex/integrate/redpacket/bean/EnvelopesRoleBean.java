/*
 * Process-wide singleton caching the red-packet configuration and the full activation-code list.
 * It splits that list on demand into codes already redeemed (with a code) and codes still
 * redeemable (without one). Both split methods build a new list on each call, so editing a result
 * leaves the cache unchanged.
 */
package com.evrimex.integrate.redpacket.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存中的红包配置与激活码列表
 */
public class EnvelopesRoleBean {

    private static EnvelopesRoleBean instance;

    private EnvConfigBean envConfigBean;

    /**
     * Never null: it starts empty and the setter swaps null for an empty list, so the loops below
     * need no null check.
     */
    private List<ActivationCodeBean> activationCodeBeanList = new ArrayList<>();

    public static EnvelopesRoleBean getInstance() {
        if (instance == null) {
            instance = new EnvelopesRoleBean();
        }
        return instance;
    }

    private EnvelopesRoleBean() {
    }

    public EnvConfigBean getEnvConfigBean() {
        return envConfigBean;
    }

    public void setEnvConfigBean(EnvConfigBean envConfigBean) {
        this.envConfigBean = envConfigBean;
    }

    public void setActivationCodeBeanList(List<ActivationCodeBean> list) {
        // Keeps the given list itself, not a copy.
        activationCodeBeanList = list == null ? new ArrayList<ActivationCodeBean>() : list;
    }

    /**
     * 已兑换的激活码（带有激活码）
     */
    public List<ActivationCodeBean> getReceivedActivationCodeBeanList() {
        List<ActivationCodeBean> list = new ArrayList<>();
        for (ActivationCodeBean bean : activationCodeBeanList) {
            // An empty code counts the same as a null one, as no code.
            if (!TextUtils.isEmpty(bean.getCode())) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 还可兑换的激活码（尚无激活码）
     */
    public List<ActivationCodeBean> getCanReceiveActivationCodeBeanList() {
        List<ActivationCodeBean> list = new ArrayList<>();
        for (ActivationCodeBean bean : activationCodeBeanList) {
            // This filter is the exact opposite of the one above, so every entry lands in exactly
            // one of the two lists.
            if (TextUtils.isEmpty(bean.getCode())) {
                list.add(bean);
            }
        }
        return list;
    }
}
