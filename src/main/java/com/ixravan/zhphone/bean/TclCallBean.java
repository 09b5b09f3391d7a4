/*
 * Holds one recognised voice intent with its domain, type, order, probability score, origin text
 * and named slots, each giving text and value.
 */
package com.ixravan.zhphone.bean;

import java.util.List;

public class TclCallBean {

    public Object resource;
    public String domain;
    public String intent;
    public int order;
    public String type;
    public double probability;
    public String origin;
    public List<SlotsBean> slots;

    public static class SlotsBean {

        public String name;
        public String text;
        public String value;

    }
}
