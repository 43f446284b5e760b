/*
 * Dashboard tile that inflates a badge view and a title view into itself. Optional XML attributes
 * set the count, title and colours, and fixed padding is applied afterwards. The setters write
 * straight to the two views, so callers can update the tile later.
 */
package com.cyvino.communicator.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvino.communicator.uicomponents.AppAttributes;

import com.cyvino.communicator.R;

public class DashboardActionItem extends RelativeLayout {
    public TextView badgeView;
    public TextView titleView;

    public DashboardActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(this.getContext()).inflate(R.layout.dashboard_action_item, this, true);
        this.badgeView = (TextView)this.findViewById(R.id.txtDashboardActionItemBadge);
        this.titleView = (TextView)this.findViewById(R.id.txtDashboardActionItemTitle);
        if(attrs != null) {
            // Indices into the custom attribute array are 0 for badge colour, 1 for badge count, 2
            // for title and 3 for title colour. The defaults -1 and 0 act as "not set", so only
            // attributes that are present change the inflated defaults; a colour of exactly 0,
            // fully transparent, cannot be applied this way.
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, AppAttributes.DASHBOARD_ACTION_ITEM, 0, 0);
            try {
                int badge = typedArray.getInteger(1, -1);
                String title = typedArray.getString(2);
                int badgeColor = typedArray.getColor(0, 0);
                int titleColor = typedArray.getColor(3, 0);
                if(badge >= 0) {
                    this.setBadgeCount(badge);
                }

                if(!TextUtils.isEmpty(title)) {
                    this.setTitle(title);
                }

                if(badgeColor != 0) {
                    this.setBadgeColor(badgeColor);
                }

                if(titleColor != 0) {
                    this.setTitleColor(titleColor);
                }
            } finally {
                // Recycled in finally, so the typed array is released even if a setter throws.
                typedArray.recycle();
            }
        }

        // Side padding and top/bottom padding come from two dimensions, truncated to whole pixels
        // by the cast.
        int paddingSides = (int)this.getContext().getResources().getDimension(R.dimen.padding_10dp);
        int paddingTop = (int)this.getContext().getResources().getDimension(R.dimen.padding_dashboard_action_item);
        int paddingBottom = (int)this.getContext().getResources().getDimension(R.dimen.padding_dashboard_action_item);
        this.setPadding(paddingSides, paddingTop, paddingSides, paddingBottom);
    }

    public void setBadgeColor(int badgeColor) {
        this.badgeView.setTextColor(badgeColor);
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeView.setText(String.valueOf(badgeCount));
    }

    public void setBadgeCount(String badgeCount) {
        // A String argument resolves to String.valueOf(Object), so null shows the text "null".
        this.badgeView.setText(String.valueOf(badgeCount));
    }

    /**
     * Only turns the ripple on; passing false leaves the background and clickability unchanged.
     */
    public void setRippleEffect(boolean isShow) {
        if(isShow) {
            TypedValue outValue = new TypedValue();
            this.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            this.setBackgroundResource(outValue.resourceId);
            this.setClickable(true);
        }

    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setTitleColor(int titleColor) {
        this.titleView.setTextColor(titleColor);

    }
}
