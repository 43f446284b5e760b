/*
 * Pairs a RadioButtonCheckedConsumer with a button and exposes the button as a BaseEntity.
 * RadioButtonElement creates one each time a radio button becomes checked, so the button with id 3
 * yields key "3" and its label as value.
 */
package com.cyvino.communicator.uicomponents.widgets;

import android.widget.CompoundButton;

import com.cyvino.communicator.base.usecase.BaseEntity;

public class RadioButtonCheckedConsumerEntity implements BaseEntity {


    public final RadioButtonCheckedConsumer consumer;
    public final CompoundButton compoundButton;

    public RadioButtonCheckedConsumerEntity(RadioButtonCheckedConsumer consumer,CompoundButton compoundButton){
        this.consumer = consumer;
        this.compoundButton = compoundButton;
    }

    @Override
    public String getKey() {
        return String.valueOf(compoundButton.getId());
    }

    @Override
    public String getValue() {
        return compoundButton.getText().toString();
    }

    @Override
    public String getSubValue() {
        return null;
    }
}
