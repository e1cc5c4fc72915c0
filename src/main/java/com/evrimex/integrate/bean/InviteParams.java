package com.evrimex.integrate.bean;

/**
 * 邀请参数，原样交给渠道分享适配器
 */
public class InviteParams {
}
