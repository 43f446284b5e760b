package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvino.communicator.R;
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

    private static final int REQUEST_ATTACHMENT = 2404;

    public ArrayList<HashMap<String, Object>> attachments = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> originalAttachments = new ArrayList<>();
    private ArrayAdapter<String> adapter;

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
        Object stored = getViewModel().getFormValues().get(requireArguments().getString("elementId"));
        if (stored instanceof ArrayList) {
            originalAttachments = (ArrayList<HashMap<String, Object>>) stored;
            attachments = new ArrayList<>(originalAttachments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        ListView listView = view.findViewById(R.id.listSelection);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        showAttachments();
        return view;
    }

    private void showAttachments() {
        adapter.clear();
        for (HashMap<String, Object> attachment : attachments) {
            adapter.add(String.valueOf(attachment.get("file_original_name")));
        }
    }

    /** Opens the attachment editor on the section's list. */
    public void addAttachment() {
        AddEditRequestViewModel viewModel = getViewModel();
        Intent intent = new Intent(requireContext(), ActAddEditAttachment.class);
        intent.putExtra("ELEMENT_ID", requireArguments().getString("elementId"));
        intent.putExtra("ELEMENT_TYPE", "attachmentSection");
        intent.putExtra("ELEMENT_DATA", attachments);
        intent.putExtra("POSITION", new HashMap<String, String>());
        intent.putExtra("DOCUMENT_TYPE_LABEL", requireArguments().getString("elementName"));
        intent.putExtra("KEY_IS_ATTACHMENT_IN_EDIT_MODE", viewModel.editable);
        intent.putExtra("documentId", viewModel.requestDetails.getDocumentId());
        startActivityForResult(intent, REQUEST_ATTACHMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ATTACHMENT && resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra("ELEMENT_DATA") instanceof ArrayList) {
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
        values.put(requireArguments().getString("elementId"), attachments);
        return values;
    }

    @Override
    public boolean hasChanges() {
        return !attachments.equals(originalAttachments);
    }
}
