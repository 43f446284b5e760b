/*
 * Arguments carry the sections and the event's values as Serializable, and sections() is the hook
 * a subclass overrides to supply its own. onCreateView builds one field per shown element into a
 * vertical layout inside a ScrollView, and for the three list keys it wires an option supplier
 * that reads the lists map when asked. onViewCreated then asks the host for those lists; their
 * observers fill the map and call stopLoading on completion or error. Observers are held together
 * and disposed when the view goes away, and submitting either hands a copy of the values to the
 * host or reports a message.
 */
package core.app.internal.ui.formlayout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.RequestFormFields;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;

import core.app.internal.ui.eventdetails.EventFormHost;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fields of an event's form layout (the elements of its element sections), filled from the
 * event's values, with a submit button that hands the values to the screen (EventFormHost) when no
 * required field is empty. The fields keyed event_type, event_category and facility_id_dropdown
 * pick (on the form pickers' single select) from the event types, categories and entities that
 * the screen loads.
 */
public class FormLayoutBuilderFragment extends Fragment {

    /**
     * Field keys whose options come from the host's loads instead of the element's own options;
     * they are also the keys used in lists.
     */
    public static final String EVENT_TYPE = "event_type";
    public static final String EVENT_CATEGORY = "event_category";
    public static final String ENTITY = "facility_id_dropdown";

    public RequestFormFields fields;
    /** The loaded lists, by the key of the field that picks from them. */
    public final HashMap<String, List<? extends BaseEntity>> lists = new HashMap<>();
    /**
     * Collects the load observers so onDestroyView can dispose them all at once.
     */
    private final CompositeDisposable loads = new CompositeDisposable();

    public static Bundle arguments(List<FormSection> sections, HashMap<String, Object> values) {
        Bundle arguments = new Bundle();
        // Copied into an ArrayList so the Bundle holds a Serializable list; null sections stay
        // null, and sections() then yields an empty list.
        arguments.putSerializable("form_sections", sections == null ? null : new ArrayList<>(sections));
        arguments.putSerializable("form_values", values);
        return arguments;
    }

    public EventFormHost host() {
        // Throws when the hosting activity does not implement EventFormHost, or when the fragment
        // is not attached; every host call in this class goes through here.
        return (EventFormHost) requireActivity();
    }

    /** The sections the form shows. */
    @SuppressWarnings("unchecked")
    public List<FormSection> sections() {
        List<FormSection> sections = (List<FormSection>) requireArguments().getSerializable("form_sections");
        return sections == null ? new ArrayList<>() : sections;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // May be null when no values were passed; each field then starts with no value.
        HashMap<String, Object> values = (HashMap<String, Object>) requireArguments().getSerializable("form_values");
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_10dp);
        layout.setPadding(padding, padding, padding, padding);
        fields = new RequestFormFields(layout, true);
        fields.pickers = new FormFieldPickers(this, null, null, null, null);
        for (FormSection section : sections()) {
            // Only element sections with a non-null element list are built; any other section type
            // is skipped entirely, header included.
            if (!TextUtils.equals(section.getType(), "elementSection") || section.getFormElements() == null) {
                continue;
            }
            if (!TextUtils.isEmpty(section.getFieldName())) {
                TextView header = new TextView(requireContext());
                header.setText(section.getFieldName());
                header.setTextAppearance(android.R.style.TextAppearance_Medium);
                layout.addView(header);
            }
            for (FormElement element : section.getFormElements()) {
                if (RequestFormFields.isShown(element.isFieldCommunicatorOption())) {
                    String key = RequestFormFields.fieldKey(element);
                    // An element whose options are null or empty gets no supplier; with options,
                    // the method reference calls prepareFieldOptionsData again each time the field
                    // asks for them.
                    boolean hasOptions = element.prepareFieldOptionsData() != null && !element.prepareFieldOptionsData().isEmpty();
                    RequestFormFields.Options options = hasOptions ? element::prepareFieldOptionsData : null;
                    // These keys always get a supplier that reads lists at call time, so a list
                    // loaded after the view is built is still seen; before its load arrives,
                    // lists.get returns null.
                    if (key.equals(EVENT_TYPE) || key.equals(EVENT_CATEGORY) || key.equals(ENTITY)) {
                        options = () -> lists.get(key);
                    }
                    // The starting value is looked up under the same key the field is identified
                    // by.
                    fields.add(element, values == null ? null : values.get(key), options);
                }
            }
        }
        Button submit = new Button(requireContext());
        submit.setId(R.id.btnSubmitForm);
        submit.setText(R.string.label_submit);
        submit.setOnClickListener(view -> submit());
        layout.addView(submit);
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(layout);
        return scrollView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the fields, whose pickers were given this fragment.
        fields.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads start only once the view and its fields exist; each observer stores its list under
        // the key of the field that picks from it.
        host().loadEventTypes(loads(EVENT_TYPE));
        host().loadEventCategories(loads(EVENT_CATEGORY));
        host().loadEntities(loads(ENTITY));
    }

    /**
     * Generic in the element type, so one builder serves the three host loads with their different
     * list types.
     */
    private <T extends BaseEntity> DisposableObserver<ArrayList<T>> loads(String key) {
        DisposableObserver<ArrayList<T>> observer = new DisposableObserver<ArrayList<T>>() {
            @Override
            public void onNext(ArrayList<T> list) {
                // A later emission for the same key replaces the earlier list.
                lists.put(key, list);
            }

            @Override
            public void onError(Throwable e) {
                // An error only ends the loading count; the field for this key keeps whatever list
                // it had, or none.
                host().stopLoading();
            }

            @Override
            public void onComplete() {
                host().stopLoading();
            }
        };
        // Added before being handed to the host, so onDestroyView disposes it whether or not the
        // load has finished.
        loads.add(observer);
        return observer;
    }

    public void submit() {
        if (fields.validate()) {
            // The values are copied, so later edits to the fields do not change the map the host
            // received.
            host().onFormResult(new HashMap<>(fields.values));
        } else {
            host().onMessage(getString(R.string.validation_msg_please_select_field_name));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes every pending load so its callbacks stop touching lists and the host
        // after the view is gone, while the container stays usable for the next view.
        loads.clear();
    }
}
