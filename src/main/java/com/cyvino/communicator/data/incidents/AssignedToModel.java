/*
 * Holds one picker entry as plain mutable state: each of the eighteen fields is private, with a
 * getter and a setter that only read or write it, and no method checks or changes its input. Unset
 * fields stay null for the strings and the list, and false for the three flags. getKey, overriding
 * BaseEntity, hands back the id, so the entry is keyed by it.
 */
package com.cyvino.communicator.data.incidents;

import com.cyvino.communicator.base.usecase.BaseEntity;

import java.util.List;

/**
 * One entry of the assigned-to picker: a user, a device or a team (type "USERS", "DEVICES",
 * "TEAMS"), with what the picker shows of it; a team carries its users in userDetails.
 */
public class AssignedToModel implements BaseEntity {
    /**
     * Also serves as the key from getKey, and stays null until setId is called.
     */
    private String id;
    private String value;
    private String subValue;
    private String type;
    private String initials;
    private String phone;
    private String email;
    private String icon;
    private String iconColor;
    private String image;
    private String imageName;
    private String popoverImage;
    private String dirPath;
    /**
     * Held as a String rather than a boolean; nothing in this class reads its value.
     */
    private String isFontAwesomeIcon;
    /**
     * Set through setIsSelected and setIsChecked, not setSelected or setChecked, while the getters
     * are isSelected and isChecked.
     */
    private boolean isSelected;
    private boolean isChecked;
    private boolean visible;
    /**
     * Holds entries of this same type for a team, and stays null until setUserDetails is called.
     */
    private List<AssignedToModel> userDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSubValue() {
        return subValue;
    }

    public void setSubValue(String subValue) {
        this.subValue = subValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getPopoverImage() {
        return popoverImage;
    }

    public void setPopoverImage(String popoverImage) {
        this.popoverImage = popoverImage;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getIsFontAwesomeIcon() {
        return isFontAwesomeIcon;
    }

    public void setIsFontAwesomeIcon(String isFontAwesomeIcon) {
        this.isFontAwesomeIcon = isFontAwesomeIcon;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<AssignedToModel> getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(List<AssignedToModel> userDetails) {
        // Stores the given list itself, so later changes to that list show through getUserDetails.
        this.userDetails = userDetails;
    }

    @Override
    public String getKey() {
        // With no id set the key is null, and two entries with the same id have equal keys.
        return id;
    }
}
