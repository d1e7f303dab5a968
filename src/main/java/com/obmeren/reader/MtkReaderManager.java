/*
 * Forwards scanner settings (output mode, end-character mode, scan key and active state) to the
 * system service registered as "barcodescanner", reached through a ScannerManagerService binder.
 * getInstance lazily builds one shared object, and its constructor stores the looked-up binder in
 * the static service field. Each operation checks that field and then makes one remote call; when
 * the service is null or the call throws, setters do nothing and getters return false or -1.
 * release clears the binder and the singleton, so the next getInstance does a fresh lookup.
 */
package com.obmeren.reader;

import android.os.ServiceManager;
import android.util.Log;

public class MtkReaderManager extends ReaderManager {

	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile MtkReaderManager instance;

	private final String mtkTag = "MtkReaderManager";
	/**
	 * Static and shared by all instances: the public constructor overwrites it, and release nulls
	 * it even for objects callers still hold.
	 */
	private static ScannerManagerService service;

	public MtkReaderManager() {
		service = ScannerManagerService.Stub.asInterface(ServiceManager.getService("barcodescanner"));
		Log.e(mtkTag, "new ReaderManager mService is get =" + service);
	}

	public static MtkReaderManager getInstance() {
		if (instance == null) {
			synchronized (MtkReaderManager.class) {
				if (instance == null) {
					instance = new MtkReaderManager();
				}
			}
		}
		return instance;
	}


	@Override
	public void release(){
		service = null;
		// Clearing instance makes the next getInstance build a new object and look the service up
		// again, while a reference kept from before release sees a null service and gets only
		// default results.
		instance = null;
		Log.e(mtkTag, "Release mService is set null");
	}
	
	@Override
	public void setOutputMode(int outputInt) {
		if (service == null) {
			Log.e(mtkTag, "IScannerManagerService mService is null");
			return;
		}

		try {
			service.setOutputMode(outputInt);
		} catch (Exception e) {
			Log.e(mtkTag, "failed to remote call IScannerManagerService.setOutPutMode");
			e.printStackTrace();
		}
	}

	@Override
	public void setEndCharMode(int modeInt) {
		if (service == null) {
			Log.e(mtkTag, "IScannerManagerService mService is null");
			return;
		}

		try {
			service.setEndCharMode(modeInt);
		} catch (Exception e) {
			Log.e(mtkTag, "failed to remote call IScannerManagerService.setEndCharMode");
			e.printStackTrace();
		}
	}

	@Override
	public void setEnableScankey(boolean enable) {
		if (service == null) {
			Log.e(mtkTag, "IScannerManagerService mService is null");
			return;
		}

		try {
			service.setEnableScankey(enable);
		} catch (Exception e) {
			Log.e(mtkTag, "failed to remote call IScannerManagerService.setEnableScankey");
			e.printStackTrace();
		}
	}

	@Override
	public boolean setActive(boolean active) {
		if (service == null) {
			Log.e(mtkTag, "IScannerManagerService mService is null");
			return false;
		}

		try {
			return service.setActive(active);
		} catch (Exception e) {
			Log.e(mtkTag, "failed to remote call IScannerManagerService.SetActive");
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean getActive() {
		if (service == null) {
			Log.e(mtkTag, "IScannerManagerService mService is null");
			return false;
		}

		try {
			return service.getActive();
		} catch (Exception e) {
			Log.e(mtkTag, "failed to remote call IScannerManagerService.GetActive");
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int getOutputMode() {
		if (service == null) {
			Log.e(mtkTag, "IScannerManagerService mService is null");
			// -1 stands for both a missing service and a failed call, so callers cannot tell
			// either case from a mode of -1 reported by the service.
			return -1;
		}

		try {
			return service.getOutputMode();
		} catch (Exception e) {
			Log.e(mtkTag, "failed to remote call IScannerManagerService.getOutPutMode");
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int getEndCharMode() {
		if (service == null) {
			Log.e(mtkTag, "IScannerManagerService mService is null");
			return -1;
		}

		try {
			return service.getEndCharMode();
		} catch (Exception e) {
			Log.e(mtkTag, "failed to remote call IScannerManagerService.getEndCharMode");
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public boolean isEnableScankey() {
		if (service == null) {
			Log.e(mtkTag, "IScannerManagerService mService is null");
			return false;
		}

		try {
			return service.isEnableScankey();
		} catch (Exception e) {
			Log.e(mtkTag, "failed to remote call IScannerManagerService.isEnableScankey");
			e.printStackTrace();
		}
		return false;
	}
}
