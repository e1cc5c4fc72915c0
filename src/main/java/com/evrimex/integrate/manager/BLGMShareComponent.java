/*
 * Forwards share, parise, invite and launchMarket calls to an adapter obtained from
 * ComponentFactory with code 4 in init(). It has no fallback. With no adapter, whether init() was
 * never called or the factory returned null, each call does nothing and gives the caller no
 * signal.
 */
package com.evrimex.integrate.manager;

import android.app.Activity;

import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.adapter.BLGMShareAdapter;
import com.evrimex.integrate.bean.InviteParams;
import com.evrimex.integrate.bean.PariseParams;
import com.evrimex.integrate.bean.ShareParams;

/**
 * 分享管理器
 */
public class BLGMShareComponent {
    /**
     * Share适配器
     */
    private BLGMShareAdapter shareComponent;


    private BLGMShareComponent() {

    }

    private static BLGMShareComponent instance;

    public static BLGMShareComponent getInstance() {
        if (instance == null) {
            // The inner check under the class lock keeps threads that waited here from creating a
            // second instance.
            synchronized (BLGMShareComponent.class) {
                if (instance == null) {
                    instance = new BLGMShareComponent();
                }
            }
        }
        return instance;
    }


    public void init() {
        shareComponent = (BLGMShareAdapter) ComponentFactory.getInstance().initComponent(4);
    }

    public void share(Activity ctx, ShareParams params) {
        if (shareComponent != null) {
            shareComponent.share(ctx, params);
        }
    }

    public void parise(Activity ctx, PariseParams params) {
        if (shareComponent != null) {
            shareComponent.parise(ctx, params);
        }
    }

    public void invite(Activity ctx, InviteParams params) {
        if (shareComponent != null) {
            shareComponent.invite(ctx, params);
        }
    }

    public void launchMarket(Activity ctx) {
        if (shareComponent != null) {
            shareComponent.launchMarket(ctx);
        }
    }
}
