/*
 * Radio button that chooses its vertical gravity again after each layout, from the label's line
 * count.
 */
package com.cyvino.communicator.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

public class CustomRadioButton extends AppCompatRadioButton {
    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after super.onLayout, once the label's text layout, and so its line count, is
        // available.
        super.onLayout(changed, left, top, right, bottom);
        // Multi-line labels align to the top; single-line labels are centred vertically.
        if(this.getLineCount() > 1) {
            this.setGravity(Gravity.TOP);
            return;
        }
        this.setGravity(Gravity.CENTER_VERTICAL);
    }
}
