/*
 * Holds one named award group parsed by Gson; its JSON "list" becomes the packets shown on one
 * AwardAdapter page.
 */
package com.evrimex.integrate.redpacket.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AwardConfigBean {

    /**
     * name : 等级奖励
     * list: []
     */

    private String name;
    @SerializedName("list")
    private ArrayList<RedPacketConfig> redPacketConfigs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds a new list on each call: packets not yet received keep their order, then received
     * ones follow in theirs. For example, [GOT a, CAN b, FINISH c] gives [b, c, a]. The stored
     * list is left unchanged.
     */
    public ArrayList<RedPacketConfig> getRedPacketConfigs() {
        ArrayList<RedPacketConfig> gotPackets = new ArrayList<>();
        ArrayList<RedPacketConfig> canPackets = new ArrayList<>();
        for (RedPacketConfig config : redPacketConfigs) {
            if (config.getStatus() == RedPacketConfig.STATUS_GOT) {
                gotPackets.add(config);
            } else {
                canPackets.add(config);
            }
        }
        if (gotPackets.size() > 0) {
            canPackets.addAll(gotPackets);
        }
        return canPackets;
    }

    public void setRedPacketConfigs(ArrayList<RedPacketConfig> redPacketConfigs) {
        this.redPacketConfigs = redPacketConfigs;
    }
}
