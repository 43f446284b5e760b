/*
 * Keeps the summary text across view rebuilds and recreation. onCreate takes the current and
 * original summary from the argument maps, with saved state overriding the current one, and the
 * view is a single text field built from it. While the view exists currentSummary reads the field,
 * and otherwise the last kept text. hasChanges compares that reading with the original, and the
 * save and review actions pass it to the host through Callbacks.
 */
package app.main.core.ui.incident.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;

import java.util.HashMap;

/**
 * The summary page of a primary incident form: one text field, required when the form says so.
 * On a save or review action it hands its value to the screen.
 */
public class FormFragment extends Fragment {

    /**
     * The hosting activity must implement this, or the cast in onOptionsItemSelected throws
     * ClassCastException.
     */
    public interface Callbacks {
        void setSummaryValues(HashMap<String, Object> summaryValues);

        void showSnackbar(String message);
    }

    private String summary;
    private String originalSummary;
    private boolean required;
    private boolean editable;
    private TextFieldElement summaryField;

    /**
     * Only the "summary" entry of each map is used; onCreate reads both maps without a null check.
     */
    public static FormFragment newInstance(HashMap<String, Object> summaryValues, HashMap<String, Object> originalSummaryValues,
                                           boolean required, boolean editable) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("summaryValues", summaryValues);
        arguments.putSerializable("originalSummaryValues", originalSummaryValues);
        arguments.putBoolean("required", required);
        arguments.putBoolean("editable", editable);
        FormFragment fragment = new FormFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();
        // A missing summary becomes an empty string, so hasChanges always compares text with text.
        summary = textOf(((HashMap<String, Object>) arguments.getSerializable("summaryValues")).get("summary"));
        originalSummary = textOf(((HashMap<String, Object>) arguments.getSerializable("originalSummaryValues")).get("summary"));
        required = arguments.getBoolean("required");
        editable = arguments.getBoolean("editable");
        // After a recreation the saved text wins over the argument.
        if (savedInstanceState != null) {
            summary = savedInstanceState.getString("summary");
        }
    }

    private static String textOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        summaryField = new TextFieldElement(requireContext(), "summary", "textarea", new HashMap<>());
        summaryField.setHintText(getString(R.string.label_summary));
        summaryField.setMandatory(required);
        summaryField.setText(summary);
        summaryField.applyReadWriteMode(editable);
        summaryField.setEditable(editable);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_10dp);
        summaryField.setPadding(padding, padding, padding, padding);
        return summaryField;
    }

    @Override
    public void onDestroyView() {
        // The field's text is kept before the view goes; from then on currentSummary falls back to
        // summary.
        summary = currentSummary();
        summaryField = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("summary", currentSummary());
    }

    private String currentSummary() {
        // Trimmed, so spaces added only at the ends leave hasChanges false against an
        // untrimmed-equal original.
        return summaryField == null ? summary : summaryField.getTextEditText().getText().toString().trim();
    }

    public boolean hasChanges() {
        return !TextUtils.equals(currentSummary(), originalSummary);
    }

    /** A save or review action: hands the summary over, and says so when a required one is empty. */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_save_from_layout_activity || id == R.id.menu_save_from_draft_layout_activity
                || id == R.id.incident_details_menu_approve || id == R.id.incident_details_menu_deny || id == R.id.incident_details_menu_lock) {
            HashMap<String, Object> values = new HashMap<>();
            values.put("summary", currentSummary());
            Callbacks callbacks = (Callbacks) requireActivity();
            callbacks.setSummaryValues(values);
            // The summary is handed over in every case; only the warning is skipped, for a draft
            // save.
            if (required && TextUtils.isEmpty(currentSummary()) && id != R.id.menu_save_from_draft_layout_activity) {
                callbacks.showSnackbar(getString(R.string.msg_summary_required));
            }
        }
        // Returning false lets the same action still reach the other fragments and the activity.
        return false;
    }
}
