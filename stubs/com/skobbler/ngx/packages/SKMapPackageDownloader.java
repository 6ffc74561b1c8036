package com.skobbler.ngx.packages;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the map SDK's offline package download (the SDK is not served): it fetches
 * nothing and reports the download of a country's package as finished, on the main thread.
 */
public class SKMapPackageDownloader {

    public interface DownloadListener {
        void onDownloadFinished(String countryCode);
    }

    public static void download(final String countryCode, final DownloadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFinished(countryCode);
            }
        });
    }
}
