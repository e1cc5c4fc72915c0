/*
 * Two methods with no arguments report only whether submission succeeded.
 */
package com.evrimex.integrate.callback;

/**
 * 上报角色数据结果回调
 */
public interface GameSetDataBack {

    void setDataSuccess();

    void setDataFail();
}
