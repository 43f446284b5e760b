// Stand-in for Stetho (com.facebook.stetho:stetho, served only as an AAR whose appcompat-v7
// dependency is not served). Stetho is a debugging bridge to Chrome's developer tools; here the
// initializer API is kept and initialize() starts no debug server.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder();
    }

    public static DumperPluginsProvider defaultDumperPluginsProvider(Context context) {
        return new DumperPluginsProvider() {};
    }

    public static void initialize(Initializer initializer) {
    }

    public static class InitializerBuilder {
        public InitializerBuilder enableDumpapp(DumperPluginsProvider plugins) {
            return this;
        }

        public InitializerBuilder enableWebKitInspector(InspectorModulesProvider modules) {
            return this;
        }

        public Initializer build() {
            return new Initializer();
        }
    }

    public static class Initializer {
    }
}
