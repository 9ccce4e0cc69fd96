/*
 * Checks a remote service for a newer app version, asks the user through an UpDialog, then
 * downloads the package while showing progress in a system notification, and launches the
 * installer once the download matches this app's package name and signing certificates. upData
 * starts the flow; confirming the dialog builds the notification and calls downLode, whose
 * callbacks reuse the builder and manager fields set there, so downLode depends on that confirm
 * path having run first. One shared instance holds this state between the asynchronous callbacks.
 */
package com.zenrirel.yituan.tool.upapp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.apkfuns.logutils.LogUtils;
import com.zenrirel.yituan.R;
import com.zenrirel.yituan.base.UpDialog;
import com.zenrirel.yituan.base.YTApplication;
import com.zenrirel.yituan.base.newapp.UpResult;
import com.zenrirel.yituan.base.okgo.AppResult;
import com.zenrirel.yituan.base.okgo.StringCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

public class UpAppUtils {
    /**
     * Created lazily by getInstance and then reused, so the notification fields persist across
     * callbacks.
     */
    private static UpAppUtils upAppUtils;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    private static final int NOTIFICATION_ID = 3;
    /**
     * Held so the dismiss callback can close the same dialog it belongs to.
     */
    private UpDialog upDialog;

    private UpAppUtils() {
    }

    public static UpAppUtils getInstance() {
        if (upAppUtils == null) {
            upAppUtils = new UpAppUtils();
        }
        return upAppUtils;
    }

    /**
     * Requests the latest version without using cached responses, so every call reflects the
     * server's current answer; nothing happens when Result is false, and errors get only the base
     * callback's handling.
     */
    public void upData(final Activity activity) {
        OkGo.<AppResult<UpResult>>get("http://203.0.113.10:8008/api/Basic/Version?RequestID=123")
                .tag(this)
                .cacheTime(0)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback<AppResult<UpResult>>() {

                             @Override
                             public void onSuccess(final AppResult<UpResult> upResultAppResult, Call call, Response response) {
                                 LogUtils.e(upResultAppResult);
                                 if (upResultAppResult.Result) {
                                     // Dots are stripped before parsing, so "1.2.3" becomes 123;
                                     // with an installed "1.2.0" (120) the dialog is shown, while
                                     // a remote string that is not only digits and dots makes
                                     // parseInt throw inside the callback.
                                     int AndroidVersion = Integer.parseInt(upResultAppResult.Data.Version.AndroidVersion.replace(".", ""));
                                     int localVersion = Integer.parseInt(UpAppUtils.getVersionName(YTApplication.getContext()).replace(".", ""));
                                     LogUtils.e(AndroidVersion + "DDDDDD" + localVersion);
                                     // Only a newer build than the installed one is offered.
                                     if (AndroidVersion <= localVersion) {
                                         return;
                                     }
                                     // The dialog title carries the remote version string exactly
                                     // as the server sent it.
                                     upDialog = new UpDialog("出行定制最新版本  " + upResultAppResult.Data.Version.AndroidVersion, new UpDialog.OK() {
                                         @Override
                                         public void doOk() {
                                             // Builder and manager are stored in fields because
                                             // downLode's progress and success callbacks update
                                             // this same notification.
                                             builder = new NotificationCompat.Builder(activity);
                                             builder.setSmallIcon(R.drawable.logo);
                                             builder.setContentTitle("下载");
                                             builder.setContentText("正在下载");
                                             manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                                             // Every update reuses id NOTIFICATION_ID, so each notify
                                             // replaces the same notification.
                                             manager.notify(NOTIFICATION_ID, builder.build());
                                             // The progress bar is set after the first notify, so
                                             // it first appears on the next notify from
                                             // downloadProgress.
                                             builder.setProgress(100, 0, false);
                                             downLode(upResultAppResult.Data.Version.DownloadUrl, activity);
                                         }
                                     }, new UpDialog.MISS() {
                                         @Override
                                         public void miss() {
                                             upDialog.dismiss();
                                         }
                                     });
                                     upDialog.show(activity.getFragmentManager(), "更新");
                                 }
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                             }
                         }
                );

    }

    /**
     * Saves the response body as a file named chuxingdingzhi.apk and, on success, hands it to
     * openFile before marking the notification complete at 100 of 100; requires builder and
     * manager to be non-null.
     */
    public void downLode(String url, final Activity activity) {
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback("chuxingdingzhi.apk") {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        openFile(file, activity);
                        builder.setContentTitle("出行定制下载完成");
                        builder.setProgress(100, 100, false);
                        manager.notify(NOTIFICATION_ID, builder.build());
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        LogUtils.e(currentSize + "bbbbbbbbbbbbb");
                        LogUtils.e(totalSize + "bbbbbbbbbbbbb");
                        LogUtils.e(progress + "bbbbbbbbbbbbb");
                        LogUtils.e(networkSpeed + "bbbbbbbbbbbbb");
                        // progress runs from 0 to 1; 0.456 becomes (int) 45.6 = 45, shown as 45 of
                        // 100 on the bar and as 45% in the text.
                        builder.setProgress(100, (int) (progress * 100), false);
                        builder.setContentText("下载" + (int) (progress * 100) + "%");
                        manager.notify(NOTIFICATION_ID, builder.build());
                    }
                });
    }

    /**
     * Starts the package installer for the file as a new task, but only after isSignedLikeThisApp
     * accepts it; otherwise it logs and returns without prompting.
     */
    private void openFile(File f, Activity context) {
        LogUtils.e("chuxingdingzhi.apk" + f.getName());
        if (!isSignedLikeThisApp(f, context)) {
            LogUtils.e("apk signature mismatch " + f.getName());
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Accepts the archive only if it parses, declares this app's package name, carries at least
     * one signature, and its signature array equals the installed app's element by element in
     * order; any exception during the lookups counts as a rejection.
     */
    private boolean isSignedLikeThisApp(File f, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Looks up this app's own PackageInfo; returns null when the lookup throws, after printing the
     * stack trace.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
}
