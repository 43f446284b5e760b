/*
 * Lists one attachment section's files by their original names and edits them in another activity.
 * onCreate loads the section's stored list as the baseline and copies it into attachments.
 * addAttachment starts the editor with the working list; onActivityResult takes the returned list,
 * keeps the file for upload and redraws. collectValues hands the list back under the section id,
 * and hasChanges compares it with the baseline.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvino.communicator.data.requests.RequestUnSyncMediaLiveData;
import com.cyvino.communicator.ui.attachmentlist.addEditAttachment.ActAddEditAttachment;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The attachments page of a request (an attachment section of its form): the section's files by
 * name. The screen's add button opens the attachment editor (ActAddEditAttachment) on the
 * section's list; the list it returns (ELEMENT_DATA) replaces it.
 */
public class RequestAttachmentFragment extends RequestPageFragment {

    /**
     * Ties the editor's result back to onActivityResult; results with other request codes are
     * ignored.
     */
    private static final int REQUEST_ATTACHMENT = 2404;

    public ArrayList<HashMap<String, Object>> attachments = new ArrayList<>();
    /**
     * Kept as loaded so that hasChanges has something to compare against.
     */
    public ArrayList<HashMap<String, Object>> originalAttachments = new ArrayList<>();

    public interface AttachmentListener {
        void onFormDataCollected(HashMap<String, Object> formDataMap);

        void showProgress();

        void hideProgress();
    }

    public static RequestAttachmentFragment newInstance(String sectionId, String fieldName) {
        RequestAttachmentFragment fragment = new RequestAttachmentFragment();
        Bundle arguments = new Bundle();
        arguments.putString("elementId", sectionId);
        arguments.putString("elementName", fieldName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        originalAttachments = storedList("elementId");
        // A separate list holding the same items, so changes to the working list leave the
        // baseline as loaded.
        attachments = new ArrayList<>(originalAttachments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateList and adapter come from RequestPageFragment; the list is filled right after
        // inflating.
        View view = inflateList(inflater, container, null);
        showAttachments();
        return view;
    }

    private void showAttachments() {
        adapter.clear();
        for (HashMap<String, Object> attachment : attachments) {
            // String.valueOf shows "null" for an entry that has no file_original_name.
            adapter.add(String.valueOf(attachment.get("file_original_name")));
        }
    }

    /** Opens the attachment editor on the section's list. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addAttachment() {
        AddEditRequestViewModel viewModel = getViewModel();
        // The editor gets the section id and field name from the arguments, the current list, an
        // empty map, the editable flag and the request's document id.
        startActivityForResult(ActAddEditAttachment.createIntent(requireContext(), requireArguments().getString("elementId"), "attachmentSection",
                requireArguments().getString("elementName"), (ArrayList) attachments, new HashMap<>(), viewModel.editable,
                viewModel.requestDetails.getDocumentId()), REQUEST_ATTACHMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result counts only when it carries ELEMENT_DATA as an ArrayList; otherwise the
        // current list stays.
        if (requestCode == REQUEST_ATTACHMENT && resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra("ELEMENT_DATA") instanceof ArrayList) {
            // The returned list replaces the working list outright, and hasChanges then compares
            // it against the list loaded in onCreate.
            attachments = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("ELEMENT_DATA");
            // The file waits in the request's unSyncMediaList for its upload; module "7" is the request module.
            FormFieldPickers.keepForUpload(RequestUnSyncMediaLiveData.getInstance().getValue(), "7",
                    (Map<String, ?>) data.getSerializableExtra("POSITION"));
            showAttachments();
        }
    }

    @Override
    protected HashMap<String, Object> collectValues() {
        HashMap<String, Object> values = new HashMap<>();
        // The whole list goes under the section id, so merging it on save replaces the section's
        // stored list rather than adding to it.
        values.put(requireArguments().getString("elementId"), attachments);
        return values;
    }

    @Override
    public boolean hasChanges() {
        // List equality compares items in order, so the same files in a different order count as a
        // change.
        return !attachments.equals(originalAttachments);
    }
}
