/*
 * Plain holder for two protocol addresses, the user agreement URL and the privacy policy, with
 * public fields set directly.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

public class ProtocolAddressData {
    public String userAgreementUrl;
    public String privacyPolicy;
}
