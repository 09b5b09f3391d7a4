/*
 * Holds the fields of a server reply: status code and message, device name, version, checksum and
 * fingerprint, timing values, SIP line settings and an optional named command with a URL.
 */
package com.ixravan.zhphone.bean;

public class AcResponse {

    public String devname;
    public SipConfigBean sip_config;
    public String checksum;
    public int version;
    public String SERVER;
    public int SERVERCONNECT;
    public Cmd cmd;
    public String msg;
    public int ret;
    public int BEATTIM;
    public String fingerprint;
    public String ac_regstat;
    public String ZHTIME;
    public String white_vlan;
    public int roamtrigger;
    public int hl_off;
    public String ac_pid;

    /**
     * Login and URI for two SIP lines; the port and expiry are strings, while vlan is an int.
     */
    public static class SipConfigBean {

        public int vlan;
        public String registrar_server;
        public String registrar_server_port;
        public String line1_auth_username;
        public String line1_auth_password;
        public String line1_uri;
        public String line2_auth_username;
        public String line2_auth_password;
        public String line2_uri;
        public String register_expires;
    }

    public static class Cmd {
        public String name;
        public String url;
    }
}
