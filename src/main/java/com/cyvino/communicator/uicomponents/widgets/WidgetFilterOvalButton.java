/*
 * A chip that toggles as a filter button and carries the filter choices made for it in six public
 * lists. init applies the grey outlined look, makes the chip its own click listener, prepares an
 * oval indicator and reads icon size, icon and indicator colour from XML attributes. Each click
 * flips the selected state, switches between the white outlined style and the filled
 * primary-colour style, and posts an event on RxEventBus. select and unselect set the state and
 * style directly without posting.
 */
package com.cyvino.communicator.uicomponents.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyvino.communicator.uicomponents.AppAttributes;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.RxEventBus;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

public class WidgetFilterOvalButton extends Chip implements View.OnClickListener {
    /**
     * The lists start empty. The setters store the given list object and the getters return the
     * same instance, so callers share the list and may change it.
     */
    public ArrayList<FieldOption> selectedDepartments = new ArrayList<>();
    public ArrayList<FieldOption> selectedRequestTypes = new ArrayList<>();
    public ArrayList<BaseEntity> selectedPriority = new ArrayList<>();
    public ArrayList<FieldOption> selectedLocations = new ArrayList<>();
    public ArrayList<FieldOption> selectedSections = new ArrayList<>();
    public ArrayList<BaseEntity> selectedReportedVia = new ArrayList<>();
    public GradientDrawable indicatorDrawable;
    public Drawable chipIcon;

    public WidgetFilterOvalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ArrayList<FieldOption> getSelectedDepartmentsArrayList() {
        return selectedDepartments;
    }

    public ArrayList<FieldOption> getSelectedLocationsArrayList() {
        return selectedLocations;
    }

    public ArrayList<BaseEntity> getSelectedPriorityArrayList() {
        return selectedPriority;
    }

    public ArrayList<BaseEntity> getSelectedReportedViaArrayList() {
        return selectedReportedVia;
    }

    public ArrayList<FieldOption> getSelectedRequestTypesArrayList() {
        return selectedRequestTypes;
    }

    public ArrayList<FieldOption> getSelectedSectionsArrayList() {
        return selectedSections;
    }

    private void init(Context context, AttributeSet attrs) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        setChipBackgroundColorResource(android.R.color.white);
        setChipStrokeColorResource(android.R.color.darker_gray);
        // A 1dp stroke converted to pixels, the same as in applyUnselectedStyle.
        setChipStrokeWidth(ActivityUtils.dpToPx(getContext(), 1));
        setIncludeFontPadding(false);
        setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
        // The chip listens to its own clicks, so setting another click listener from outside would
        // replace the toggle.
        setOnClickListener(this);
        indicatorDrawable = new GradientDrawable();
        indicatorDrawable.setShape(GradientDrawable.OVAL);
        indicatorDrawable.setCornerRadii(new float[]{50f, 50f, 50f, 50f, 50f, 50f, 50f, 50f});
        // The indicator starts light grey until setIndicatorColor recolours it.
        indicatorDrawable.setColor(Color.LTGRAY);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, AppAttributes.filterOvalButtonAttrs, 0, 0);
            try {
                // Attribute 0 is the indicator colour, 1 an icon drawable resource, and 2 an icon
                // size in dp read as an int. The value named locationImageResId defaults to 12,
                // which gives a 12dp icon size in pixels.
                int indicatorColor = a.getColor(0, 0);
                int indicatorImageResId = a.getResourceId(1, 0);
                int locationImageResId = a.getInt(2, 12);
                float pixelSize = ActivityUtils.dpToPx(getContext(), locationImageResId);
                setChipIconSize(pixelSize);
                // An icon resource takes precedence over a colour, and with neither no chip icon
                // is set here. A colour value of exactly 0 counts as unset.
                if (indicatorImageResId != 0) {
                    chipIcon = getContext().getDrawable(indicatorImageResId);
                    setChipIcon(chipIcon);
                } else if (indicatorColor != 0) {
                    setIndicatorColor(indicatorColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }
    }


    /**
     * Forces the unselected state, so the state and the grey style always agree.
     */
    public void unselect() {
        setSelected(false);
        setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
        applyUnselectedStyle();
    }

    public void select() {
        // Forces the selected state as well.
        setSelected(true);
        setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        applySelectedStyle();
    }


    public void setIndicatorColor(int indicatorColor) {
        // The single indicator drawable is reused, so each call recolours the same oval.
        indicatorDrawable.setColor(indicatorColor);
        setChipIcon(indicatorDrawable);
    }

    public final void applyUnselectedStyle() {
        setChipBackgroundColorResource(android.R.color.white);
        setChipStrokeColorResource(android.R.color.darker_gray);
        setChipStrokeWidth(ActivityUtils.dpToPx(getContext(), 1));
        // Only an icon loaded from attributes is tinted; the indicator oval keeps its own colour.
        if (chipIcon != null) {
            chipIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    public final void applySelectedStyle() {
        setChipBackgroundColorResource(R.color.colorPrimary);
        // A stroke width of 0 removes the outline; the text colour is set by the callers, not
        // here.
        setChipStrokeWidth(0);
        if (chipIcon != null) {
            chipIcon.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setSelectedDepartmentsArrayList(ArrayList<FieldOption> selectedDepartments) {
        this.selectedDepartments = selectedDepartments;
    }

    public void setSelectedRequestTypesArrayList(ArrayList<FieldOption> selectedRequestTypes) {
        this.selectedRequestTypes = selectedRequestTypes;
    }

    @Override
    public void onClick(View v) {
        // The state is flipped first so the colour and style below follow the new state; for
        // example, an unselected chip turns selected, with white text on a primary background.
        setSelected(!isSelected());
        setTextColor(ContextCompat.getColor(getContext(), isSelected() ? R.color.colorWhite : android.R.color.darker_gray));
        if (isSelected()) {
            applySelectedStyle();
        } else {
            applyUnselectedStyle();
        }
        // Posted on every click, in either direction, after the style is applied; select and
        // unselect never post it.
        RxEventBus.instance.eventSubject.onNext("MANAGE_RESET_FILTER_BUTTON_VISIBILITY_EVENT");
    }
}
