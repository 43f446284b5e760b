// Stand-in for Stetho's InspectorModulesProvider (see Stetho.java): nothing asks it for modules.
package com.facebook.stetho;

public interface InspectorModulesProvider {
}
