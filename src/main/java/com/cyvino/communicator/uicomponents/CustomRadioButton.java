package com.cyvino.communicator.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class CustomRadioButton extends AppCompatRadioButton {
    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Multi-line labels align to the top (48); single-line labels are centred vertically (16).
        if(this.getLineCount() > 1) {
            this.setGravity(48);
            return;
        }
        this.setGravity(16);
    }
}
