/*
 * Stand-in for the AIDL interface of the "barcodescanner" system service on Qualcomm handhelds (a
 * device). A device's own process implements it; asInterface hands back the interface that the
 * binder carries in this process, or null, as for a service that is not there.
 */
package com.android.scanner.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScannerManager extends IInterface {

    void setOutPutMode(int mode) throws RemoteException;

    void setEndCharMode(int mode) throws RemoteException;

    void setEnableScankey(boolean enable) throws RemoteException;

    boolean SetActive(boolean active) throws RemoteException;

    boolean GetActive() throws RemoteException;

    int getOutPutMode() throws RemoteException;

    int getEndCharMode() throws RemoteException;

    boolean isEnableScankey() throws RemoteException;

    abstract class Stub extends Binder implements IScannerManager {
        private static final String DESCRIPTOR = "com.android.scanner.impl.IScannerManager";

        public static IScannerManager asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IScannerManager ? (IScannerManager) local : null;
        }
    }
}
