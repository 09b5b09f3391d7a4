/*
 * Stand-in for the TCL TV customer API (com.tcl.customerapi.ICustomerApi), the TV's own system
 * service reached through AIDL. Not the maker's code: only the members this app calls, written
 * from its callers. The Stub keeps the fast-boot mode and the screen state itself; asInterface
 * gives the Stub that a binder carries in this process (no remote transactions).
 */
package com.tcl.customerapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICustomerApi extends IInterface {

    int getFastboot() throws RemoteException;

    void setFastboot(int fastboot) throws RemoteException;

    void setScreenDisplay(boolean display) throws RemoteException;

    class Stub extends Binder implements ICustomerApi {
        private static final String DESCRIPTOR = "com.tcl.customerapi.ICustomerApi";

        private int fastboot;
        private boolean screenDisplay = true;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICustomerApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICustomerApi) {
                return (ICustomerApi) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int getFastboot() {
            return fastboot;
        }

        @Override
        public void setFastboot(int fastboot) {
            this.fastboot = fastboot;
        }

        @Override
        public void setScreenDisplay(boolean display) {
            screenDisplay = display;
        }

        /**
         * Whether the screen is on; for tests and tries only.
         */
        public boolean isScreenDisplay() {
            return screenDisplay;
        }
    }
}
