/*
 * Entity contract for grid entries, adding an image string and an icon color string.
 */
package com.cyvino.communicator.base;

import com.cyvino.communicator.base.usecase.BaseEntity;

public interface BaseGridItem extends BaseEntity {

    String getImage();
    String getIconColor();
}
