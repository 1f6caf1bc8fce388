// Stand-in for Fabric, the crash reporter's host (the crash service is not rebuilt): it keeps the started kits.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Object[] kits;

    public static void with(Context context, Object... kits) {
        // Only stores the kits, unlike real Fabric, which starts each one.
        Fabric.kits = kits;
    }

    public static boolean isInitialized() {
        return kits != null;
    }
}
