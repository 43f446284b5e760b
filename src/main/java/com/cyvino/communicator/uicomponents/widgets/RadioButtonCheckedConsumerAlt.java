/*
 * Behaves the same as RadioButtonCheckedConsumer, calling setChecked(true) on each CompoundButton
 * it receives; RadioButtonCheckedConsumerAltEntity holds one next to a button.
 */
package com.cyvino.communicator.uicomponents.widgets;

import android.widget.CompoundButton;

import io.reactivex.functions.Consumer;

/**
 * Checks each button it is handed.
 */
public class RadioButtonCheckedConsumerAlt implements Consumer<CompoundButton> {
    @Override
    public void accept(CompoundButton compoundButton) {
        compoundButton.setChecked(true);
    }
}
