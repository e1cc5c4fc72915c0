/*
 * Appends locally built entries to the packet log of the current role's EnvConfigBean, so a
 * receipt or cash-out appears in the log straight away. Both inserts stamp the time in seconds and
 * mark the entry as done.
 */
package com.evrimex.integrate.redpacket.bean;

import com.evrimex.integrate.redpacket.common.RedPaketUtils;

import java.util.List;

/***
 * 领取与兑换记录的封装，记录插入到内存中的配置数据
 */
public class EnvRecord {

    private static EnvRecord instance;
    private static EnvelopesRoleBean roleBean;

    public static EnvRecord getInstance() {
        if (instance == null) {
            instance = new EnvRecord();
            // The role holder is captured once, on first use, and reused for every later insert.
            roleBean = EnvelopesRoleBean.getInstance();
        }
        return instance;
    }

    private EnvRecord() {

    }

    // 插入领取记录
    public void insertReceive(ReceiveBean receiveBean) {
        RedPacketLog log = new RedPacketLog();
        long current = System.currentTimeMillis() / 1000;
        log.setCreate_time(String.valueOf(current)); // 当前秒;
        log.setStatus("已完成");
        log.setTitle("领取红包");
        log.setMoney("+"+receiveBean.getDataBean().getMoney());
        insertLog(log);
    }

    private void insertLog(RedPacketLog redPacketLog) {
        // getRed_packet_log creates the list if it is missing, so the add lands in the config's
        // own list, and the set call stores that same list back. The role's EnvConfigBean must be
        // present.
        List<RedPacketLog> logs = roleBean.getEnvConfigBean().getRed_packet_log();
        logs.add(redPacketLog);
        roleBean.getEnvConfigBean().setRed_packet_log(logs);
    }

    // 插入提现记录 分
    public void insertConversion(int money) {
        RedPacketLog log = new RedPacketLog();
        long current = System.currentTimeMillis() / 1000;
        log.setCreate_time(String.valueOf(current)); // 当前秒;
        log.setStatus("已完成");
        log.setTitle("兑换现金");
        // The amount arrives in fen and is converted to a yuan string before the minus sign is
        // added.
        log.setMoney("-"+RedPaketUtils.fen2yuanFormat(money));
        insertLog(log);
    }
}
