/*
 * A form field made of an inflated text-input layout with an edit text and two action images,
 * usable as a FormElement2 whose id, type and extra data come from the four-argument constructor.
 * Clicks on the two images are forwarded, with this element as argument, to a
 * TextFieldElementListener set through setAddButtonClickListener. Text padding is recalculated on
 * the next pre-draw and on each focus change: 7dp top and 25dp bottom while unfocused and empty,
 * otherwise 16dp on both. applyReadWriteMode switches colours, hint style and image visibility,
 * while setEditable separately controls focus and cursor.
 */
package com.cyvino.communicator.uicomponents.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.TransitionManager;

import com.cyvino.communicator.uicomponents.widgets.FormElement2;
import com.cyvino.communicator.uicomponents.ViewClickListener;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.uicomponents.AppTextInputEditText;
import com.cyvino.communicator.uicomponents.AppTextInputLayout;

import java.io.Serializable;
import java.util.HashMap;

public class TextFieldElement extends ConstraintLayout implements FormElement2, Serializable {

    private static final String TAG = TextFieldElement.class.getSimpleName();
    /**
     * Starts as editable until applyReadWriteMode is called; onReadWriteModeChange reads this
     * field rather than taking a parameter.
     */
    private boolean isEditable = true;
    /**
     * Stays null when the element is built through the XML constructors, which set no id, type or
     * additional data.
     */
    private String mElementId;
    private String mElementType;
    private String mHint;
    private HashMap<String, Object> mAdditionalData;
    private AppTextInputLayout mTextInputLayout;
    private AppTextInputEditText mTextEditText;
    private ImageView mAddTextFieldImageView1, mAddTextFieldImageView2;
    /**
     * Returned by getDivSize and stays "0" until setDivSize is called.
     */
    private String divSize = "0";

    private TextFieldElementListener mTextFieldElementListener;
    private Context mContext;

    public TextFieldElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public TextFieldElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    public TextFieldElement(Context context, String elementId, String elementType, HashMap<String, Object> additionalData) {
        super(context);
        mContext = context;
        mElementId = elementId;
        mElementType = elementType;
        mAdditionalData = additionalData;
        initView(context);
        // The element id doubles as the view tag, so a parent can locate this field by that id.
        setTag(elementId);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true returns this element itself, so the lookups below
        // search its newly added children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.text_field_element, this, true);
        mTextInputLayout = rootView.findViewById(R.id.tilTextFieldElement);
        mTextEditText = rootView.findViewById(R.id.tieTextFieldElement);
        Drawable cancelImage = context.getResources().getDrawable(R.drawable.ic_remove_black_24dp, context.getTheme());
        // Puts the remove icon at the end edge of the edit text, which is the right side in
        // left-to-right layouts.
        mTextEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, cancelImage, null);
        mAddTextFieldImageView1 = rootView.findViewById(R.id.imgAddTextFieldElement1);
        mAddTextFieldImageView2 = rootView.findViewById(R.id.imgAddTextFieldElement2);

        // The listener is read at click time, so it can be set after construction; clicks made
        // while it is null are ignored.
        mAddTextFieldImageView1.setOnClickListener(new ViewClickListener(view -> {
            if (mTextFieldElementListener != null)
                mTextFieldElementListener.onImageView1Click(TextFieldElement.this);
        }));

        mAddTextFieldImageView2.setOnClickListener(new ViewClickListener(view -> {
            if (mTextFieldElementListener != null)
                mTextFieldElementListener.onImageView2Click(TextFieldElement.this);
        }));
        // Applies the first padding after layout and installs the focus listener that keeps it
        // current.
        alignTextAndHintToCenter();

    }

    /**
     * Focus, cursor and the soft keyboard on focus are switched off in both modes, so only access
     * mode, image visibility, text colour and hint style depend on isEditable. setEditable can
     * turn focus and cursor back on.
     */
    private void onReadWriteModeChange() {
        mTextEditText.setAccessMode(isEditable);
        mTextEditText.setFocusable(false);
        mTextEditText.setFocusableInTouchMode(false);
        mTextEditText.setCursorVisible(false);
        mTextEditText.setShowSoftInputOnFocus(false);
        mAddTextFieldImageView1.setVisibility(isEditable ? VISIBLE : GONE);
        mAddTextFieldImageView2.setVisibility(isEditable ? VISIBLE : GONE);
        mTextEditText.setTextColor(isEditable ? getResources().getColor(android.R.color.black) : getResources().getColor(R.color.disabled_color));
        mTextInputLayout.setHintTextAppearance(isEditable ? R.style.styleTextInputLayoutHint : R.style.styleTextInputLayoutHintDisabled);
    }

    /**
     * When isOnCreatingView is true, the padding change is animated through TransitionManager on
     * the input layout.
     */
    private void updateHintPosition(boolean hasFocus, boolean hasText,
                                    boolean isOnCreatingView) {
        if (isOnCreatingView) {
            TransitionManager.beginDelayedTransition(mTextInputLayout, null);
        }
        // Padding is recomputed only on focus change and after setText, not on each keystroke. For
        // example, a field that lost focus while empty keeps 7dp/25dp even after text is later set
        // directly on the edit text.
        if (!hasFocus && !hasText) {
            mTextEditText.setPadding((int) ActivityUtils.convertDpToPx(getContext().getResources(), 12),
                    (int) ActivityUtils.convertDpToPx(getContext().getResources(), 7),
                    0,
                    (int) ActivityUtils.convertDpToPx(getContext().getResources(), 25));
        } else {
            mTextEditText.setPadding((int) ActivityUtils.convertDpToPx(getContext().getResources(), 12),
                    (int) ActivityUtils.convertDpToPx(getContext().getResources(), 16),
                    0,
                    (int) ActivityUtils.convertDpToPx(getContext().getResources(), 16));
        }
    }

    public void removeErrorExplicitly() {
        mTextInputLayout.clearErrorState();
    }

    public void setErrorExplicitly(boolean isEnable) {
        // The current hint is passed as the format argument, so the message uses whatever
        // setHintText last stored, or null if no hint was set.
        String errorMessage = String.format(getResources().getString(R.string.validation_is_required), mHint);
        mTextInputLayout.showError(errorMessage, isEnable);
    }

    public void setMandatory(boolean isMandatory) {
        mTextInputLayout.setMandatory(isMandatory);
    }

    public void setHintText(String hintText) {
        // Kept for the required-field error message and for getHintText.
        mHint = hintText;
        mTextInputLayout.setHint(hintText);
    }

    public void setText(String text) {
        // Posting to the main looper allows calls from any thread, but the text only appears after
        // the current main-thread work finishes. Reading the text right after this call still
        // returns the old value.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mTextEditText.setText(text);
                // Queues a new pre-draw padding update for the new text and reinstalls the focus
                // listener.
                alignTextAndHintToCenter();
            }
        });

    }

    public void setTextFieldImageView1(int drawableId) {
        mAddTextFieldImageView1.setImageResource(drawableId);
    }

    public void setTextFieldImageView2(int drawableId) {
        // A positive resource id shows the second image and widens the gap before the end drawable
        // to 56dp. Zero or a negative id hides the image and uses 32dp.
        if (drawableId > 0) {
            mAddTextFieldImageView2.setImageResource(drawableId);
            mAddTextFieldImageView2.setVisibility(VISIBLE);
            mTextEditText.setCompoundDrawablePadding((int) ActivityUtils.convertDpToPx(getResources(), 56));
        } else {
            mTextEditText.setCompoundDrawablePadding((int) ActivityUtils.convertDpToPx(getResources(), 32));
            mAddTextFieldImageView2.setVisibility(GONE);
        }
    }

    public void setImageView2MarginTop(int top) {
        ViewGroup.LayoutParams params = mAddTextFieldImageView2.getLayoutParams();
        // The image is also fixed to 19dp square. top is taken in pixels, and it is applied only
        // when the parent's params support margins.
        params.width = params.height = (int) ActivityUtils.convertDpToPx(getResources(), 19);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = top;
        }
        mAddTextFieldImageView2.setLayoutParams(params);
    }

    public void setAddButtonClickListener(TextFieldElementListener listener) {
        // Replaces any earlier listener; passing null stops forwarding the image clicks.
        mTextFieldElementListener = listener;
    }

    public interface TextFieldElementListener {
        <T extends FormElement2> void onImageView1Click(T element);

        <T extends FormElement2> void onImageView2Click(T element);
    }

    public void alignTextAndHintToCenter() {
        // Each call adds a one-shot pre-draw listener that removes itself before updating, so
        // repeated calls leave nothing registered after the next frame. Returning true lets that
        // frame draw.
        mTextInputLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        final ViewTreeObserver observer = mTextInputLayout.getViewTreeObserver();
                        observer.removeOnPreDrawListener(this);
                        boolean hasFocus = mTextEditText.hasFocus();
                        boolean hasText = !TextUtils.isEmpty(mTextEditText.getText().toString());
                        updateHintPosition(hasFocus, hasText, false);
                        return true;
                    }
                });

        // This replaces any focus listener set earlier, including one set on the view returned by
        // getTextEditText.
        mTextEditText.setOnFocusChangeListener(
                (v, hasFocus) ->
                        updateHintPosition(mTextEditText.hasFocus(),
                                !BundleUtils.isEmpty(mTextEditText),
                                false
                        )
        );
    }

    /**
     * Text changed directly through this view does not trigger the padding update until the next
     * focus change.
     */
    public AppTextInputEditText getTextEditText() {
        return mTextEditText;
    }

    public ImageView getActionImageView1() {
        return mAddTextFieldImageView1;
    }

    public ImageView getActionImageView2() {
        return mAddTextFieldImageView2;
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
        return mAdditionalData;
    }

    @Override
    public String getDivSize() {
        return divSize;
    }

    @Override
    public String getElementId() {
        return mElementId;
    }

    @Override
    public String getElementType() {
        return mElementType;
    }

    @Override
    public void applyReadWriteMode(boolean isEditable) {
        // Stored before onReadWriteModeChange runs, because that method reads the field.
        this.isEditable = isEditable;
        onReadWriteModeChange();
    }

    /**
     * Leaves colours, images and the stored isEditable flag untouched, so it works independently
     * of applyReadWriteMode.
     */
    public void setEditable(boolean isEditable) {
        mTextEditText.setClickable(isEditable);
        mTextEditText.setFocusable(isEditable);
        mTextEditText.setCursorVisible(isEditable);
        mTextEditText.setFocusableInTouchMode(isEditable);
    }

    public void setDivSize(String divSize) {
        this.divSize = divSize;
    }

    public String getHintText() {
        return mHint;
    }
}
