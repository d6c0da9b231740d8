/*
 * Flat record of the cloud config; DatabaseService writes and reads it through Gson, so the JSON
 * keys below are also the stored format. A key missing from the JSON leaves its field at false, 0
 * or null.
 */
package com.bytedance.ttgame.module.database.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The cloud config record, as the server sends it (JSON names) and as it is stored. */
public class RequestCloudData {
    @SerializedName("logo_url")
    public String logoUrl;
    @SerializedName("protocol_url")
    public String protocolUrl;
    @SerializedName("policy_url")
    public String policyUrl;
    @SerializedName("zb_protocol_url")
    public String zbProtocolUrl;
    @SerializedName("protocol_check")
    public boolean protocolCheck;
    @SerializedName("identity_type")
    public int identityType;
    public String little_helper;
    public boolean display_visitor;
    public boolean display_visitor_conf;
    public boolean unlimited_visitor_status;
    public boolean multi_bind_status;
    public boolean game_net_quality_report;
    public boolean pass_emulator;
    @SerializedName("can_unbind")
    public boolean isCanUnbind;
    @SerializedName("bind_limit")
    public int bindLimit;
    @SerializedName("gate_type")
    public int gateType;
    @SerializedName("age_limit")
    public int ageLimit;
    /** Login types the login panel hides (3 one-key, 4 phone). */
    public List<Integer> hide_login_way;
    @SerializedName("login_list")
    public List<Integer> loginList;
    @SerializedName("one_key_conf")
    public String oneKeyConf;
}
