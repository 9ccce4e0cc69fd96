// Stand-in for the update library jjdxm_update 1.0.x (com.dou361.update.UpdateHelper): the app-update check.
// check(activity) fetches the check URL on a background thread, hands the body to the ParseData, and when the
// answer's versionCode is above the installed one shows a dialog made from setDialogLayout (views by the ids in
// com.dou361.update.R: jjdxm_update_content, jjdxm_update_id_ok, jjdxm_update_id_cancel). OK downloads the file
// the answer names into the app's external (else internal) cache dir and hands it to the installer; cancel tells
// the ForceListener. The UpdateListener is told only for a check that is not autoupdate.
package com.dou361.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dou361.update.bean.Update;
import com.dou361.update.listener.ForceListener;
import com.dou361.update.listener.UpdateListener;
import com.dou361.update.type.RequestType;
import com.dou361.update.type.UpdateType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateHelper {
    private static final String TAG = "UpdateHelper";
    private static UpdateHelper instance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private String mCheckUrl;
    private ParseData mParser;
    private int mDialogLayout;
    private UpdateType mUpdateType = UpdateType.checkupdate;
    private ForceListener mForceListener;
    private UpdateListener mUpdateListener;

    private UpdateHelper(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        instance = new UpdateHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static UpdateHelper getInstance() {
        if (instance == null) {
            throw new RuntimeException("UpdateHelper not initialized!");
        }
        return instance;
    }

    /** The check is a GET, the only RequestType. */
    public UpdateHelper setMethod(RequestType method) {
        return this;
    }

    public UpdateHelper setCheckUrl(String url) {
        mCheckUrl = url;
        return this;
    }

    public UpdateHelper setCheckJsonParser(ParseData parser) {
        mParser = parser;
        return this;
    }

    /** Forgets any dialog layout set before. */
    public UpdateHelper setClearCustomLayoutSetting() {
        mDialogLayout = 0;
        return this;
    }

    public UpdateHelper setDialogLayout(int layoutResId) {
        mDialogLayout = layoutResId;
        return this;
    }

    public UpdateHelper setUpdateType(UpdateType updateType) {
        mUpdateType = updateType;
        return this;
    }

    public UpdateHelper setForceListener(ForceListener forceListener) {
        mForceListener = forceListener;
        return this;
    }

    public UpdateHelper setUpdateListener(UpdateListener updateListener) {
        mUpdateListener = updateListener;
        return this;
    }

    public void check(final Activity activity) {
        final boolean silent = mUpdateType == UpdateType.autoupdate;
        final UpdateListener listener = mUpdateListener;
        final int layout = mDialogLayout;
        final Request.Builder builder = new Request.Builder().url(mCheckUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Update update;
                    Response response = mClient.newCall(builder.build()).execute();
                    try {
                        if (!response.isSuccessful()) {
                            checkError(silent, listener, response.code(), response.message());
                            return;
                        }
                        update = mParser.parse(response.body().string());
                    } finally {
                        response.close();
                    }
                    if (update == null) {
                        checkError(silent, listener, -1, "parse result is null");
                        return;
                    }
                    int installed = mContext.getPackageManager()
                            .getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    if (update.getVersionCode() > installed) {
                        showDialog(activity, layout, update, silent, listener);
                    } else if (!silent && listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.noUpdate();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "update check failed", e);
                    checkError(silent, listener, -1, e.getMessage());
                }
            }
        }).start();
    }

    private void checkError(boolean silent, final UpdateListener listener, final int code, final String msg) {
        if (silent || listener == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCheckError(code, msg);
            }
        });
    }

    private void showDialog(final Activity activity, final int layout, final Update update, final boolean silent,
                            final UpdateListener listener) {
        final ForceListener forceListener = mForceListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(layout);
                dialog.setCancelable(false);
                ((TextView) dialog.findViewById(R.id.jjdxm_update_content)).setText(update.getUpdateContent());
                dialog.findViewById(R.id.jjdxm_update_id_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        download(activity, update);
                    }
                });
                dialog.findViewById(R.id.jjdxm_update_id_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (forceListener != null) forceListener.onUserCancel(update.isForce());
                        if (!silent && listener != null) listener.onUserCancel();
                    }
                });
                dialog.show();
            }
        });
    }

    private void download(final Activity activity, final Update update) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
                            : activity.getCacheDir();
                    String name = Uri.parse(update.getUpdateUrl()).getLastPathSegment();
                    final File file = new File(dir, name != null ? name : "update.apk");
                    Response response = mClient.newCall(new Request.Builder().url(update.getUpdateUrl()).build())
                            .execute();
                    try {
                        if (!response.isSuccessful()) {
                            throw new java.io.IOException("download failed: HTTP " + response.code());
                        }
                        InputStream is = response.body().byteStream();
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[8192];
                            int len;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                        } finally {
                            fos.close();
                        }
                    } finally {
                        response.close();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            activity.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "update download failed", e);
                }
            }
        }).start();
    }
}
