/*
 * An AsyncTask subclass with no background work, plus an inner exception that carries a text
 * message.
 */
package com.cyvino.communicator.utility.media;

import android.os.AsyncTask;

public class VideoCompressorAsyncTask extends AsyncTask<Void, Void, Boolean> {

    // Has no background work of its own; calling it always fails
    @Override
    protected Boolean doInBackground(Void... params) {
        throw new AbstractMethodError();
    }

    /**
     * This is a non-static inner class, so creating one needs an enclosing task instance. Its text
     * is kept only in errorMessage, because the constructor does not pass it to Exception.
     */
    public class FileProcessingException extends Exception {
        private String errorMessage;

        public FileProcessingException(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
