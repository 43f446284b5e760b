package app.mediapicker;

/**
 * The string resources that PackageFlavor compares the running package name with, and the flavor
 * name that each package stands for.
 */
public final class ResourceIds {
    public static final int primaryPackageName = R.string.primary_package_name;
    public static final int primaryFlavor = R.string.primary_flavor;
    public static final int secondaryPackageName = R.string.secondary_package_name;
    public static final int secondaryFlavor = R.string.secondary_flavor;
    public static final int tertiaryPackageName = R.string.tertiary_package_name;
    public static final int tertiaryPackageNameAlt = R.string.tertiary_package_name_alt;
    public static final int tertiaryFlavor = R.string.tertiary_flavor;
}
