/*
 * Shows one text row per comment and keeps the list in step with the comment editor. A tap on a
 * row opens the editor with that comment and its position; the add button opens it with none.
 * onActivityResult replaces or appends the returned comment, lets FormFieldPickers track a
 * signature, and redraws. Both the current and the original lists survive recreation through saved
 * state. The static saveWithoutDetails builds the form values from a section's list when no
 * DetailsFragment sits among the sibling pages.
 */
package app.main.core.ui.comment;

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
import com.cyvino.communicator.ui.commentslist.ActAddEditComment;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;

import app.main.core.ui.attachment.AttachmentFragment;
import app.main.core.ui.incident.form.DetailsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A comment section page of the incident screen: the section's comments, newest last. The
 * screen's add button and a tap on a comment open the comment editor; its answer adds or replaces
 * the comment. Without a Details page the save hands the comments in directly.
 */
public class BaseDetailFragment extends Fragment {

    /**
     * Implemented by the host activity, which receives the values map from saveWithoutDetails. The
     * cast there throws if the activity does not implement it.
     */
    public interface Callbacks {
        void onFormSubmitted(HashMap<String, Object> formResult);
    }

    /**
     * Request codes that tell a new comment from an edit when the editor answers.
     */
    private static final int ADD_COMMENT = 1;
    private static final int EDIT_COMMENT = 2;

    /**
     * Each entry is a map whose commentValue and optional time make up its row. The constructor
     * copies the list, so add and set here don't change the caller's list, though the maps
     * themselves are shared.
     */
    public ArrayList<HashMap<String, Object>> comments = new ArrayList<>();
    /**
     * Stored as given, without a copy, and carried through saved state.
     */
    public ArrayList<HashMap<String, Object>> originalComments = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public BaseDetailFragment() {
    }

    /**
     * Takes raw lists and copies the first one; a null comments list makes that copy throw.
     */
    @SuppressWarnings("unchecked")
    public BaseDetailFragment(ArrayList comments, ArrayList originalComments) {
        this.comments = new ArrayList<>(comments);
        this.originalComments = originalComments;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, Android builds the page with the no-argument constructor, which leaves
        // both lists empty; the saved lists restore them.
        if (savedInstanceState != null) {
            comments = (ArrayList<HashMap<String, Object>>) savedInstanceState.getSerializable("comments");
            originalComments = (ArrayList<HashMap<String, Object>>) savedInstanceState.getSerializable("originalComments");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("comments", comments);
        outState.putSerializable("originalComments", originalComments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        ListView list = view.findViewById(R.id.listSelection);
        TextView empty = view.findViewById(R.id.txtSelectionEmpty);
        empty.setText(R.string.label_no_comments);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // Row positions match indexes in comments because showComments adds one row per comment,
        // in order.
        list.setOnItemClickListener((parent, item, position, id) -> openEditor(comments.get(position), position));
        showComments();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page on screen is resumed, so the screen's add button adds to this section.
        requireActivity().findViewById(R.id.fabAddEditAction).setOnClickListener(view -> openEditor(null, -1));
    }

    private void showComments() {
        adapter.clear();
        for (Map<String, Object> comment : comments) {
            // A comment with a time shows the value and the time on two lines; without a time,
            // only the value. A missing value shows as "null".
            adapter.add(comment.get("commentValue") + (comment.get("time") != null ? "\n" + comment.get("time") : ""));
        }
    }

    private void openEditor(HashMap<String, Object> comment, int position) {
        // Passing null means add, which also picks the request code. The field name and read-write
        // flag come from the page's arguments, so requireArguments throws if the page was created
        // without them.
        startActivityForResult(ActAddEditComment.createIntent(requireContext(), requireArguments().getString("comment_field_name"),
                comment, position, requireArguments().getBoolean("READ_WRITE_MODE")), comment == null ? ADD_COMMENT : EDIT_COMMENT);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled answer, or one without commentDetails, is dropped whatever request it
        // answers.
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("commentDetails")) {
            return;
        }
        HashMap<String, Object> comment = (HashMap<String, Object>) data.getSerializableExtra("commentDetails");
        // The editor echoes the position it was given; -1 stands for none.
        int position = data.getIntExtra("comment_item_position", -1);
        // Counts as an edit only for an edit request whose position still falls inside the list.
        // Otherwise, for example position -1 or a list that shrank, the comment is appended.
        boolean edit = requestCode == EDIT_COMMENT && position >= 0 && position < comments.size();
        // A new signature waits for its upload with the incident; module "5" is the incident module.
        FormFieldPickers.keepCommentSignature(requireContext(), ((AttachmentFragment.Callbacks) requireActivity()).getUnSyncMediaList(), "5",
                edit ? comments.get(position) : null, comment);
        // The list changes only after the signature step above, which therefore still receives the
        // comment being replaced. For example, position 2 with three comments replaces the third.
        // That step also casts the host to AttachmentFragment.Callbacks.
        if (edit) {
            comments.set(position, comment);
        } else {
            comments.add(comment);
        }
        // The view may be gone when the answer arrives. The list is then only updated in memory
        // and shown again by the next onCreateView.
        if (adapter != null) {
            showComments();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The section id comes from the comment_field_id argument.
        return saveWithoutDetails(this, item, requireArguments().getString("comment_field_id"), comments);
    }

    /**
     * A save without a Details page, on a section page (comments, attachments): the section's list
     * is the form's values.
     */
    public static boolean saveWithoutDetails(Fragment sectionPage, MenuItem item, String sectionId, ArrayList<HashMap<String, Object>> list) {
        // Only the two save menu items act; any other item falls through to the final false.
        if (item.getItemId() == R.id.menu_save_from_layout_activity || item.getItemId() == R.id.menu_save_from_draft_layout_activity) {
            // If any page in the same fragment manager is a DetailsFragment, that page does the
            // save, so this helper submits nothing.
            for (Fragment page : sectionPage.getParentFragmentManager().getFragments()) {
                if (page instanceof DetailsFragment) {
                    return false;
                }
            }
            // The values map holds just this section: its id mapped to the whole list, handed to
            // the activity's onFormSubmitted.
            HashMap<String, Object> values = new HashMap<>();
            values.put(sectionId, list);
            ((Callbacks) sectionPage.requireActivity()).onFormSubmitted(values);
        }
        // Every branch returns false, so even after a submit the menu event stays unhandled and
        // continues to other handlers.
        return false;
    }
}
