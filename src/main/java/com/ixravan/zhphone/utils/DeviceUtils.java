package com.ixravan.zhphone.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;

public final class DeviceUtils {

    private static long sLastCpuTotal;
    private static long sLastCpuIdle;

    /**
     * The hardware address of eth0, else wlan0, as "xx:xx:xx:xx:xx:xx"; "" when neither gives one.
     */
    public static String getMacAddress() {
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (address != null && address.length == 6) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xFF));
                    }
                    return mac.toString();
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Percent of CPU time spent busy since the previous call (since boot on the first call),
     * from /proc/stat; 0 when it cannot be read.
     */
    public static synchronized float getTotalCpuRate() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            // "cpu  user nice system idle iowait irq softirq steal guest guest_nice"
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < Math.min(fields.length, 9); i++) {
                total += Long.parseLong(fields[i]);
            }
            long idle = Long.parseLong(fields[4]) + Long.parseLong(fields[5]);
            long totalDelta = total - sLastCpuTotal;
            long idleDelta = idle - sLastCpuIdle;
            sLastCpuTotal = total;
            sLastCpuIdle = idle;
            return totalDelta > 0 ? 100f * (totalDelta - idleDelta) / totalDelta : 0f;
        } catch (IOException | RuntimeException e) {
            return 0f;
        }
    }

    /**
     * Used memory in percent of the total, with two decimals, e.g. "45.27".
     */
    public static String getUsedMemoryPercentValue(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem <= 0) {
            return "0.00";
        }
        double percent = 100.0 * (memoryInfo.totalMem - memoryInfo.availMem) / memoryInfo.totalMem;
        return String.format(Locale.US, "%.2f", percent);
    }
}
