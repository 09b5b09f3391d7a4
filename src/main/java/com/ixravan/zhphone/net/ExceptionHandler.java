/*
 * Turns a caught exception into a short Chinese message for display. It checks the exception's
 * type in a fixed order and falls back to a generic connection-failure text. HTTP errors are split
 * further by status code, and a 504 is told apart by whether the device currently has a network
 * connection.
 */
package com.ixravan.zhphone.net;

import com.bumptech.glide.load.HttpException;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.ixravan.zhphone.utils.NetworkUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ExceptionHandler {

    public static String handlerException(Exception e) {
        String errorInfo = "连接服务器失败！";
        if (e instanceof HttpException) {
            int code = ((HttpException) e).getStatusCode();
            switch (code) {
                case 504:
                    // A 504 with no connection is reported as the network being off rather than as
                    // a timeout.
                    if (!NetworkUtils.isConnected()) {
                        errorInfo = "网络未连接！";
                    } else {
                        errorInfo = "网络连接超时！";
                    }
                    break;
                case 403:
                    errorInfo = "没有权限访问此链接！";
                    break;
                default:
                    // Other status codes pass the exception's own message through unchanged.
                    errorInfo = e.getMessage();
                    break;
            }
        } else if (e instanceof UnknownHostException) {
            errorInfo = "未知主机！";
        } else if (e instanceof SocketTimeoutException) {
            errorInfo = "连接服务器失败！";
        } else if (e instanceof JsonParseException) {
            errorInfo = "Json解析异常！";
        } else if (e instanceof ConnectException) {
            errorInfo = "连接服务器失败！";
        } else if (e instanceof NullPointerException) {
            errorInfo = "未获取到数据";
        } else if (e instanceof MalformedJsonException) {
            errorInfo = "数据格式异常！";
        } else {
            // Any type not listed above gets an unknown-exception prefix followed by its message.
            errorInfo = "未知异常：" + e.getMessage();
        }
        return errorInfo;
    }
}
