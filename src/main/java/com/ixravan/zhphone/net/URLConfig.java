/*
 * Holds server addresses and request paths as static strings. Some are full URLs, while others
 * start with a slash and hold only a path. Every field except CHECK_VERSION can be reassigned at
 * runtime.
 */
package com.ixravan.zhphone.net;

public class URLConfig {
    // base地址
    public static String BASE_URL = "http://10.8.8.180";
    // 拨号盘升级接口
    public static final String CHECK_VERSION = "/api/index/app_upgrade";
    // 设备认证
    public static String URL_DEVICE_VERIFY = "https://oauth.vendor.example/v3/api/device/auth";
    // 登录认证
    public static String URL_LOGIN = "https://map.vendor.example:60651/v3/acreport";
    // 通讯录
    public static String URL_PHONE_BOOK = "https://ztv.vendornet.example/v3/api/ippbx/phone_book";
    //获取分机
    public static String URL_DEV_EXTENSION="/ippbx/user/setUserInfo";
    //电话本
    public static String URL_DEV_PHONE_BOOK="http://beta.vendor.example/v3/api/ippbx/phone_book";
    public static String URL_GET_HOME_DATA="/mobile/common/phone";
}
