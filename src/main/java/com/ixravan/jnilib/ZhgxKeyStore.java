/*
 * Declares native accessors for MQTT credentials and AES key and IV, loaded from a bundled
 * library.
 */
package com.ixravan.jnilib;

public class ZhgxKeyStore {
    static {
        System.loadLibrary("zhgx-store");
    }

    /*
     * mqtt密码
     */
    public native String mqttPwd();

    /*
     * mqtt账号
     */
    public native String mqttName();

    public native String mqttAesKey();

    public native String mqttAesIV();
}
