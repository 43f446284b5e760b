// Stand-in for Couchbase Lite written for this app: databases live under <filesDir>/couchbase.
package com.couchbase.lite;

import android.content.Context;

import java.io.File;

public class DatabaseConfiguration {
    final File directory;

    public DatabaseConfiguration(Context context) {
        directory = new File(context.getFilesDir(), "couchbase");
    }
}
