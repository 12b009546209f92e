/*
 * Callback for reporting connectivity and handing over an array of loaded frame strings.
 */
package com.pelverio.pipcameraeffects.Interface;

public interface FrameDataLoaded {
    void isOnline(boolean online);

    void onFrameLoaded(String[] data);
}
