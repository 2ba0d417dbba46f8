/*
 * Callback contract for reporting download progress and whether the download finished, paused or
 * was cancelled.
 */
package cn.nortevex.download;

public interface DownloadListner {

   void onProgress(float progress);

   void onFinished();

   void onPause();

   void onCancel();
}
