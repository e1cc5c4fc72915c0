/*
 * Callback for a popup button tap, receiving the popup that was clicked.
 */
package com.evrimex.integrate.redpacket.common.dlg;

import android.widget.PopupWindow;

public interface OnDialogClickListener {
    void onClick(PopupWindow dialog);
}
