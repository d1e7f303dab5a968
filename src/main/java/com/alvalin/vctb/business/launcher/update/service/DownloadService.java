package com.alvalin.vctb.business.launcher.update.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.alvalin.vctb.business.launcher.update.download.DownloadTask;
import com.alvalin.vctb.business.launcher.update.download.Downloader;

import java.io.File;

/**
 * Downloads the new APK into the app's external downloads folder for the update dialog, which binds
 * to it and hands it a DownloadTask. Callbacks come on the downloader's thread.
 */
public class DownloadService extends Service {

  private static final String APK_FILE_NAME = "app_update.apk";

  private final DownloadBinder binder = new DownloadBinder();

  /** Starts the service, so it outlives the dialog, and binds the connection to it. */
  public static void startAndBind(Context context, ServiceConnection connection) {
    Intent intent = new Intent(context, DownloadService.class);
    context.startService(intent);
    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  /**
   * Progress of one download. onTotalLength comes once, with the first progress; onFinish returns
   * true when the caller has taken the file, which lets the service stop.
   */
  public interface DownloadCallback {

    void onTotalLength(long length);

    void onStart();

    void onProgress(float progress, long total);

    boolean onFinish(File file);

    void onError(String msg);
  }

  public class DownloadBinder extends Binder {

    public void startDownload(DownloadTask task, final DownloadCallback callback) {
      File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
      task.getHttpManager().download(task.getApkFileUrl(), task.getNewMd5(), dir.getAbsolutePath(),
          APK_FILE_NAME, new Downloader.DownloadListener() {
            private boolean lengthReported;

            @Override
            public void onStart() {
              callback.onStart();
            }

            @Override
            public void onProgress(float progress, long max) {
              if (!lengthReported) {
                lengthReported = true;
                callback.onTotalLength(max);
              }
              callback.onProgress(progress, max);
            }

            @Override
            public void onComplete(File file) {
              if (callback.onFinish(file)) {
                stopSelf();
              }
            }

            @Override
            public void onFailed(String error) {
              callback.onError(error);
              stopSelf();
            }
          });
    }
  }
}
