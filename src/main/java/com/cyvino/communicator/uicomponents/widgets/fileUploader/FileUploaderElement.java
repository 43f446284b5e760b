/*
 * Builds a form field that lists files in a vertical flex column, with a header text field on top
 * and one FilePreviewElement per file below it. File state lives in two stores: the preview list,
 * filled by addNewPreviewElement, and the data list of string maps, set by setData, so callers set
 * both. Deleting a preview goes through a confirmation dialog that removes the view, the list
 * entry and the data map whose "id" matches the preview's tag. In one-fourth mode previews are
 * tracked but not shown, and taps on the header go to the listener with the data. Validation and
 * change tracking are served through FormElement2.
 */
package com.cyvino.communicator.uicomponents.widgets.fileUploader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.uicomponents.widgets.FormElement2;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;
import com.cyvino.communicator.uicomponents.ViewClickListener;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppConfig;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class FileUploaderElement extends FlexboxLayout implements FormElement2, FilePreviewElement.FilePreviewElementListener {

    /**
     * Holds added previews in insertion order, including those never attached as views in
     * one-fourth mode.
     */
    public ArrayList<FilePreviewElement> mPreviewElementsList = new ArrayList<>();
    /**
     * Current file entries; each map's "id" value is matched against a preview's tag on delete,
     * and isChanged compares this list with mOriginalData.
     */
    public ArrayList<HashMap<String, String>> data = new ArrayList<>();
    public ArrayList<HashMap<String, String>> mOriginalData = new ArrayList<>();

    private HashMap<String, Object> mAdditionalData;
    private String mElementId;
    /**
     * isEditable starts true, so until applyReadWriteMode runs checkReadWriteModeWithData returns
     * true.
     */
    private boolean isOneFourth, isEditable = true, mIsMandatory;
    private FileUploaderListener mFileUploaderElementListener;
    /**
     * One params instance shared by every preview child, so changing it affects all of them.
     */
    private FlexboxLayout.LayoutParams mLayoutParamsChild;
    private TextFieldElement mAddFileUploaderHeader;
    private TextFieldElement.TextFieldElementListener textFieldElementListener;
    private String divSize = "0";
    /**
     * Replaced in the constructor by the enabled feature list from AppConfig; applyReadWriteMode
     * looks for "COMM_FILE_UPLOAD" in it.
     */
    public ArrayList<String> mSubscriptionPermissionList = new ArrayList<>();


    /**
     * mElementId must be assigned before initView, because the header is built from
     * getElementId(); the same id becomes this view's tag.
     */
    public FileUploaderElement(Context context, String elementId) {
        super(context);
        mSubscriptionPermissionList = AppConfig.getInstance().enabledFeatures;
        mElementId = elementId;
        setTag(elementId);
        initView();
    }

    /**
     * True when editable, or when read-only but holding entries: read-only with two entries gives
     * true, read-only with an empty or null list gives false.
     */
    private boolean checkReadWriteModeWithData() {
        return isEditable || (this.data != null && this.data.size() != 0);
    }

    private void initView() {
        setFlexDirection(FlexDirection.COLUMN);
        // mAdditionalData is still null at this point, because setAdditionalData can only be
        // called after construction.
        mAddFileUploaderHeader = new TextFieldElement(getContext(), getElementId(), getElementType(), mAdditionalData);
        mAddFileUploaderHeader.setTextFieldImageView1(R.drawable.ic_file_upload_black_24dp);
        mAddFileUploaderHeader.setEditable(false);

        LayoutParams layoutParams = new LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAddFileUploaderHeader.setLayoutParams(layoutParams);
        addView(mAddFileUploaderHeader);
        mLayoutParamsChild = new FlexboxLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An 8 dp gap above each preview, converted to pixels for the screen density.
        mLayoutParamsChild.topMargin = ActivityUtils.dpToPx(getContext(), 8);

    }

    /**
     * In text-based upload mode only the header text counts. In file mode the check fails only
     * when there are no previews and data is non-null and empty, so no previews with null data
     * pass. Each failure also marks the header as in error.
     */
    private boolean isFileAdded() {

        if ((MyApplication.instance.isTextBasedUpload())) {
            if (TextUtils.isEmpty(mAddFileUploaderHeader.getTextEditText().getText())) {
                mAddFileUploaderHeader.setErrorExplicitly(true);
                return false;
            }
        } else {
            if (mPreviewElementsList.size() <= 0) {
                if (data != null) {
                    if (data.isEmpty()) {
                        mAddFileUploaderHeader.setErrorExplicitly(true);
                        return false;
                    }
                }
            }
        }
        return true;

    }

    /**
     * Header taps reach the listener only in one-fourth mode, and only when editable or when there
     * is data to show.
     */
    private void onOneFourthElementClick() {
        if (isOneFourth && checkReadWriteModeWithData()) {
            mFileUploaderElementListener.onElementClick(this, data);
        }
    }


    /**
     * Both the input layout and its edit text get the handler, since either can take the tap;
     * calling again replaces the earlier handlers.
     */
    private void setClickListener() {
        mAddFileUploaderHeader.findViewById(R.id.tilTextFieldElement).setOnClickListener(new ViewClickListener(view -> onOneFourthElementClick()));
        mAddFileUploaderHeader.getTextEditText().setOnClickListener(new ViewClickListener(view -> onOneFourthElementClick()));
    }

    /**
     * Tags the preview with fileId, which onDeleteButtonClick later matches against the "id"
     * values in data. The element is added to mPreviewElementsList in every mode, but is added as
     * a child view only outside one-fourth mode; data is not updated here.
     */
    public FilePreviewElement addNewPreviewElement(String extension, String documentTypeId, String actualPath, String thumbnailPath, String date, String size, String fileId, String fileType, String fileName, String fileOriginalName, String thumbnailPreview, String document_type) {

        FilePreviewElement filePreviewElement = new FilePreviewElement(getContext());

        filePreviewElement.setTag(fileId);
        filePreviewElement.setFilePath(actualPath);
        filePreviewElement.setFileName(fileName);

        filePreviewElement.setFileExtension(extension);
        filePreviewElement.setDocumentTypeId(documentTypeId);
        filePreviewElement.setThumbnail(thumbnailPath);
        filePreviewElement.setCreatedOn(date);
        filePreviewElement.setSize(size);
        filePreviewElement.setFileType(fileType);
        filePreviewElement.setFileOriginalName(fileOriginalName);
        filePreviewElement.setThumbnailPreview(thumbnailPreview);
        filePreviewElement.setDocumentType(document_type);
        filePreviewElement.setPreviewElementListener(this);
        filePreviewElement.setLayoutParams(mLayoutParamsChild);
        mPreviewElementsList.add(filePreviewElement);

        // A file now exists, so any earlier mandatory-field error on the header is cleared.
        mAddFileUploaderHeader.removeErrorExplicitly();

        if (!isOneFourth) {
            filePreviewElement.setHint("File Name");
            filePreviewElement.setText(filePreviewElement.getFileName());
            addView(filePreviewElement);
        }
        filePreviewElement.setOneFourth(isOneFourth);

        return filePreviewElement;
    }

    @Override
    public void applyReadWriteMode(boolean isReadWriteMode) {
        isEditable = isReadWriteMode;
        mAddFileUploaderHeader.applyReadWriteMode(isReadWriteMode);

        // Header taps are wired here only for read-write mode; setData and setText can also wire
        // them.
        if (isReadWriteMode) {
            // When the file uploader is in readWrite mode
            setClickListener();
        }

        // Both action icons follow one rule: visible only in read-write mode with
        // "COMM_FILE_UPLOAD" enabled. The second line states the same rule in negated form.
        mAddFileUploaderHeader.getActionImageView1().setVisibility(isReadWriteMode && mSubscriptionPermissionList.contains("COMM_FILE_UPLOAD") ? VISIBLE : GONE);
        mAddFileUploaderHeader.getActionImageView2().setVisibility(!isReadWriteMode || !mSubscriptionPermissionList.contains("COMM_FILE_UPLOAD") ? GONE : VISIBLE);
    }

    /**
     * Empties only the tracking list; attached preview views and data stay as they are.
     */
    public void clearPreviewElementsList() {
        mPreviewElementsList.clear();
    }

    @Override
    public HashMap<String, Object> getAdditionalData() {
        return mAdditionalData;
    }

    public ArrayList<HashMap<String, String>> getData() {
        return data;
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
        return "file_uploader";
    }

    public ArrayList<FilePreviewElement> getFileElements() {
        return mPreviewElementsList;
    }

    public String getLabel() {
        return this.mAddFileUploaderHeader.getHintText();
    }

    /**
     * ArrayList equality compares the maps pairwise in order, so the same entries in another order
     * count as changed, and two null lists count as unchanged. If one list object was passed to
     * both setData and setOriginalData, deletions edit both and this stays false.
     */
    @Override
    public boolean isChanged() {
        return !Objects.equals(this.data, this.mOriginalData);
    }

    public boolean isOneFourth() {
        return isOneFourth;
    }


    @Override
    public boolean isValid() {
        // Non-mandatory fields are always valid; for mandatory ones isFileAdded may also put the
        // header into its error state.
        return !mIsMandatory || isFileAdded();
    }

    /**
     * view is the FilePreviewElement that raised the click, and its tag is the fileId given to
     * addNewPreviewElement.
     */
    @Override
    public void onDeleteButtonClick(View view) {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(view.getContext());
        builder.setMessage(view.getContext().getString(R.string.delete_confirmation_message_file_component));
        builder.cancelable = true;
        builder.callback = new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onNegativeClick(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onPositiveClick(AlertDialog alertDialog) {
                // The view, the preview list and the matching data entry are removed, so isChanged
                // sees the deletion.
                removeView(view);
                mPreviewElementsList.remove(view);
                Object fileId = view.getTag();
                // Scans from the end and stops at the first match, so at most one map is removed
                // even if ids repeat; a null list starts at -1 and skips the loop.
                for (int i = data == null ? -1 : data.size() - 1; i >= 0; i--) {
                    if (data.get(i) != null && Objects.equals(data.get(i).get("id"), fileId)) {
                        data.remove(i);
                        break;
                    }
                }
                alertDialog.dismiss();
            }
        };
        builder.show();
    }

    @Override
    public void onPreviewClick(FilePreviewElement filePreviewElement) {
        if (mFileUploaderElementListener != null) {
            mFileUploaderElementListener.onFilePreviewClick(filePreviewElement);
        }
    }

    /**
     * A null listener is stored but not passed on, so the header keeps whatever listener it
     * already had.
     */
    public void setAddButtonClickListener(TextFieldElement.TextFieldElementListener textFieldElementListener) {
        this.textFieldElementListener = textFieldElementListener;
        if (this.textFieldElementListener != null) {
            mAddFileUploaderHeader.setAddButtonClickListener(textFieldElementListener);
        }


    }

    public void setAdditionalData(HashMap<String, Object> hashMap) {
        mAdditionalData = hashMap;
    }

    /**
     * Keeps the caller's list object rather than a copy. A non-empty list clears the header error
     * and wires header taps; null or empty changes nothing else.
     */
    public void setData(ArrayList<HashMap<String, String>> arrayList) {
        data = arrayList;
        if (arrayList != null) {
            if (!arrayList.isEmpty()) {
                this.mAddFileUploaderHeader.removeErrorExplicitly();
                setClickListener();
            }
        }
    }

    public void setDivSize(String divSize) {
        this.divSize = divSize;
    }

    public void setFileUploaderElementListener(FileUploaderListener fileUploaderListener) {
        mFileUploaderElementListener = fileUploaderListener;
    }

    public void setLabel(String label) {
        mAddFileUploaderHeader.setHintText(label);
    }

    public void setMandatory(boolean isMandatory) {
        mIsMandatory = isMandatory;
        mAddFileUploaderHeader.setMandatory(isMandatory);

    }

    /**
     * Read by addNewPreviewElement and by header taps, so set it before adding previews; previews
     * already added keep the mode they were built with.
     */
    public void setOneFourth(boolean isOneFourth) {
        this.isOneFourth = isOneFourth;
    }

    public void setOriginalData(ArrayList<HashMap<String, String>> arrayList) {
        mOriginalData = arrayList;
    }

    /**
     * Both branches set the header text; only non-empty text in text-based upload mode also clears
     * the header error and wires taps.
     */
    public void setText(String text) {
        if (ActivityUtils.isNotEmpty(text) && MyApplication.instance.isTextBasedUpload()) {
            mAddFileUploaderHeader.setText(text);
            mAddFileUploaderHeader.removeErrorExplicitly();
            setClickListener();
        } else {
            mAddFileUploaderHeader.setText(text);
        }
    }

    /**
     * onElementClick receives this field and its data list on a one-fourth header tap;
     * onFilePreviewClick is passed on from a tap on a preview.
     */
    public interface FileUploaderListener {

        <T extends FormElement2> void onElementClick(T t, ArrayList<HashMap<String, String>> arrayList);

        void onFilePreviewClick(FilePreviewElement filePreviewElement);
    }


}
