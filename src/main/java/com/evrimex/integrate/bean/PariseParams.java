package com.evrimex.integrate.bean;

/**
 * 点赞参数，原样交给渠道分享适配器
 */
public class PariseParams {
}
