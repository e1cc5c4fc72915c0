/*
 * Kinds of row click that an adapter reports to OnActivationClick, together with the row's
 * position.
 */
package com.evrimex.integrate.redpacket.activationcode;

public enum ActivationClickType {
    /**
     * 复制点击
     */
    TYPE_COPY,
    /**
     * 更多点击
     */
    TYPE_MORE,
    /**
     * 领取按钮
     */
    TYPE_RECEIVE
}
