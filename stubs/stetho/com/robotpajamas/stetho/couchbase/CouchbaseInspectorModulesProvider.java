// Stand-in for Stetho-Couchbase's inspector modules provider (com.robotpajamas.stetho:
// stetho-couchbase, not served), which adds the app's Couchbase databases to the served Stetho's
// inspector. Only the members the app calls: it hands on Stetho's default inspector modules and
// shows no Couchbase documents, so the metadata choice is taken and not kept.
package com.robotpajamas.stetho.couchbase;

import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;

public class CouchbaseInspectorModulesProvider implements InspectorModulesProvider {
    private final Context context;

    public CouchbaseInspectorModulesProvider(Builder builder) {
        this.context = builder.context;
    }

    @Override
    public Iterable<ChromeDevtoolsDomain> get() {
        return Stetho.defaultInspectorModulesProvider(context).get();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder showMetadata(boolean showMetadata) {
            return this;
        }

        public CouchbaseInspectorModulesProvider build() {
            return new CouchbaseInspectorModulesProvider(this);
        }
    }
}
