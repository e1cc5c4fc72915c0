/*
 * Placement modes that DlgRect picks and EnvBaseDlg.show switches on.
 */
package com.evrimex.integrate.redpacket.common.rect;

public enum DlgGravity {
    BOTTOM, LEFT, DROP_DOWN
}
