/*
 * Holds a code and message plus a data block with key fields, an MQTT address and its login.
 */
package com.ixravan.zhphone.bean;

public class DeviceVerifyResponse {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String key;
        public String encrypt;
        public String enstr;
        public String mqtt_address;
        public String mqtt_username;
        public String mqtt_password;
    }
}
