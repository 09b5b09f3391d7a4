/*
 * Stand-in for the linphone SDK's AudioDevice (org.linphone.core), which is not served: a sound
 * device the Core lists, with its driver, its type and whether it plays, records or both.
 */
package org.linphone.core;

public class AudioDevice {
    public enum Capabilities {
        CapabilityRecord,
        CapabilityPlay
    }

    public enum Type {
        Microphone,
        Speaker
    }

    private final String mDriverName;
    private final String mDeviceName;
    private final Type mType;
    private final Capabilities[] mCapabilities;

    AudioDevice(String driverName, String deviceName, Type type, Capabilities... capabilities) {
        mDriverName = driverName;
        mDeviceName = deviceName;
        mType = type;
        mCapabilities = capabilities;
    }

    public String getId() {
        return mDriverName + ": " + mDeviceName;
    }

    public String getDriverName() {
        return mDriverName;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public Type getType() {
        return mType;
    }

    public boolean hasCapability(Capabilities capability) {
        for (Capabilities own : mCapabilities) {
            if (own == capability) {
                return true;
            }
        }
        return false;
    }
}
