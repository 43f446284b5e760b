/*
 * Builds a form field for attaching images. It is a column layout whose first child is a
 * non-editable text-field header with camera and upload icons, followed by one preview row per
 * added file. Callers supply the attachment records with setData and a baseline with
 * setOriginalData, and isChanged compares the two. Deleting a preview after confirmation removes
 * both its row and its matching record. Validation runs only when the field is mandatory: it
 * checks the header text on tablets, and preview rows or records on other devices. In one-fourth
 * mode, previews are tracked but not shown, and header taps hand the records to the listener
 * instead.
 */
package com.cyvino.communicator.uicomponents.widgets.imageCapture;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.uicomponents.widgets.FormElement2;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;
import com.cyvino.communicator.uicomponents.ViewClickListener;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppConfig;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.cyvino.communicator.uicomponents.widgets.fileUploader.FilePreviewElement;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ImageCaptureElement extends FlexboxLayout implements FormElement2, FilePreviewElement.FilePreviewElementListener {

    /**
     * Given to the header only inside initView, so a later setAdditionalData changes what
     * getAdditionalData returns but not what the header was built with.
     */
    private HashMap<String, Object> mAdditionalData;
    private String mElementId;
    private boolean mIsMandatory;
    private TextFieldElement mAddImageCaptureHeader;
    /**
     * A single LayoutParams instance shared by every preview row, giving each row full width and
     * an 8 dp top gap; changing it changes all rows at once.
     */
    private FlexboxLayout.LayoutParams mLayoutParamsChild;
    private ImageCaptureElementListener mImageCaptureElementListener;
    private TextFieldElement.TextFieldElementListener textFieldElementListener;
    /**
     * Attachment records keyed by field name, held by reference from setData; a record's "id" is
     * matched against a preview's tag when that preview is deleted.
     */
    public ArrayList<HashMap<String, String>> data = new ArrayList<>();
    private ArrayList<FilePreviewElement> mPreviewElementsList = new ArrayList<>();
    /**
     * Baseline for isChanged, also held by reference. If the same list object is passed to setData
     * and setOriginalData, a delete shrinks both and isChanged stays false.
     */
    public ArrayList<HashMap<String, String>> mOriginalData = new ArrayList<>();
    private boolean isEditable = true;
    private String divSize = "0";
    private boolean isOneFourth;
    /**
     * Taken from AppConfig at construction; the presence of "COMM_TAKE_PHOTOS" here gates both
     * header icons in applyReadWriteMode.
     */
    public ArrayList<String> mSubscriptionPermissionList = new ArrayList<>();

    public ImageCaptureElement(Context context, String elementId) {
        super(context);
        mSubscriptionPermissionList= AppConfig.getInstance().enabledFeatures;
        mElementId = elementId;
        this.setTag(elementId);
        initView();
    }

    /**
     * Taps are honoured when the field is editable, or when it is read-only but has records to
     * show; a read-only field with null or empty data ignores them.
     */
    private boolean checkReadWriteModeWithData() {
        return (isEditable || (data != null && data.size() != 0));
    }

    public ImageCaptureElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Initializing the view attributes
     */
    private void initView() {
        this.setFlexDirection(FlexDirection.COLUMN);

        mAddImageCaptureHeader = new TextFieldElement(getContext(), getElementId(), getElementType(), mAdditionalData);
        mAddImageCaptureHeader.setTextFieldImageView2(R.drawable.ic_file_upload_black_24dp);

        mAddImageCaptureHeader.setTextFieldImageView1(R.drawable.ic_photo_camera_black_24dp);
        mAddImageCaptureHeader.setEditable(false);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.MATCH_PARENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);

        mAddImageCaptureHeader.setLayoutParams(layoutParams);
        addView(mAddImageCaptureHeader);

        mLayoutParamsChild = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.MATCH_PARENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParamsChild.topMargin = ActivityUtils.dpToPx(getContext(), 8);
    }


    /**
     * This method add and create an preview element in the hirerachy
     *
     * @return FilePreviewElement insert object reference
     */
    public FilePreviewElement addNewPreviewElement(String fileExtension,
                                                   String documentTypeId,
                                                   String filePath,
                                                   String thumbnail,
                                                   String createdOn,
                                                   String size,
                                                   String documentId,
                                                   String fileType,
                                                   String fileName,
                                                   String fileOriginalName,
                                                   String thumbnailPrevIewUrl, String documentType) {

        FilePreviewElement element = new FilePreviewElement(getContext());

        // The tag is the document id, which onDeleteButtonClick compares with each record's "id"
        // to decide which record to drop.
        element.setTag(documentId);
        element.setFileName(fileName);
        element.setFilePath(filePath);
        element.setFileExtension(fileExtension);
        element.setDocumentTypeId(documentTypeId);
        element.setThumbnail(thumbnail);
        element.setCreatedOn(createdOn);
        element.setSize(size);
        element.setFileType(fileType);
        element.setFileOriginalName(fileOriginalName);
        element.setThumbnailPreview(thumbnailPrevIewUrl);
        element.setDocumentType(documentType);

        element.setPreviewElementListener(this);
        element.setLayoutParams(mLayoutParamsChild);

        // In one-fourth mode the row is kept in mPreviewElementsList but never added to the
        // layout, so it counts toward validation without being drawn.
        if (!isOneFourth) {
            element.setHint("Image Name");
            element.setText(fileName);
            this.addView(element);
        }

        mPreviewElementsList.add(element);

        // A new file satisfies the mandatory check, so any error already shown on the header is
        // cleared at once.
        mAddImageCaptureHeader.removeErrorExplicitly();

        element.setOneFourth(isOneFourth);
        return element;
    }

    /**
     * Check if the add button element has atleast atleast one file preview element
     */
    private boolean isFileAdded() {
        // Tablets judge by the header's text alone. Elsewhere, any preview row passes; with no
        // rows, only a non-null empty data list fails. Example: on a phone with no rows, data = []
        // returns false and shows the error, while data = null returns true.
        if (MyApplication.instance.isTablet()) {
            if (TextUtils.isEmpty(mAddImageCaptureHeader.getTextEditText().getText())) {
                mAddImageCaptureHeader.setErrorExplicitly(true);
                return false;
            }
        } else if (mPreviewElementsList.size() > 0) {
        } else if (data != null && data.isEmpty()) {
            mAddImageCaptureHeader.setErrorExplicitly(true);
            return false;
        }
        return true;
    }

    @Override
    public String getElementType() {
        return "image_capture";
    }

    @Override
    public String getElementId() {
        return mElementId;
    }

    public String getLabel() {
        return this.mAddImageCaptureHeader.getHintText();
    }

    public void setLabel(String label) {
        this.mAddImageCaptureHeader.setHintText(label);
    }

    @Override
    public boolean isValid() {
        // Optional fields are always valid and never call isFileAdded, so they never show the
        // header error.
        return !mIsMandatory || isFileAdded();
    }

    public void setMandatory(boolean mandatory) {
        mIsMandatory = mandatory;
        mAddImageCaptureHeader.setMandatory(mandatory);
    }

    /**
     * Only one-fourth mode reacts; there the listener receives this element together with the
     * current record list.
     */
    private void onOneFourthElementClick() {
        if (isOneFourth) {
            if (checkReadWriteModeWithData()) {
                mImageCaptureElementListener.onElementClick(this, data);
            }
        }
    }

    /**
     * Both the input layout and its edit text get the handler, so a tap on either routes to
     * onOneFourthElementClick. This is called from applyReadWriteMode, setData and setText, and
     * each call replaces the previous click listener on those views.
     */
    private void setClickListener() {
        mAddImageCaptureHeader.findViewById(R.id.tilTextFieldElement).
                setOnClickListener(new ViewClickListener(view -> onOneFourthElementClick()));

        mAddImageCaptureHeader.getTextEditText().
                setOnClickListener(new ViewClickListener(view -> onOneFourthElementClick()));

    }

    /**
     * It specifies the read write mode for the particular component
     */
    @Override
    public void applyReadWriteMode(boolean editable) {

        // Click handling is attached here only when editable; a read-only field gets it later only
        // through setData with records or setText with content on a tablet.
        isEditable = editable;
        mAddImageCaptureHeader.applyReadWriteMode(isEditable);
        if (editable) {
            setClickListener();
        }


        // Both icons follow one rule, the second written in negated form: each is visible only
        // when the field is editable and the feature list contains "COMM_TAKE_PHOTOS", and gone
        // otherwise.
        mAddImageCaptureHeader.getActionImageView1().setVisibility(
                ((editable && mSubscriptionPermissionList.contains("COMM_TAKE_PHOTOS"))) ? VISIBLE : GONE);
        mAddImageCaptureHeader.getActionImageView2().setVisibility(
                ((!editable || !mSubscriptionPermissionList.contains("COMM_TAKE_PHOTOS"))) ? GONE : VISIBLE);

    }

    public void setAdditionalData(HashMap<String, Object> data) {
        mAdditionalData = data;
    }

    @Override
    public HashMap<String, Object> getAdditionalData() {
        return mAdditionalData;
    }


    @Override
    public void onPreviewClick(FilePreviewElement previewElement) {
        if (mImageCaptureElementListener != null)
            mImageCaptureElementListener.onPreviewSelected(previewElement);
    }

    @Override
    public void onDeleteButtonClick(View view) {
        // Nothing is removed until the user confirms; the negative button only dismisses, leaving
        // rows and records untouched.
        ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(view.getContext());
        confirmDialogBuilder.setMessage(view.getContext().getString(R.string.delete_confirmation_message_image_component));
        confirmDialogBuilder.cancelable = true;
        confirmDialogBuilder.callback = new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(AlertDialog dialog) {
                // Removal happens only on confirm. The matching data entry goes too, so isChanged
                // sees the deletion.
                removeView(view);
                mPreviewElementsList.remove(view);
                // Scans from the end and stops at the first match, so only the last record with
                // this id is removed; null data skips the loop because i starts at -1.
                for (int i = data == null ? -1 : data.size() - 1; i >= 0; i--) {
                    if (data.get(i) != null && Objects.equals(data.get(i).get("id"), view.getTag())) {
                        data.remove(i);
                        break;
                    }
                }
                dialog.dismiss();
            }
        };
        confirmDialogBuilder.show();
    }

    /**
     * Returns the live list, so changes made by the caller alter what isFileAdded sees.
     */
    public ArrayList<FilePreviewElement> getFileElements() {
        return mPreviewElementsList;
    }


    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    /**
     * Non-empty data clears the header error and enables header taps; null or empty data changes
     * neither.
     */
    public void setData(ArrayList<HashMap<String, String>> data) {
        this.data = data;
        if (data != null) {
            if (!data.isEmpty()) {
                mAddImageCaptureHeader.removeErrorExplicitly();
                setClickListener();
            }
        }

    }

    @Override
    public String getDivSize() {
        return divSize;
    }

    public void setDivSize(String divSize) {
        this.divSize = divSize;
    }

    public void setOneFourth(boolean isOneFourth) {
        this.isOneFourth = isOneFourth;
    }

    public boolean isOneFourth() {
        return isOneFourth;
    }

    public void setOriginalData(ArrayList<HashMap<String, String>> originalData) {
        mOriginalData = originalData;
    }

    @Override
    public boolean isChanged() {
        // Compares the lists element by element using map equality, and null equals null. Example:
        // a baseline of [{id=7}] and data of [] after a delete gives true.
        return !Objects.equals(data, mOriginalData);
    }

    public void setText(String text) {
        // On tablets, a non-empty text is what isFileAdded checks, so it also clears the error and
        // enables taps; every other case only sets the text.
        if (ActivityUtils.isNotEmpty(text) && MyApplication.instance.isTablet()) {
            mAddImageCaptureHeader.setText(text);
            mAddImageCaptureHeader.removeErrorExplicitly();
            setClickListener();
        } else {
            mAddImageCaptureHeader.setText(text);
        }
    }

    public void setAddButtonClickListener(TextFieldElement.TextFieldElementListener textFieldElementListener) {
        this.textFieldElementListener = textFieldElementListener;
        // A null listener is stored but not forwarded, so the header keeps whatever listener it
        // already had.
        if (this.textFieldElementListener != null) {
            mAddImageCaptureHeader.setAddButtonClickListener(textFieldElementListener);
        }
    }

    public void setImageCaptureElementListener(ImageCaptureElementListener imageCaptureElementListener) {
        this.mImageCaptureElementListener = imageCaptureElementListener;
    }

    /**
     * onElementClick comes only from header taps in one-fourth mode; onPreviewSelected comes from
     * a tap on a preview row, and only when a listener is set.
     */
    public interface ImageCaptureElementListener {
        <T extends FormElement2> void onElementClick(T element, ArrayList<HashMap<String, String>> data);

        void onPreviewSelected(FilePreviewElement previewElement);
    }
}
