/*
 * Shows one file as a text entry with a delete icon, and stores that file's metadata strings for
 * its owner. Each constructor inflates the layout and wires two click handlers to a
 * FilePreviewElementListener. The delete icon reports this element for removal, and a tap on the
 * text reports a preview request. Just before the first draw, a one-shot pre-draw hook reads the
 * field's focus and text state. Hint and shown text are set by the owner through setHint and
 * setText, apart from the stored file name.
 */
package com.cyvino.communicator.uicomponents.widgets.fileUploader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.TransitionManager;

import com.cyvino.communicator.uicomponents.ViewClickListener;

import com.cyvino.communicator.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;

public class FilePreviewElement extends FrameLayout implements Serializable {

    private TextInputLayout mTextInputLayout;

    private TextInputEditText mTextEditText;

    private FilePreviewElementListener mFilePreviewElementListener;

    private boolean isOneFourth;

    /**
     * Metadata strings with plain getters and setters; none of them reaches the views, so the text
     * that is shown comes only from setText.
     */
    private String mFilePath, mFileExtension, mDocumentTypeId, mThumbnail, mCreatedOn, mSize, mFileType, mFileName, mFileOriginalName, mThumbnailPreview, mDocumentType, mFileLocalPath;


    public FilePreviewElement(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FilePreviewElement(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilePreviewElement(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor before the owner can call any setter, so the views exist by
     * the time setHint or setText runs.
     */
    private void initView(Context context) {
        if (isOneFourth) {
            return;
        }

        // With a null parent nothing is attached during inflation; the tree joins this frame only
        // through addView below.
        View inflatedView = inflate(context, R.layout.file_preview_element_layout, null);
        ConstraintLayout textEditBox = inflatedView.findViewById(R.id.textBoxFilePreviewElement);
        mTextInputLayout = inflatedView.findViewById(R.id.tilFilePreviewElement);
        mTextEditText = inflatedView.findViewById(R.id.tieFilePreviewElement);

        ImageView deleteButton = inflatedView.findViewById(R.id.imgAddFilePreviewElement);
        // Passes this element rather than the tapped icon, so the listener can read this element's
        // tag and metadata and remove it from its parent.
        deleteButton.setOnClickListener(new ViewClickListener(view -> {
            if (mFilePreviewElementListener != null) {
                mFilePreviewElementListener.onDeleteButtonClick(this);
            }
        }));

        // A tap on the text field asks for a preview; if no listener has been set, both taps do
        // nothing.
        mTextEditText.setOnClickListener(new ViewClickListener(view -> {
            if (mFilePreviewElementListener != null) {
                mFilePreviewElementListener.onPreviewClick(this);
            }
        }));

        LayoutParams frameLayoutWrapperParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //Setting the layoutParams to the component so that the view is shown when this component is added to any other View
        textEditBox.setLayoutParams(frameLayoutWrapperParams);
        addView(inflatedView);

        //OnPreDrawListener is used to add a listener that will be called when the text entry has been measured and is ready to be drawn
        mTextInputLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first keeps later frames from calling updateHintPosition
                // again.
                mTextInputLayout.getViewTreeObserver().removeOnPreDrawListener(this);//Remove the listener to avoid multiple calls
                updateHintPosition(mTextEditText.hasFocus(), !TextUtils.isEmpty(mTextEditText.getText()), false);
                // Returning false cancels this drawing pass, and the view is drawn on a later
                // pass.
                return false;
            }
        });

    }


    //Helper method to update the position of the hint, animating it when requested
    private void updateHintPosition(boolean gotFocus, boolean hasText, boolean animated) {

        // With animated true, the next layout change inside the input layout animates; the
        // pre-draw call passes false, so no transition starts there.
        if (animated) {
            TransitionManager.beginDelayedTransition(mTextInputLayout, null);
        }

    }

    public String getCreatedOn() {
        return mCreatedOn;
    }

    public String getDocumentType() {
        return mDocumentType;
    }

    public String getDocumentTypeId() {
        return mDocumentTypeId;
    }

    public String getFileExtension() {
        return mFileExtension;
    }

    public String getFileLocalPath() {
        return mFileLocalPath;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFileOriginalName() {
        return mFileOriginalName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileType() {
        return mFileType;
    }

    public String getSize() {
        return mSize;
    }

    public String getThumbnailPreview() {
        return mThumbnailPreview;
    }

    public String getmThumbnail() {
        return mThumbnail;
    }

    public boolean isOneFourth() {
        return isOneFourth;
    }

    public void setCreatedOn(String createdOn) {
        mCreatedOn = createdOn;
    }

    public void setDocumentType(String documentType) {
        mDocumentType = documentType;
    }

    public void setDocumentTypeId(String documentTypeId) {
        this.mDocumentTypeId = documentTypeId;
    }

    public void setFileExtension(String fileExtension) {
        mFileExtension = fileExtension;
    }

    public void setFileLocalPath(String fileLocalPath) {
        mFileLocalPath = fileLocalPath;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFileOriginalName(String fileOriginalName) {
        mFileOriginalName = fileOriginalName;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    /**
     * setHint and setText write straight to the inflated views and do not change mFileName or any
     * other stored field.
     */
    public void setHint(String hint) {
        mTextInputLayout.setHint(hint);
    }

    public void setOneFourth(boolean isOneFourth) {
        this.isOneFourth = isOneFourth;
    }

    public void setPreviewElementListener(FilePreviewElementListener filePreviewElementListener) {
        mFilePreviewElementListener = filePreviewElementListener;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public void setText(String text) {
        mTextEditText.setText(text);
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    public void setThumbnailPreview(String thumbnailPreview) {
        mThumbnailPreview = thumbnailPreview;
    }

    /**
     * onDeleteButtonClick receives the FilePreviewElement itself, typed as View, so an
     * implementation can remove it from its parent and read its tag.
     */
    public interface FilePreviewElementListener extends Serializable {

        void onDeleteButtonClick(View view);

        void onPreviewClick(FilePreviewElement filePreviewElement);

    }


}
