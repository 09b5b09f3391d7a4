/*
 * Serializable container whose outer data field wraps a second data list of entries, each with a
 * name, a number and a remark.
 */
package com.ixravan.zhphone.bean;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable {

    public int code;
    public DataBeanX data;
    public String msg;

    public static class DataBeanX {

        public List<DataBean> data;

        public static class DataBean implements Serializable {
            public String name;
            public String number;
            public String remark;
        }
    }
}
