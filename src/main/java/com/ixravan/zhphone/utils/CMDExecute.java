/*
 * Finds the device MAC by running "cat" on the sysfs address file of eth0 and then wlan0, and
 * keeps the first result that VerifyUtils accepts. run reads the whole standard output line by
 * line, waits for the process to end and always destroys the process.
 */
package com.ixravan.zhphone.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class CMDExecute {

    /**
     * Reads the MAC of eth0, else wlan0, with "cat /sys/class/net/&lt;name&gt;/address"; null when
     * neither gives a valid one.
     */
    public static String fetchMacAddress() {
        for (String name : new String[]{"eth0", "wlan0"}) {
            String mac = run("cat /sys/class/net/" + name + "/address");
            // run adds "\n" after each line, so the output is trimmed both before the check and
            // before it is returned.
            if (mac != null && VerifyUtils.checkMacAddress(mac.trim())) {
                return mac.trim();
            }
        }
        return null;
    }

    /**
     * The command's standard output; null when it cannot be run.
     */
    private static String run(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            StringBuilder output = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            // Output is read to the end before waitFor, so a full pipe cannot block the process.
            process.waitFor();
            return output.toString();
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so callers can still see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            if (process != null) {
                // Runs on every path, including the error paths.
                process.destroy();
            }
        }
    }
}
