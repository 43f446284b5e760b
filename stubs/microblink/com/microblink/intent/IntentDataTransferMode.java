/*
 * Stand-in for the Microblink SDK (not served by any registry here), written for this app.
 */
package com.microblink.intent;

public enum IntentDataTransferMode {
    PERSISTED_OPTIMISED
}
