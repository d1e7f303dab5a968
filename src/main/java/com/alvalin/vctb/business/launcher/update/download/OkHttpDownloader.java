/*
 * Downloads a file over HTTP with OkHttp into dirPath/fileName and accepts it only when its MD5
 * matches the expected value. The download method checks the URL on the calling thread, calls
 * onStart, then enqueues the request. The anonymous Callback runs on OkHttp's thread and streams
 * the body to disk, reporting onProgress while it copies. It then hashes the written file and
 * calls onComplete or onFailed.
 */
package com.alvalin.vctb.business.launcher.update.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alvalin.vctb.utils.FileMd5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Name : OkHttpDownloader
 * @Description :使用OkHttp下载文件
 */

public class OkHttpDownloader implements Downloader {

    @Override
    public void download(@NonNull String url, @NonNull String md5, @NonNull String dirPath, String fileName, @NonNull final DownloadListener listener) {

        //判断url是否合理
        if (TextUtils.isEmpty(url)){
            // An empty URL fails before onStart, so the listener gets onFailed with no preceding
            // onStart.
            listener.onFailed("");
            return;
        }
        // HttpUrl.parse returns null for text that is not a well-formed http or https URL, which
        // also fails before onStart.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null){
            listener.onFailed("");
            return;
        }

        listener.onStart();

        Request request = new Request.Builder().url(httpUrl).build();
        // A fresh OkHttpClient is built for each download, and enqueue returns at once.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            //下载生成的文件路径
            private File file;

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Connection-level failures forward the exception message, which can be null.
                listener.onFailed(e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                //文件流对象
                InputStream is = null;
                //缓冲区
                byte[] buf = new byte[8192];
                int length = 0;
                FileOutputStream fos = null;

                //判断网络问题
                if (!response.isSuccessful()){
                    // Non-2xx responses are closed here because their body is never read.
                    response.close();
                    listener.onFailed("");
                    return;
                }
                //判断数据是否为空
                if (response.body() == null){
                    listener.onFailed("");
                    return;
                }

                try {
                    //获取文件流
                    is = response.body().byteStream();
                    // total is the advertised body length, and it is used as the divisor for
                    // progress.
                    long total = response.body().contentLength();

                    file = new File(dirPath, fileName);
                    //判断文件是否存在,不存在则创建,存在则删除已创建的重新创建
                    if (file.exists()) {
                        // Any existing file at the target path is removed first, so the result
                        // holds only this download's bytes.
                        file.delete();
                    }
                    file.createNewFile();

                    fos = new FileOutputStream(file);
                    long current = 0;
                    //写入文件
                    while ((length = is.read(buf)) != -1) {
                        fos.write(buf, 0, length);
                        current += length;
                        // Progress is a float percentage cast to int, so 4096 of 8192 bytes
                        // reports 50.
                        listener.onProgress((int) (((float)current/total)*100), total);
                    }
                    fos.flush();

                    //校验
                    String fileMd5 = FileMd5Util.computeMd5(file);
                    // The file passes only if both hashes are non-empty and equal ignoring case,
                    // so an empty expected md5 always deletes the file and fails.
                    if (!TextUtils.isEmpty(md5) && (!TextUtils.isEmpty(fileMd5)) && (fileMd5.equalsIgnoreCase(md5))){
                        //下载完成
                        listener.onComplete(file);
                    }else {
                        //校验失败
                        file.delete();
                        listener.onFailed("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors while writing or hashing are reported with an empty message.
                    listener.onFailed("");
                } finally {
                    // Both streams are closed whether or not the copy succeeded, and errors while
                    // closing are only printed.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
