/*
 * Wraps the "barcodescanner" system service through an IScannerManager binder so scanner settings
 * can be read and changed on this platform. getInstance lazily creates one shared object, and its
 * constructor stores the looked-up binder in the static service field. Every operation checks that
 * field first and then makes one remote call inside a catch-all; on a null service or any
 * exception, setters return quietly and getters return false or -1. release nulls both the binder
 * and the singleton, so a later getInstance builds a new object and repeats the lookup.
 */
package com.obmeren.reader;

import android.os.ServiceManager;
import android.util.Log;

import com.android.scanner.impl.IScannerManager;

public class QcmReaderManager extends ReaderManager {
	
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a completely
	 * constructed object.
	 */
	private static volatile QcmReaderManager instance;

	private final String qcmTag = "QcmReaderManager";
	/**
	 * Static, so every instance shares one binder; creating another instance replaces it, and
	 * release clears it for all holders.
	 */
	private static IScannerManager service;

	public QcmReaderManager() {
		service = IScannerManager.Stub.asInterface(ServiceManager.getService("barcodescanner"));
		Log.e(qcmTag, "new ReaderManager mService is get =" + service);
	}

	public static QcmReaderManager getInstance() {
		if (instance == null) {
			synchronized (QcmReaderManager.class) {
				if (instance == null) {
					instance = new QcmReaderManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void release() {
		service = null;
		// After this, an older reference still works but finds service null and returns only
		// defaults, while getInstance makes a new object.
		instance = null;
		Log.e(qcmTag, "Release mService is set null");
	}

	@Override
	public void setOutputMode(int outputInt) {
		if (service == null) {
			Log.e(qcmTag, "IScannerManagerService mService is null");
			return;
		}

		try {
			// This interface spells some methods differently from the overridden ones
			// (setOutPutMode, getOutPutMode, SetActive, GetActive), so renaming on either side
			// must keep the mapping.
			service.setOutPutMode(outputInt);
		} catch (Exception e) {
			Log.e(qcmTag, "failed to remote call IScannerManagerService.setOutPutMode");
			e.printStackTrace();
		}
	}

	@Override
	public void setEndCharMode(int modeInt) {
		if (service == null) {
			Log.e(qcmTag, "IScannerManagerService mService is null");
			return;
		}

		try {
			service.setEndCharMode(modeInt);
		} catch (Exception e) {
			Log.e(qcmTag, "failed to remote call IScannerManagerService.setEndCharMode");
			e.printStackTrace();
		}
	}

	@Override
	public void setEnableScankey(boolean enable) {
		if (service == null) {
			Log.e(qcmTag, "IScannerManagerService mService is null");
			return;
		}

		try {
			service.setEnableScankey(enable);
		} catch (Exception e) {
			Log.e(qcmTag, "failed to remote call IScannerManagerService.setEnableScankey");
			e.printStackTrace();
		}
	}

	@Override
	public boolean setActive(boolean active) {
		if (service == null) {
			Log.e(qcmTag, "IScannerManagerService mService is null");
			return false;
		}

		try {
			return service.SetActive(active);
		} catch (Exception e) {
			Log.e(qcmTag, "failed to remote call IScannerManagerService.SetActive");
			e.printStackTrace();
		}
		// false is returned both for a null service and for a failed call, so it does not show
		// which happened.
		return false;
	}

	@Override
	public boolean getActive() {
		if (service == null) {
			Log.e(qcmTag, "IScannerManagerService mService is null");
			return false;
		}

		try {
			return service.GetActive();
		} catch (Exception e) {
			Log.e(qcmTag, "failed to remote call IScannerManagerService.GetActive");
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int getOutputMode() {
		if (service == null) {
			Log.e(qcmTag, "IScannerManagerService mService is null");
			// -1 covers a missing service and a failed call alike, matching the base class
			// default.
			return -1;
		}

		try {
			return service.getOutPutMode();
		} catch (Exception e) {
			Log.e(qcmTag, "failed to remote call IScannerManagerService.getOutPutMode");
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int getEndCharMode() {
		if (service == null) {
			Log.e(qcmTag, "IScannerManagerService mService is null");
			return -1;
		}

		try {
			return service.getEndCharMode();
		} catch (Exception e) {
			Log.e(qcmTag, "failed to remote call IScannerManagerService.getEndCharMode");
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public boolean isEnableScankey() {
		if (service == null) {
			Log.e(qcmTag, "IScannerManagerService mService is null");
			return false;
		}

		try {
			return service.isEnableScankey();
		} catch (Exception e) {
			Log.e(qcmTag, "failed to remote call IScannerManagerService.isEnableScankey");
			e.printStackTrace();
		}
		return false;
	}
}
