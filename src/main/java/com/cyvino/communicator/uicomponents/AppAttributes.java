package com.cyvino.communicator.uicomponents;

import com.cyvino.communicator.R;

/**
 * The custom attributes of the app's own views, for obtainStyledAttributes (res/values/attrs.xml).
 */
public class AppAttributes {

    /** WidgetDownloadProgressbar: 0 the progress, 1 the template name. */
    public static final int[] downloadProgressbarAttrs = R.styleable.WidgetDownloadProgressbar;

    /** DashboardActionItem: 0 the badge colour, 1 the badge count, 2 the title, 3 the title colour. */
    public static final int[] DASHBOARD_ACTION_ITEM = R.styleable.DashboardActionItem;

    /** AppTextInputLayout: 0 android:hint, 1 whether the field is mandatory. */
    public static final int[] APP_TEXT_INPUT_LAYOUT = R.styleable.AppTextInputLayout;

    /** ExpansionLayout: 0 whether it starts expanded. */
    public static final int[] EXPANSION_LAYOUT = R.styleable.ExpansionLayout;

    /** WidgetFilterOvalButton: 0 the indicator colour, 1 the indicator image, 2 the icon size in dp. */
    public static final int[] filterOvalButtonAttrs = R.styleable.WidgetFilterOvalButton;
}
