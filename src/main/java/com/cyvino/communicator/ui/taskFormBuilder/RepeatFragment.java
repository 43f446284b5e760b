package com.cyvino.communicator.ui.taskFormBuilder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.utility.AppUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The repeat rule of a 24/7 task (its scheduleData): how often (never, daily, weekly, monthly,
 * yearly), every how many of those, and after how many times it ends (empty: no end), starting
 * at the task's due date. A rule needs the due date and an interval of at least 1. The rule in
 * force comes in through DueDataHolder; Save hands the new one back the same way with RESULT_OK.
 */
public class RepeatFragment extends Fragment {

    public static final List<String> FREQUENCIES = Arrays.asList("", "daily", "weekly", "monthly", "yearly");

    public Spinner frequency;
    public EditText interval, occurrences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_repeat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String dueDate = ((RepeatElementActivity) requireActivity()).dueDate;
        ((TextView) view.findViewById(R.id.tvRepeatStart)).setText(TextUtils.isEmpty(dueDate)
                ? getString(R.string.msg_repeat_needs_due_date) : AppUtils.formatUserDateTime(dueDate));
        frequency = view.findViewById(R.id.spRepeatFrequency);
        interval = view.findViewById(R.id.etRepeatInterval);
        occurrences = view.findViewById(R.id.etRepeatOccurrences);
        Map input = (Map) DueDataHolder.getInstance().getValue();
        DueDataHolder.getInstance().onInactive();
        if (input != null && input.get("scheduleData") instanceof Map) {
            Map rule = (Map) input.get("scheduleData");
            frequency.setSelection(Math.max(0, FREQUENCIES.indexOf(String.valueOf(rule.get("frequency")))));
            interval.setText(rule.containsKey("interval") ? String.valueOf(rule.get("interval")) : "");
            occurrences.setText(rule.containsKey("occurrences") ? String.valueOf(rule.get("occurrences")) : "");
        }
    }

    /** Save, from the activity's menu. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_save_from_layout_activity) {
            return super.onOptionsItemSelected(item);
        }
        HashMap<String, Object> rule = getRule(((RepeatElementActivity) requireActivity()).dueDate);
        if (rule != null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("elementId", "repeat");
            result.put("scheduleData", rule);
            DueDataHolder.getInstance().updater.setValue(result);
            requireActivity().setResult(Activity.RESULT_OK);
            requireActivity().finish();
        }
        return true;
    }

    /** The rule as chosen (empty for "never"), or null, with the reason shown, when it can't be set. */
    public HashMap<String, Object> getRule(String dueDate) {
        HashMap<String, Object> rule = new HashMap<>();
        String chosen = FREQUENCIES.get(frequency.getSelectedItemPosition());
        if (chosen.isEmpty()) {
            return rule;
        }
        if (TextUtils.isEmpty(dueDate)) {
            ((TextView) requireView().findViewById(R.id.tvRepeatStart)).setError(getString(R.string.msg_repeat_needs_due_date));
            return null;
        }
        Integer every = TextUtils.isEmpty(interval.getText()) ? Integer.valueOf(0) : parseCount(interval.getText());
        if (every == null || every < 1) {
            interval.setError(getString(R.string.msg_repeat_interval));
            return null;
        }
        rule.put("frequency", chosen);
        rule.put("interval", every);
        rule.put("start_date", dueDate);
        if (!TextUtils.isEmpty(occurrences.getText())) {
            Integer times = parseCount(occurrences.getText());
            if (times == null) {
                occurrences.setError(getString(R.string.msg_repeat_interval));
                return null;
            }
            rule.put("occurrences", times);
        }
        return rule;
    }

    /** The whole number in the text (a stored "2.0" reads as 2), or null when it isn't one that fits an int. */
    private static Integer parseCount(CharSequence text) {
        try {
            return new BigDecimal(text.toString().trim()).intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }
}
