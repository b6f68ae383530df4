/*
 * Downloads a file from a URL into the app's external Downloads folder as name.apk, through
 * xUtils' HTTP client, and on success opens the system installer on it. One lazily created
 * instance serves all callers; the icon argument is not used.
 */
package org.cymezo.com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * Downloads a recommended app's APK, then asks the system to install it.
 */
public class ApkInstall {
    private static ApkInstall instance;

    public static ApkInstall getInstance() {
        if (instance == null) {
            instance = new ApkInstall();
        }
        return instance;
    }

    public void StartInstall(Context context, String url, String name, String icon) {
        // The application context outlives the calling screen, and the success callback runs
        // later, possibly after that screen has closed.
        final Context appContext = context.getApplicationContext();
        File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        RequestParams params = new RequestParams(url);
        // The file is named after the app's name, so two downloads with the same name write to the
        // same path.
        params.setSaveFilePath(new File(dir, name + ".apk").getPath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File apk) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The package-archive MIME type makes the system offer its installer for the file.
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // Required because the activity is started from the application context, not from
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed download is only logged; nothing is shown to the user and nothing
                // retries.
                LogUtil.e("apk download failed", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
