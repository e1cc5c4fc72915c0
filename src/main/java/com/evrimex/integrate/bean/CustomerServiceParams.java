/*
 * Carries one int position; it stays 0 until set, and toString prints it.
 */
package com.evrimex.integrate.bean;

/**
 * 打开客服页的参数，position 为入口位置（3 为 VIP 入口）
 */
public class CustomerServiceParams {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "CustomerServiceParams{position=" + position + "}";
    }
}
