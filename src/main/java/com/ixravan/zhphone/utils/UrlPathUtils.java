/*
 * Turns a configured stream or media address into a full URL: empty input gives "", addresses with
 * a recognised scheme prefix pass through unchanged, and anything else is appended to the server
 * base URL.
 */
package com.ixravan.zhphone.utils;

import android.text.TextUtils;

import com.ixravan.zhphone.net.URLConfig;

/**
 * 把设置的播放地址，转化成可播放的地址，一般情况下是直播码流
 */
public final class UrlPathUtils {

    public static String validateUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        //直播RTSP码流
        if (url.startsWith("http") || url.startsWith("rtsp") || url.startsWith("webrtc")
                || url.startsWith("rtmp") || url.startsWith("rtp") || url.startsWith("rtc") || url.startsWith("udp")) {
            return url;
        }

        // Example: "live/1" becomes BASE_URL + "/live/1", while ":8080/x" is appended without a
        // slash.
        if (!url.startsWith("/")) {
            if (url.startsWith(":")) {
                url = URLConfig.BASE_URL + url;
            } else {
                url = URLConfig.BASE_URL + "/" + url;
            }
        } else {
            url = URLConfig.BASE_URL + url;
        }

        return url;
    }
}
