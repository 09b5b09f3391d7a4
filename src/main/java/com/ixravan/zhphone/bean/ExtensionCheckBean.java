package com.ixravan.zhphone.bean;

/**
 * Extension, its secret and the SIP server, serialized into the extension check's sign.
 */
public class ExtensionCheckBean {

    public String ext;
    public String secret;
    public String ip;

    public ExtensionCheckBean(String ext, String secret, String ip) {
        this.ext = ext;
        this.secret = secret;
        this.ip = ip;
    }
}
