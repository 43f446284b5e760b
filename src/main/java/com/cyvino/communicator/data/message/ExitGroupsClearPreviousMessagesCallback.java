/*
 * Callback pair reporting whether exiting groups and clearing earlier messages succeeded or
 * failed.
 */
package com.cyvino.communicator.data.message;

public interface ExitGroupsClearPreviousMessagesCallback {
    void onExitGroupsClearPreviousMessages();

    void onError();
}
