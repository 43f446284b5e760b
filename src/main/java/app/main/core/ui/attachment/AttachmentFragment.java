package app.main.core.ui.attachment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.attachmentlist.addEditAttachment.ActAddEditAttachment;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;

import app.main.core.ui.comment.BaseDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An attachment section page of the incident screen: the section's files, and the media taken on
 * this device that still wait for their upload. The screen's add button opens the attachment
 * editor, whose answer is the section's new list; the file it added waits in the incident's
 * unSyncMediaList for its upload. Without a Details page the save hands the
 * attachments in directly (BaseDetailFragment.saveWithoutDetails).
 */
public class AttachmentFragment extends Fragment {

    public interface Callbacks {
        ArrayList<HashMap<String, Object>> getUnSyncMediaList();
    }

    private static final int EDIT_ATTACHMENTS = 1;

    public ArrayList<HashMap<String, Object>> attachments = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> originalAttachments = new ArrayList<>();
    public String elementId;
    private ArrayAdapter<String> adapter;

    /**
     * The screen hands the section over through DueDataHolder just before it creates the page, one
     * section after another, so the page takes it at once and keeps it in its arguments.
     */
    public AttachmentFragment() {
        Object input = DueDataHolder.getInstance().getValue();
        if (input instanceof HashMap && "attachmentSection".equals(((HashMap<?, ?>) input).get("elementType"))) {
            DueDataHolder.getInstance().onInactive();
            Bundle arguments = new Bundle();
            arguments.putSerializable("attachmentData", (HashMap<?, ?>) input);
            setArguments(arguments);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, Object> input = (HashMap<String, Object>) requireArguments().getSerializable("attachmentData");
        elementId = (String) input.get("elementId");
        attachments = new ArrayList<>((ArrayList<HashMap<String, Object>>) input.get("attachmentMetadata"));
        originalAttachments = (ArrayList<HashMap<String, Object>>) input.get("attachmentOriginaldata");
        if (savedInstanceState != null) {
            attachments = (ArrayList<HashMap<String, Object>>) savedInstanceState.getSerializable("attachments");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("attachments", attachments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        ListView list = view.findViewById(R.id.listSelection);
        TextView empty = view.findViewById(R.id.txtSelectionEmpty);
        empty.setText(R.string.label_no_attachments);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        showAttachments();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page on screen is resumed, so the screen's add button adds to this section.
        requireActivity().findViewById(R.id.fabAddEditAction).setOnClickListener(view -> openEditor());
    }

    private static String nameOf(Map<String, Object> file) {
        Object name = file.get("file_original_name");
        return String.valueOf(name != null ? name : file.get("file_name"));
    }

    private void showAttachments() {
        adapter.clear();
        ArrayList<HashMap<String, Object>> waiting = ((Callbacks) requireActivity()).getUnSyncMediaList();
        waiting = waiting == null ? new ArrayList<>() : waiting;
        ArrayList<Object> waitingIds = new ArrayList<>();
        for (HashMap<String, Object> media : waiting) {
            waitingIds.add(media.get("id"));
        }
        // Each file of the section shows once, as waiting while its upload waits; the list also
        // holds other sections' and fields' media, which this section doesn't show.
        for (HashMap<String, Object> file : attachments) {
            adapter.add(waitingIds.contains(file.get("id")) ? getString(R.string.label_waiting_upload, nameOf(file)) : nameOf(file));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openEditor() {
        HashMap<String, Object> input = (HashMap<String, Object>) requireArguments().getSerializable("attachmentData");
        startActivityForResult(ActAddEditAttachment.createIntent(requireContext(), elementId, "attachmentSection",
                (String) input.get("documentTypeLabel"), (ArrayList) attachments, null, false, (String) input.get("DOCUMENT_ID")), EDIT_ATTACHMENTS);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_ATTACHMENTS && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("ELEMENT_DATA")) {
            attachments = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("ELEMENT_DATA");
            // Module "5" is the incident module.
            FormFieldPickers.keepForUpload(((Callbacks) requireActivity()).getUnSyncMediaList(), "5",
                    (Map<String, ?>) data.getSerializableExtra("POSITION"));
            if (adapter != null) {
                showAttachments();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return BaseDetailFragment.saveWithoutDetails(this, item, elementId, attachments);
    }
}
