/*
 * Text field that suppresses the text-selection action menu and can show a value tagged with an
 * "unavailable" label. Every enabled-state change reapplies the layer type. setText clears the
 * unavailable flag, so only setUnavailableText leaves it set. setAccessMode separately toggles
 * interaction and text colour.
 */
package com.cyvino.communicator.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.R;
import com.google.android.material.textfield.TextInputEditText;

public class AppTextInputEditText extends TextInputEditText {
    /**
     * True only while the shown text came from setUnavailableText; any later setText resets it.
     */
    public boolean unavailable = false;

    /**
     * Installed on every layer update; returning false from onCreateActionMode cancels the action
     * mode, so copy and paste selection menus never open.
     */
    public class SelectionCallback implements ActionMode.Callback {
        private SelectionCallback() {
        }

        @Override  // android.view.ActionMode$Callback
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override  // android.view.ActionMode$Callback
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override  // android.view.ActionMode$Callback
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override  // android.view.ActionMode$Callback
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    }

    public AppTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs at construction so the callback and layer type match the initial enabled state.
        this.updateLayerType();
    }

    @TargetApi(11)
    public final void updateLayerType() {
        this.setCustomSelectionActionModeCallback(new SelectionCallback());
        // Enabled fields use no layer; disabled fields use a software layer.
        if(this.isEnabled()) {
            this.setLayerType(LAYER_TYPE_NONE, null);
            return;
        }
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Toggles every touch and focus path together, so a non-accessible field cannot be tapped,
     * long-pressed or focused; its text is greyed with the disabled colour.
     */
    public void setAccessMode(boolean accessible) {
        this.setCursorVisible(accessible);
        this.setLongClickable(accessible);
        this.setClickable(accessible);
        this.setFocusable(accessible);
        this.setFocusableInTouchMode(accessible);
        Resources resources = this.getResources();
        int colorRes = accessible ? android.R.color.black : R.color.disabled_color;
        this.setTextColor(resources.getColor(colorRes));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.updateLayerType();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if(this.unavailable) {
            this.unavailable = false;
        }
    }

    public void setUnavailableText(String text) {
        // Example: the text "12" becomes "12", a space, then the unavailable label.
        this.setText(BundleUtils.newStringBuilder(text, " ").append(this.getResources().getString(R.string.label_unavailable)).toString(), BufferType.NORMAL);
        // Set after the text, which clears the flag.
        this.unavailable = true;
    }
}
