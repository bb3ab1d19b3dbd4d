package com.briletec.tax.ui.login;

/**
 * Posted by WXEntryActivity when WeChat grants the login: code is the WeChat auth code.
 */
public class WechatAuthEvent {

    public String code;

    public WechatAuthEvent(String code) {
        this.code = code;
    }
}
