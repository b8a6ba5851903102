/*
 * Holds only the progress callback that HttpRequest.execute calls once a download has finished.
 */
package com.solmelio.gansu.common.net.download;

public class DownloadHelper {
    public static class DownloadTask {
        public interface ProgressListener {
            void onProgress(long current, long total, boolean done);
        }
    }
}
