// Stand-in for Stetho's DumperPluginsProvider (see Stetho.java): nothing asks it for plug-ins.
package com.facebook.stetho;

public interface DumperPluginsProvider {
}
