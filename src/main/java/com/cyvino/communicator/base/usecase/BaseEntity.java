/*
 * Serializable contract of key, value and sub-value strings shared by documents and grid items.
 */
package com.cyvino.communicator.base.usecase;

import java.io.Serializable;

public interface BaseEntity extends Serializable {

    String getKey();
    String getValue();
    String getSubValue();
}
