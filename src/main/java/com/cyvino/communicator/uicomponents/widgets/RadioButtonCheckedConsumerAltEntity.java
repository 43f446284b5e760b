/*
 * Pairs a RadioButtonCheckedConsumerAlt with a button and exposes the button as a BaseEntity. The
 * key is the button's view id as decimal text, the value is its label, and there is no sub-value.
 */
package com.cyvino.communicator.uicomponents.widgets;

import android.widget.CompoundButton;

import com.cyvino.communicator.base.usecase.BaseEntity;

public class RadioButtonCheckedConsumerAltEntity implements BaseEntity {


    public final RadioButtonCheckedConsumerAlt consumer;
    public final CompoundButton compoundButton;

    public RadioButtonCheckedConsumerAltEntity(RadioButtonCheckedConsumerAlt consumer,CompoundButton compoundButton){
        this.consumer = consumer;
        this.compoundButton = compoundButton;
    }

    @Override
    public String getKey() {
        return String.valueOf(compoundButton.getId());
    }

    @Override
    public String getValue() {
        // The label is read on each call, so relabelling the button later changes the value
        // returned.
        return compoundButton.getText().toString();
    }

    @Override
    public String getSubValue() {
        return null;
    }
}
