/*
 * Stand-in for the Microblink SDK (not served by any registry here), written for this app: only
 * the calls the app makes. Like a licence server that can't be reached, it refuses every licence,
 * so the licence check stays in force.
 */
package com.microblink;

import android.content.Context;

import com.microblink.intent.IntentDataTransferMode;

public final class MicroblinkSDK {

    private MicroblinkSDK() {
    }

    public static void setLicenseFile(String licenseFile, Context context) {
        throw new IllegalStateException("Licence " + licenseFile + " refused: no licence can be checked here");
    }

    /** No scanning screen here reads the mode, so it is not kept. */
    public static void setIntentDataTransferMode(IntentDataTransferMode mode) {
    }
}
