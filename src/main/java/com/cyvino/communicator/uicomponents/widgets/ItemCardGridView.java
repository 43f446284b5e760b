/*
 * Builds one grid cell in code: a vertical, horizontally centred LinearLayout stacking a 48dp
 * image, a 32sp text icon of the same height that starts hidden, and a full-width centred title.
 * setImage switches the cell to the image. Nothing here shows the text icon, so a caller reaches
 * it through getTextViewFontAwesomeIcon and sets its visibility itself.
 */
package com.cyvino.communicator.uicomponents.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One cell of the item grid, built in code: the item's icon (an image, or a glyph of an icon
 * font) over its title.
 */
public class ItemCardGridView extends LinearLayout {

    public final Context context;
    public final ImageView imageView;
    public final TextView textViewFontAwesomeIcon;
    public final TextView textViewTitle;

    public ItemCardGridView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);
        // RecyclerView.LayoutParams let the cell be a RecyclerView item view directly: full width,
        // as tall as its content.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(dp(48), dp(48)));
        textViewFontAwesomeIcon = new TextView(context);
        textViewFontAwesomeIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        // Hidden from the start, so only the image takes space until a caller shows the glyph.
        textViewFontAwesomeIcon.setVisibility(GONE);
        addView(textViewFontAwesomeIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        textViewTitle = new TextView(context);
        textViewTitle.setGravity(Gravity.CENTER);
        addView(textViewTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // The cast truncates: 8dp at density 2.625 gives 21.0, so 21px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    public void setImage(int resId) {
        // Hiding the glyph first keeps the two icons from showing together.
        textViewFontAwesomeIcon.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(resId);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextViewFontAwesomeIcon() {
        return textViewFontAwesomeIcon;
    }
}
