// Stand-in for Stetho-Couchbase's inspector modules provider (com.robotpajamas.stetho:
// stetho-couchbase, not served), which shows the app's Couchbase databases in Stetho's inspector.
// With no inspector running (see com.facebook.stetho.Stetho) it only keeps its settings.
package com.robotpajamas.stetho.couchbase;

import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;

public class CouchbaseInspectorModulesProvider implements InspectorModulesProvider {
    private final Context context;
    private final boolean showMetadata;

    public CouchbaseInspectorModulesProvider(Builder builder) {
        this.context = builder.context;
        this.showMetadata = builder.showMetadata;
    }

    public static class Builder {
        private final Context context;
        private boolean showMetadata = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder showMetadata(boolean showMetadata) {
            this.showMetadata = showMetadata;
            return this;
        }

        public CouchbaseInspectorModulesProvider build() {
            return new CouchbaseInspectorModulesProvider(this);
        }
    }
}
