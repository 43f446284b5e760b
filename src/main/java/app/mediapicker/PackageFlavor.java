/*
 * Maps the running app's package name to a flavor string through string resources. The result is
 * stored in a static field shared by every instance. The package name is compared with the
 * primary, secondary and then the two tertiary resources in order, and the first match decides.
 */
package app.mediapicker;

import android.content.Context;

public class PackageFlavor {
    public Context context;
    /**
     * Static, so the last resolved value wins; when no package matches, it keeps its previous
     * value, initially null.
     */
    public static String flavor;

    public PackageFlavor(Context instance) {
        context = instance;
        resolveFlavor();
    }

    public final void resolveFlavor() {
        String packageId = context.getPackageName();

        if (packageId.equals(context.getResources().getString(ResourceIds.primaryPackageName))) {
            flavor = context.getResources().getString(ResourceIds.primaryFlavor);
        } else if (packageId.equals(context.getResources().getString(ResourceIds.secondaryPackageName))) {
            flavor = context.getResources().getString(ResourceIds.secondaryFlavor);
        } else if (
                packageId.equals(context.getResources().getString(ResourceIds.tertiaryPackageName)) ||
                        packageId.equals(context.getResources().getString(ResourceIds.tertiaryPackageNameAlt))
        ) {
            flavor = context.getResources().getString(ResourceIds.tertiaryFlavor);
        }
    }
}
