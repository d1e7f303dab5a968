/*
 * Picks the scanner implementation for the running device from system properties and, as a base
 * class, defines the scanner operations with do-nothing defaults. getReaderManager checks for
 * msm8909 first and then the MTK platforms, returning the matching subclass singleton.
 */
package com.obmeren.reader;

import android.os.SystemProperties;
import android.util.Log;

public class ReaderManager {

    private final String tag = "ReaderManager";

		private static final String MSM8909_PLATFORM = "msm8909";
		
		private static final String MT6735_PLATFORM = "mt6735";

		private static final String MT6753_PLATFORM = "mt6753";

		private static final String MTK6753_PLATFORM = "mtk6753";
		private static final String MTK6737_PLATFORM = "mtk6737";


		private static final String PRODUCT_PLATFORM = "ro.product.platform.scaner";

    public static ReaderManager getReaderManager() {
        if (isMsm8909Platform()) {
            return QcmReaderManager.getInstance();
        }
		
			if (isMtkPlatform()) {
				return MtkReaderManager.getInstance();
			}
        // Any other platform yields null, so callers must check before use.
        return null;
    }

    public static boolean isMsm8909Platform() {
        return MSM8909_PLATFORM.equals(SystemProperties.get("ro.board.platform", "unknown"));
    }


		/**
		 * Matches when ro.board.platform is mt6735 or mt6753, or when the scanner property is
		 * mtk6753 or mtk6737; an unset property reads as "unknown" and matches none of them.
		 */
		public static boolean isMtkPlatform() {
				return (MT6735_PLATFORM.equals(SystemProperties.get("ro.board.platform", "unknown"))
						|| MT6753_PLATFORM.equals(SystemProperties.get("ro.board.platform", "unknown"))
						|| MTK6753_PLATFORM.equals(SystemProperties.get(PRODUCT_PLATFORM, "unknown"))
						|| MTK6737_PLATFORM.equals(SystemProperties.get(PRODUCT_PLATFORM, "unknown")));
		}


    public void release(){
			Log.e(tag, "Release mService is set null");
		}
		
		/**
		 * These defaults match what the subclasses return when no service is available: setters do
		 * nothing, booleans are false and ints are -1.
		 */
		public void setOutputMode(int outputInt) {
			
		}
		
		public void setEnableScankey(boolean enable) {
			
		}
		
		public void setEndCharMode(int modeInt) {
			
		}
		
		public boolean setActive(boolean active) {
			return false;
		}
		
		public boolean getActive() {
			return false;
		}

		public int getOutputMode() {
			return -1;
		}

		public int getEndCharMode() {
			return -1;
		}
		
		public boolean isEnableScankey() {
			return false;
		}
		
}
