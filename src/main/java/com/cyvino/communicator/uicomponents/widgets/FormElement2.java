package com.cyvino.communicator.uicomponents.widgets;

import java.util.HashMap;

/**
 * A field of a form: the form finds it by its element id, asks whether it holds a valid value and
 * whether it changed, and switches it between read-only and editable.
 */
public interface FormElement2 {
    String getElementId();

    String getElementType();

    boolean isValid();

    boolean isChanged();

    void applyReadWriteMode(boolean isEditable);

    HashMap<String, Object> getAdditionalData();

    String getDivSize();
}
