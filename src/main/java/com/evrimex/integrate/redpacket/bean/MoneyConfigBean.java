/*
 * Gson model of the award groups keyed "1", "2" and "3" in JSON, which map to level, recharge and
 * task awards. Unless a list was set explicitly, getAwardConfigs combines them into one ordered
 * list.
 */
package com.evrimex.integrate.redpacket.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MoneyConfigBean {
    @SerializedName("1")
    private AwardConfigBean levelAwardConfig;
    @SerializedName("2")
    private AwardConfigBean rechargeAwardConfig;
    @SerializedName("3")
    private AwardConfigBean taskAwardConfig;
    private ArrayList<AwardConfigBean> awardConfigs;

    public AwardConfigBean getLevelAwardConfig() {
        return levelAwardConfig;
    }

    public void setLevelAwardConfig(AwardConfigBean levelAwardConfig) {
        this.levelAwardConfig = levelAwardConfig;
    }

    public AwardConfigBean getRechargeAwardConfig() {
        return rechargeAwardConfig;
    }

    public void setRechargeAwardConfig(AwardConfigBean rechargeAwardConfig) {
        this.rechargeAwardConfig = rechargeAwardConfig;
    }

    public AwardConfigBean getTaskAwardConfig() {
        return taskAwardConfig;
    }

    public void setTaskAwardConfig(AwardConfigBean taskAwardConfig) {
        this.taskAwardConfig = taskAwardConfig;
    }


    // 未设置列表时每次按当前配置重新组装，不缓存
    public ArrayList<AwardConfigBean> getAwardConfigs() {
        // An explicitly set list is returned as is, even when empty. Otherwise the list is built
        // in the fixed order level, recharge, task, skipping missing groups. For example, with
        // only level and task present the result is [level, task], so index 1 is the task group.
        ArrayList<AwardConfigBean> configs = awardConfigs;
        if (configs == null) {
            configs = new ArrayList<>();
            if (levelAwardConfig != null) {
                configs.add(levelAwardConfig);
            }
            if (rechargeAwardConfig != null) {
                configs.add(rechargeAwardConfig);
            }
            if (taskAwardConfig != null) {
                configs.add(taskAwardConfig);
            }
        }
        return configs;
    }

    public void setAwardConfigs(ArrayList<AwardConfigBean> awardConfigs) {
        this.awardConfigs = awardConfigs;
    }
}
