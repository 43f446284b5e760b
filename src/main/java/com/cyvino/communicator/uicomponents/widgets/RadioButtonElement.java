/*
 * A card-style form element that shows a title above a RadioGroup built from a list of options and
 * tracks which button is chosen. setFieldOptions adds one RadioButton per option and registers
 * this element as its check listener. onCheckedChanged then sets selectedItem to an entity
 * wrapping the newly checked button, or clears it once no button in the list is checked.
 * setChecked(int) checks a button by its list position, which reaches the same listener.
 * applyReadWriteMode enables or disables every created button.
 */
package com.cyvino.communicator.uicomponents.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cyvino.communicator.uicomponents.widgets.FormElement2;

import com.cyvino.communicator.base.usecase.BaseEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioButtonElement extends CardView implements FormElement2, CompoundButton.OnCheckedChangeListener {

    /**
     * Null until a button is checked. Its key is the button id (list position plus one, as text),
     * not the option's own key, and its value is the button label.
     */
    public BaseEntity selectedItem;
    public String divSize;
    private final TextView titleView;
    private final RadioGroup radioGroup;
    /**
     * Buttons in the order they were added, so index i holds the button with id i+1. The list only
     * grows: calling setFieldOptions twice appends a second set whose ids continue from the first.
     */
    private final ArrayList<CompoundButton> buttons = new ArrayList<>();

    /** A title over one radio button per option; a button's id is its option's position plus one. */
    public RadioButtonElement(Context context) {
        super(context);
        // CardView stacks children on top of each other like the FrameLayout it extends, so a
        // vertical LinearLayout puts the title above the group.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        radioGroup = new RadioGroup(context);
        content.addView(titleView);
        content.addView(radioGroup);
        addView(content);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isChanged() {
        return false;
    }

    @Override
    public HashMap<String, Object> getAdditionalData() {
        return null;
    }

    @Override
    public String getDivSize() {
        return divSize;
    }

    @Override
    public String getElementId() {
        return null;
    }

    @Override
    public String getElementType() {
        return null;
    }

    @Override
    public void applyReadWriteMode(boolean isEditable) {
        // Only buttons created by setFieldOptions are affected; the title is left as is.
        for (CompoundButton button : buttons) {
            button.setEnabled(isEditable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    public void setDivSize(String divSize) {
        this.divSize = divSize;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public BaseEntity getSelectedItem() {
        return selectedItem;
    }

    public ArrayList<BaseEntity> getSelectedItemList() {
        return null;
    }

    @SuppressLint("CheckResult")
    public void setChecked(ArrayList<Long> ids) {
        Observable.fromIterable(null);
        throw null;
    }

    @SuppressLint("CheckResult")
    public void setChecked(int position) {
        // skip(position).take(1) emits at most one button: position 0 checks the first button (id
        // 1), and a position at or past the list size checks nothing. The RadioGroup then unchecks
        // the previously checked button.
        Observable.fromIterable(buttons).skip(position).take(1).subscribe(new RadioButtonCheckedConsumer());
    }

    /**
     * When the group moves the check to another button, that button is already checked as the old
     * one reports its uncheck. This scan therefore keeps the selection that was just made for it.
     */
    private boolean hasCheckedButton() {
        for (CompoundButton button : buttons) {
            if (button.isChecked()) {
                return true;
            }
        }
        return false;
    }

    public void setFieldOptions(ArrayList<? extends BaseEntity> fieldOptions) {
        for (BaseEntity option : fieldOptions) {
            RadioButton button = new RadioButton(getContext());
            // Ids count on from the buttons already present; for example, three options on an
            // empty element get ids 1, 2 and 3.
            button.setId(buttons.size() + 1);
            button.setText(option.getValue());
            // This registration is what keeps selectedItem in step with whichever button is
            // checked.
            button.setOnCheckedChangeListener(this);
            radioGroup.addView(button);
            buttons.add(button);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView instanceof RadioButton) {
            if (isChecked) {
                // A fresh entity on every check; the consumer placed inside it is not invoked
                // here.
                selectedItem = new RadioButtonCheckedConsumerEntity(new RadioButtonCheckedConsumer(), buttonView);
            } else {
                // Unchecking a radio button clears the selection when no other button is checked.
                if (!hasCheckedButton()) {
                    selectedItem = null;
                }
            }
        } else {
            if (isChecked) {
                selectedItem = new BaseEntity() {
                    @Override
                    public String getKey() {
                        return String.valueOf(buttonView.getId());
                    }

                    @Override
                    public String getValue() {
                        return buttonView.getText().toString();
                    }

                    @Override
                    public String getSubValue() {
                        return null;
                    }
                };
                throw null;
            } else {
                buttonView.getId();
                throw null;
            }
        }
    }
}
