package com.alvalin.vctb.business.launcher.update.download;

/**
 * One APK download: where from, with which downloader, and the MD5 the file must have.
 */
public class DownloadTask {

  private String apkFileUrl;
  private Downloader httpManager;
  private String newMd5;

  public String getApkFileUrl() {
    return apkFileUrl;
  }

  public void setApkFileUrl(String apkFileUrl) {
    this.apkFileUrl = apkFileUrl;
  }

  public Downloader getHttpManager() {
    return httpManager;
  }

  public void setHttpManager(Downloader httpManager) {
    this.httpManager = httpManager;
  }

  public String getNewMd5() {
    return newMd5;
  }

  public void setNewMd5(String newMd5) {
    this.newMd5 = newMd5;
  }
}
