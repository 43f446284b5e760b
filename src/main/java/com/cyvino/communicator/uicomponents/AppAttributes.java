package com.cyvino.communicator.uicomponents;

import com.cyvino.communicator.R;

/**
 * The custom attributes of the app's own views, for obtainStyledAttributes (res/values/attrs.xml).
 */
public class AppAttributes {

    /** WidgetDownloadProgressbar: 0 the progress, 1 the template name. */
    public static final int[] downloadProgressbarAttrs = R.styleable.WidgetDownloadProgressbar;
}
