package com.cyvino.communicator.uicomponents.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One cell of a grid of items, built in code: the item's image, or its font icon in its place,
 * above its title.
 */
public class ItemCardGridView extends LinearLayout {

    public final Context context;
    public final ImageView imageView;
    public final TextView textViewFontAwesomeIcon;
    private final TextView textViewTitle;

    public ItemCardGridView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        int iconSize = (int) (48 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(iconSize, iconSize));
        textViewFontAwesomeIcon = new TextView(context);
        textViewFontAwesomeIcon.setTextSize(32);
        textViewFontAwesomeIcon.setGravity(Gravity.CENTER);
        textViewFontAwesomeIcon.setVisibility(View.GONE);
        addView(textViewFontAwesomeIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, iconSize));
        textViewTitle = new TextView(context);
        textViewTitle.setGravity(Gravity.CENTER);
        addView(textViewTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    public void setImage(int drawableResId) {
        textViewFontAwesomeIcon.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(drawableResId);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextViewFontAwesomeIcon() {
        return textViewFontAwesomeIcon;
    }
}
