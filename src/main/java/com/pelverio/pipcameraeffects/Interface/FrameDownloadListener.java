/*
 * Callback for a frame download: start with its URL, completion with a path, interruption, or no
 * internet.
 */
package com.pelverio.pipcameraeffects.Interface;

public interface FrameDownloadListener {

    void onDownloadCompleted(String path);

    void onDownloadStarted(String url);

    void isInternetNotAvailable();

    void onDownloadInterrupted();
}
