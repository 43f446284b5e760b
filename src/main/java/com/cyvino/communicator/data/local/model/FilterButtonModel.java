/*
 * Plain holder for a filter button's id, display title, selected flag and visible flag.
 */
package com.cyvino.communicator.data.local.model;

public class FilterButtonModel {
    private String mButtonId;
    private String mTitle;
    private boolean isSelected;
    private boolean isVisible;


    public FilterButtonModel() {

    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return mTitle;
    }

    /**
     * Gets the selected.
     *
     * @return the selected
     */
    public boolean getSelected() {
        return isSelected;
    }

    /**
     * Gets the visible.
     *
     * @return the visible
     */
    public boolean getVisible() {
        return isVisible;
    }

    public String getmButtonId() {
        return mButtonId;
    }

    public void setName(String name) {
        mTitle = name;
    }

    /**
     * The boxed Boolean is unboxed on assignment, so passing null throws NullPointerException; the
     * same holds for setVisible.
     */
    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public void setVisible(Boolean visible) {
        isVisible = visible;
    }

    public void setmButtonId(String mButtonId) {
        this.mButtonId = mButtonId;
    }

    /**
     * The id defaults to the title, so ("All", true, true) gives the id "All".
     */
    public FilterButtonModel(String title, boolean isSelected, boolean isVisible) {
        mTitle = title;
        this.mButtonId = title;
        this.isSelected = isSelected;
        this.isVisible = isVisible;
    }

    /**
     * Runs the three-argument constructor first, then replaces the title-based id with buttonId.
     */
    public FilterButtonModel(String buttonId, String title, boolean isSelected, boolean isVisible) {
        this(title, isSelected, isVisible);
        this.mButtonId = buttonId;
    }
}
