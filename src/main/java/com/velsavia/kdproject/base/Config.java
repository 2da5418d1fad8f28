/*
 * Static, non-final WeChat login settings: a login state string plus the consumer app ID and
 * secret.
 */
package com.velsavia.kdproject.base;

public class Config {

    public static String WECHAT_STATE_LOGIN = "wechat_login_auth";

    public static String WECHAT_CONSUMER_APPID = "YOUR_WECHAT_APP_ID";

    public static String WECHAT_CONSUMER_APPSECRET = "YOUR_WECHAT_APP_SECRET";

}
