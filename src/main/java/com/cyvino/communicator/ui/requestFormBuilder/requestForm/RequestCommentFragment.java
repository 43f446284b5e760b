/*
 * Lists one comment section's comments and edits them through the request comment editor, keeping
 * its own copy of the list until the save. onCreate reads the stored list from the form's values
 * and copies it. onCreateView builds the list and fills it. A tap, or addComment, sends a comment
 * and its position to the editor. onActivityResult puts the returned comment in place, or appends
 * it, and redraws the list. collectValues hands the copy back under the section id, and hasChanges
 * compares it with the list read at creation.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvino.communicator.data.requests.RequestUnSyncMediaLiveData;
import com.cyvino.communicator.ui.commentslist.ActAddEditRequestComment;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The comments page of a request (a comment section of its form): the section's comments, newest
 * last. The screen's add button and a tap on a comment open the request comment editor
 * (ActAddEditRequestComment); the comment it returns is added, or replaces the one tapped.
 */
public class RequestCommentFragment extends RequestPageFragment {

    /**
     * Request code that tells the editor's result apart in onActivityResult.
     */
    private static final int REQUEST_COMMENT = 2402;

    /**
     * Working copy that taps, edits and the save use; the list stored in the form's values is left
     * as it was until collectValues returns this one.
     */
    public ArrayList<HashMap<String, Object>> comments = new ArrayList<>();
    /**
     * The list as it stood at creation, kept only so hasChanges can compare against it.
     */
    public ArrayList<HashMap<String, Object>> originalComments = new ArrayList<>();

    public interface CommentListener {
        void onFormDataCollected(HashMap<String, Object> formDataMap);

        boolean isExistingRequest();
    }

    /**
     * The id argument is the key that storedList and collectValues use for this section; the name
     * goes to the editor.
     */
    public static RequestCommentFragment newInstance(String sectionId, String fieldName) {
        RequestCommentFragment fragment = new RequestCommentFragment();
        Bundle arguments = new Bundle();
        arguments.putString("comment_field_id", sectionId);
        arguments.putString("comment_field_name", fieldName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        originalComments = storedList("comment_field_id");
        // A shallow copy, so adding or replacing comments never touches originalComments or the
        // stored list.
        comments = new ArrayList<>(originalComments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateList(inflater, container, (parent, item, position, id) -> openEditor(comments.get(position), position));
        // Must follow inflateList, which creates the adapter that showComments fills.
        showComments();
        return view;
    }

    /**
     * Redraws every line from comments; a line is the comment's text with its time on a second
     * line when it has one, for example "Checked" and "09:30" give "Checked\n09:30".
     */
    private void showComments() {
        adapter.clear();
        for (HashMap<String, Object> comment : comments) {
            adapter.add(comment.get("commentValue") + (comment.get("time") != null ? "\n" + comment.get("time") : ""));
        }
    }

    /** Opens the editor for a new comment. */
    public void addComment() {
        // Position -1 with no comment marks a new one, so no position extra is sent and the result
        // appends.
        openEditor(null, -1);
    }

    private void openEditor(HashMap<String, Object> comment, int position) {
        Intent intent = new Intent(requireContext(), ActAddEditRequestComment.class);
        intent.putExtra("comment_field_name", requireArguments().getString("comment_field_name"));
        intent.putExtra("READ_WRITE_MODE", getViewModel().editable);
        if (comment != null) {
            intent.putExtra("commentDetails", comment);
            intent.putExtra("comment_item_position", position);
        }
        // The editor's answer comes back through onActivityResult under REQUEST_COMMENT.
        startActivityForResult(intent, REQUEST_COMMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT && resultCode == Activity.RESULT_OK && data != null) {
            HashMap<String, Object> comment = (HashMap<String, Object>) data.getSerializableExtra("commentDetails");
            int position = data.getIntExtra("comment_item_position", -1);
            // The result is an edit only when it carries a position inside the list; a missing
            // extra gives -1, so the comment is appended.
            boolean edit = position >= 0 && position < comments.size();
            // A new signature waits for its upload with the request; module "7" is the request module.
            FormFieldPickers.keepCommentSignature(requireContext(), RequestUnSyncMediaLiveData.getInstance().getValue(), "7",
                    edit ? comments.get(position) : null, comment);
            // The signature step above reads the old comment at position, so the list is changed
            // only after it.
            if (edit) {
                comments.set(position, comment);
            } else {
                comments.add(comment);
            }
            showComments();
        }
    }

    @Override
    protected HashMap<String, Object> collectValues() {
        HashMap<String, Object> values = new HashMap<>();
        // Never null, so this page never stops a save; an empty list is handed in when there are
        // no comments.
        values.put(requireArguments().getString("comment_field_id"), comments);
        return values;
    }

    @Override
    public boolean hasChanges() {
        // Element-wise HashMap equality, so an edit that returns a map equal to the original
        // counts as no change.
        return !comments.equals(originalComments);
    }
}
