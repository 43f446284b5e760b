/*
 * Empty subclass of Glide's AppGlideModule that adds no options or components.
 */
package com.cyvino.communicator.base;

import com.bumptech.glide.module.AppGlideModule;

public class BaseGlideApp extends AppGlideModule {
}
