/*
 * Callback interface through which a loader reports progress as a single int value.
 */
package com.cyvino.communicator.data.base;

public interface LoadDataProgressCallbacks {
    void onProgress(int progress);
}
