/*
 * Holds an agent-bill payment page's version, agent id, bill id and bill time as strings, each
 * with a getter and setter. The setters store values as given without checks, and unset fields
 * stay null.
 */
package com.calvalio.cashier_h5.model;

/**
 * What an agent-bill payment page hands over: its version, agent and bill.
 */
public class HeePayModel {
    /**
     * Field names keep their underscored form, and the accessor names mirror it.
     */
    private String version;
    private String agent_id;
    private String agent_bill_id;
    private String agent_bill_time;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getAgent_bill_id() {
        return agent_bill_id;
    }

    public void setAgent_bill_id(String agent_bill_id) {
        this.agent_bill_id = agent_bill_id;
    }

    public String getAgent_bill_time() {
        return agent_bill_time;
    }

    public void setAgent_bill_time(String agent_bill_time) {
        this.agent_bill_time = agent_bill_time;
    }
}
