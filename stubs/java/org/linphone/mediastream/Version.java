/*
 * Stand-in for the linphone SDK's mediastream Version (org.linphone.mediastream), which is not
 * served: what the media engine knows of the device's CPU. Fast CPUs with assembly optimisations
 * are the ARM ones with NEON (arm64-v8a, armeabi-v7a).
 */
package org.linphone.mediastream;

import android.os.Build;

public class Version {
    public static boolean hasFastCpuWithAsmOptim() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi)) {
                return true;
            }
        }
        return false;
    }
}
