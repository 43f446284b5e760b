/*
 * Takes the per-section value maps and returns a new list with one map appended. That map starts
 * from the activity's summary values and adds an entry for each attached fragment: a comment
 * fragment's comments under its comment_field_id argument, or an attachment fragment's attachments
 * under its element id.
 */
package app.main.core.ui.incident.form;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;

import app.main.core.ui.attachment.AttachmentFragment;
import app.main.core.ui.comment.BaseDetailFragment;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Completes the values the Details sections handed in with those of the other pages: the summary,
 * and the comments and attachments of each comment and attachment section.
 */
class SectionValuesMapper implements Function<List<HashMap<String, Object>>, List<HashMap<String, Object>>> {

    final ActNewIncident activity;

    SectionValuesMapper(ActNewIncident activity) {
        this.activity = activity;
    }

    @Override
    public List<HashMap<String, Object>> apply(List<HashMap<String, Object>> sectionValues) {
        // The input is copied, so the caller's list is not changed by the append below.
        List<HashMap<String, Object>> values = new ArrayList<>(sectionValues);
        HashMap<String, Object> pageValues = new HashMap<>(activity.summaryValues);
        // Fragments of any other type are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseDetailFragment) {
                // A fragment without arguments makes requireArguments throw, and a missing
                // comment_field_id puts the comments under a null key.
                pageValues.put(fragment.requireArguments().getString("comment_field_id"), ((BaseDetailFragment) fragment).comments);
            } else if (fragment instanceof AttachmentFragment) {
                pageValues.put(((AttachmentFragment) fragment).elementId, ((AttachmentFragment) fragment).attachments);
            }
        }
        values.add(pageValues);
        return values;
    }
}
