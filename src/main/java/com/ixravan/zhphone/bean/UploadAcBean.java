/*
 * Groups a device report: top-level MAC and fingerprint, a DeviceBean with memory, runtime, load,
 * CPU and two network interface entries, and a DataBean with model, IP, version, registration
 * flag, SIP details and untyped lists.
 */
package com.ixravan.zhphone.bean;

import java.util.List;

public class UploadAcBean {

    public DeviceBean device;
    public String mac;
    public String fingerprint;
    public DataBean data;

    public static class DeviceBean {
        public String memory;
        public String runtime;
        public String load;
        public NetBean net;
        public float cpu;

        public static class NetBean {
            public String br0;
            public String nas0_0;
        }
    }

    public static class DataBean {
        public String model;
        public String pid;
        public SipInfoBean sip_info;
        /**
         * Left as Object, so its shape is unchecked, as with the List<Object> fields below.
         */
        public Object poninfo;
        public String mac;
        public String synctime;
        public String ip;
        public String version;
        public int reged;
        /**
         * A String here, whereas AcResponse holds roamtrigger as an int, so copying it across
         * needs a conversion.
         */
        public String roamtrigger;
        public String fingerprint;
        public String uptime;
        public List<Object> hotspotlist;
        public List<Object> authedlist;
        public List<Object> lan_info;
        public List<Object> wan_info;

        public static class SipInfoBean {
            public String line_2_status;
            public String line_1_status;
            public String line_2_enable;
            public String line_2_auth_password;
            public String line_1_enable;
            public String line_2_call_state;
            public String line_1_auth_username;
            public String line_2_auth_username;
            public String line_1_auth_password;
            public String line_1_call_state;
            public String line_1_uri;
            public String line_2_uri;
            public List<Object> other_line;
            public String proxy_server;
            public String outbound_proxy;

            /**
             * Unlike AcResponse.SipConfigBean, the ports and register_expires are ints here,
             * except registrar_server_port, which stays a String, so moving values between the two
             * needs parsing.
             */
            public int vlan;
            public int proxy_server_port;
            public String registrar_server_port;
            public int outbound_proxy_port;
            public int register_expires;
            public String registrar_server;
        }
    }
}
