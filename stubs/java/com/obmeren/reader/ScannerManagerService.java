/*
 * Stand-in for the AIDL interface of the "barcodescanner" system service on MTK handhelds (a
 * device). A device's own process implements it; asInterface hands back the interface that the
 * binder carries in this process, or null, as for a service that is not there.
 */
package com.obmeren.reader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ScannerManagerService extends IInterface {

    void setOutputMode(int mode) throws RemoteException;

    void setEndCharMode(int mode) throws RemoteException;

    void setEnableScankey(boolean enable) throws RemoteException;

    boolean setActive(boolean active) throws RemoteException;

    boolean getActive() throws RemoteException;

    int getOutputMode() throws RemoteException;

    int getEndCharMode() throws RemoteException;

    boolean isEnableScankey() throws RemoteException;

    abstract class Stub extends Binder implements ScannerManagerService {
        private static final String DESCRIPTOR = "com.obmeren.reader.ScannerManagerService";

        public static ScannerManagerService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ScannerManagerService ? (ScannerManagerService) local : null;
        }
    }
}
