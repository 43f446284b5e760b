/*
 * A layout with a title, a percentage label and a progress bar, configured from XML attributes and
 * updatable later. The constructor reads the template name and initial progress from styled
 * attributes, inflates the layout, takes the three views by child position, tints the bar and
 * shows the starting values. setProgress and setTemplateName update both the field and the
 * matching view.
 */
package com.cyvino.communicator.uicomponents.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvino.communicator.uicomponents.AppAttributes;

import com.cyvino.communicator.R;

public class WidgetDownloadProgressbar extends RelativeLayout {
    public TextView titleTextView;
    public TextView percentTextView;
    public ProgressBar progressBar;
    public String templateName;
    public int progress;

    public WidgetDownloadProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 1 holds the template name and index 0 the progress. Progress stays 0 and the title
        // keeps its layout text when they are absent.
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, AppAttributes.downloadProgressbarAttrs, 0, 0);

        if (attributes.hasValue(1)) {
            templateName = attributes.getString(1);
        }
        if (attributes.hasValue(0)) {
            progress = attributes.getInteger(0, 0);
        }
        // Recycled before inflating because the needed values are already copied into fields.
        attributes.recycle();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.act_data_download_progressbar, this, true);
        // Children are found by position, so the inflated layout must have title, percentage text
        // and bar as its first three direct children, in that order.
        titleTextView = (TextView) getChildAt(0);
        percentTextView = (TextView) getChildAt(1);
        progressBar = (ProgressBar) getChildAt(2);

        LayerDrawable progressBarDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        // Layer 2 is tinted as the progress and layer 0 as the background. The bar's drawable must
        // be a LayerDrawable with at least three layers for the cast and lookups to work.
        Drawable progressDrawable = progressBarDrawable.getDrawable(2);
        Drawable backgroundDrawable = progressBarDrawable.getDrawable(0);
        backgroundDrawable.setColorFilter(getResources().getColor(R.color.data_download_progress_background), PorterDuff.Mode.SRC_IN);
        progressDrawable.setColorFilter(getResources().getColor(R.color.data_download_progress), PorterDuff.Mode.SRC_IN);

        if (!TextUtils.isEmpty(templateName)) {
            titleTextView.setText(templateName);
        }
        progressBar.setProgress(progress);
        // Shows 45 as "45%". The label is not clamped, while the bar keeps its progress within its
        // own range.
        percentTextView.setText(String.valueOf(progress + "%"));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null && percentTextView != null) {
            progressBar.setProgress(progress);
            percentTextView.setText(String.valueOf(this.progress + "%"));
        }
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
        if (titleTextView != null) {
            titleTextView.setText(templateName);
        }
    }
}
