package com.alvalin.vctb.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Where the camera writes a product photo.
 */
public class ProductImageFiles {

    /**
     * A new file under the app's external pictures folder, named by the time taken, shared with the
     * camera app through the app's FileProvider.
     */
    public static Uri getProductImageUri(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "product_" + System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(context, "com.alvalin.vctb.fileprovider", file);
    }
}
