/*
 * Callback through which both adapters report the kind of click and the adapter position of the
 * clicked row.
 */
package com.evrimex.integrate.redpacket.activationcode;

public interface OnActivationClick {
    void onClick(ActivationClickType activationClickType, int position);
}
