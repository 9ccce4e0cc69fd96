// Stand-in for OkGo 2.x (com.lzy.okgo.callback.FileCallback): writes the body to
// <external storage>/download/<destFileName> (any old file deleted first) and reports progress on the main thread.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final String mDestFileDir;
    private final String mDestFileName;
    private long mLastRefreshTime;

    public FileCallback(String destFileName) {
        mDestFileDir = Environment.getExternalStorageDirectory() + File.separator + "download";
        mDestFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(mDestFileDir);
        if (!dir.exists() && !dir.mkdirs()) throw new java.io.IOException("cannot create " + dir);
        // OkGo derives a file name from the response when destFileName is null or empty, but this
        // stub uses the name as given, so a null name throws NullPointerException here.
        File file = new File(dir, mDestFileName);
        if (file.exists()) file.delete();
        long total = response.body().contentLength();
        long sum = 0;
        long start = SystemClock.elapsedRealtime();
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[2048];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                long now = SystemClock.elapsedRealtime();
                if (now - mLastRefreshTime >= 100 || sum == total) {
                    mLastRefreshTime = now;
                    postProgress(sum, total, start, now);
                }
            }
            fos.flush();
            if (sum != total) postProgress(sum, total > 0 ? total : sum, start, SystemClock.elapsedRealtime());
        } finally {
            fos.close();
            is.close();
        }
        return file;
    }

    private void postProgress(final long current, final long total, long start, long now) {
        final float progress = total > 0 ? current * 1.0f / total : 0;
        long seconds = Math.max(1, (now - start) / 1000);
        final long speed = current / seconds;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }
}
