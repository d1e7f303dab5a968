/*
 * Describes downloading a URL into a directory, given an MD5 string and an optional file name,
 * with start, progress, the finished file or an error message reported to a DownloadListener.
 */
package com.alvalin.vctb.business.launcher.update.download;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;

public interface Downloader extends Serializable {

	void download(@NonNull final String url, @NonNull final String md5,
			@NonNull final String destDirectory, final String destFileName,
			@NonNull final DownloadListener listener);

	interface DownloadListener {

		void onStart();

		void onProgress(float progress, long max);

		void onComplete(final File file);

		void onFailed(final String error);
	}
}
