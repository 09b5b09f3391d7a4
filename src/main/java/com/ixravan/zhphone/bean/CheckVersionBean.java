/*
 * Describes an available app version: name, numeric and display version, download URL and MD5
 * digest.
 */
package com.ixravan.zhphone.bean;

public class CheckVersionBean {

    public String appName;
    public int verCode;
    public String verName;
    public String fileUrl;
    public String fileMD5;
    public String instruction;
}
