/*
 * Static pass-throughs to android.os.Trace async sections; begin and end calls pair up by name and
 * cookie.
 */
package trace;

import android.os.Trace;

public final class AsyncTrace {

	public static void beginAsync (String methodName, int cookie) {
		Trace.beginAsyncSection (methodName, cookie);
	}

	public static void endAsync (String methodName, int cookie) {
		Trace.endAsyncSection (methodName, cookie);
	}

}
