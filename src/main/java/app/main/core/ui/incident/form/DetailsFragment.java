/*
 * Builds and runs the incident screen's Details page as one scrolling column. onCreate reads the
 * form data, layout, original values and mode from the arguments and seeds the values map.
 * onCreateView turns each shown element section into field views and each shown grid section into
 * a GridSection, and later calls read back from those views. Typed fields are read live from their
 * views, while pickers, files and grids keep their value in values; field readings are copied into
 * values when the view is destroyed or state is saved, so they survive a rebuild. Each entry of
 * sections holds one section's keys and drives the per-section validation, change and value
 * callbacks to the hosting screen.
 */
package app.main.core.ui.incident.form;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormData;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;
import com.cyvino.communicator.uicomponents.widgets.FormElement2;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;
import com.cyvino.communicator.uicomponents.widgets.RadioButtonElement;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.cyvino.communicator.uicomponents.widgets.fileUploader.FileUploaderElement;
import com.cyvino.communicator.uicomponents.widgets.imageCapture.ImageCaptureElement;
import com.cyvino.communicator.utility.RxBus;

import app.main.core.ui.attachment.AttachmentFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The Details page of the incident screen: the element and grid sections of the form, built from
 * the form layout with the form elements (text fields, pickers, file and image fields); a picker
 * field, and the add buttons of a file or image field, open the screen FormFieldPickers gives them
 * (those of the incident module, "5"), whose answer becomes the field's value. For a save
 * or review action each section hands in its values, and for the change check on back whether it
 * changed; the page also shows the incident's actions (approve, deny, lock or unlock, link) that
 * the user may take.
 */
public class DetailsFragment extends Fragment {

    /** The request of the first grid section's row screen; the next sections count on from it. */
    private static final int GRID_ROW = 3200;
    /** Fields whose options come from the account's lists that the screen loads. */
    private static final List<String> LOOKUP_FIELDS = Arrays.asList("priority", "reported_via", "resolution", "handled_by",
            "department_reporting", "event_marker");

    /**
     * The incident shown: its id, status and lock state decide the toolbar actions, and its
     * document and department ids are given to the pickers.
     */
    public IncidentDetails incidentDetails;
    private IncidentFormLayout formLayout;
    /**
     * Values as first loaded, keyed like the fields; isChanged compares current readings with
     * these, and on a fresh start loadAssociatedPersons adds the grid rows to it.
     */
    private HashMap<String, Object> originalDetails;
    /**
     * Starts from the arguments and is switched by the READ_WRITE_MODE_CHANGE broadcast;
     * openPicker refuses to open anything while it is false.
     */
    private boolean editable;
    /**
     * When true, the SHOW_FORM_MANDATORY bus event marks the empty required fields of every
     * section.
     */
    private boolean showFormMandatory;
    /**
     * Set on the first onViewCreated, so hideLoading runs once for this fragment even when its
     * view is rebuilt.
     */
    private boolean loaded;
    /** Each section's elements by the key their value is stored under. */
    private final List<LinkedHashMap<String, FormElement>> sections = new ArrayList<>();
    /**
     * All sections' elements by key, so readValue, isTyped and a picker answer can find a field's
     * element from its key alone.
     */
    private final HashMap<String, FormElement> elements = new HashMap<>();
    /**
     * The field view of each element key, refilled by every onCreateView; static texts and grid
     * sections have no entry here.
     */
    private final HashMap<String, View> fieldViews = new HashMap<>();
    /** The values of the fields that are not typed (pickers, grids); typed ones are read from their views. */
    private final HashMap<String, Object> values = new HashMap<>();
    /**
     * Grid sections in build order; a grid's index in this list, added to GRID_ROW, is its request
     * code.
     */
    private final List<GridSection> grids = new ArrayList<>();
    /**
     * Opens the picker screens and turns their results into values; its openKey names the field
     * whose screen is open and is saved across recreation.
     */
    private FormFieldPickers pickers;
    /**
     * Held only so onDestroyView can dispose it with the view.
     */
    private Disposable busSubscription;
    /**
     * Applies a mode change to every field and grid; an intent without a READ_WRITE_MODE extra
     * keeps the current mode.
     */
    private final BroadcastReceiver readWriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            editable = intent.getBooleanExtra("READ_WRITE_MODE", editable);
            for (String key : fieldViews.keySet()) {
                applyMode(key);
            }
            for (GridSection grid : grids) {
                grid.setEditable(editable);
            }
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();
        FormData formData = (FormData) arguments.getSerializable(FormData.DOCUMENT_TYPE);
        originalDetails = (HashMap<String, Object>) arguments.getSerializable("mOriginalDetails");
        incidentDetails = (IncidentDetails) arguments.getSerializable("incidentDetails");
        formLayout = (IncidentFormLayout) arguments.getSerializable("incident_form");
        showFormMandatory = arguments.getBoolean("SHOW_FORM_MANDATORY");
        editable = arguments.getBoolean("READ_WRITE_MODE");
        // Seeds values with the form's other data; after a recreation the saved values are put
        // over these.
        values.putAll(formData.getOther());
        // Module "5" is the incident module; "ims" marks the locations and sections it uses.
        pickers = new FormFieldPickers(this, "5", "ims", incidentDetails.getDocumentId(), incidentDetails.getDepartmentId());
        // After a recreation the open picker key and kept values come back from saved state, so a
        // picker result arriving later still finds its field; on a fresh start the
        // associated-person rows are loaded instead.
        if (savedInstanceState != null) {
            pickers.openKey = savedInstanceState.getString("PICKER_KEY");
            values.putAll((HashMap<String, Object>) savedInstanceState.getSerializable("VALUES"));
        } else {
            GridSection.loadAssociatedPersons(formLayout, incidentDetails, values, originalDetails);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(requireContext());
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_10dp);
        content.setPadding(padding, padding, padding, padding);
        scrollView.addView(content);
        // The view can be rebuilt while the fragment and values live on, so every build starts
        // these lists empty.
        sections.clear();
        elements.clear();
        fieldViews.clear();
        grids.clear();
        // Sections of another type, or with no elements or grid data, are skipped and get no entry
        // in sections.
        for (FormSection section : formLayout.getFormData()) {
            if (TextUtils.equals(section.getType(), "elementSection") && section.getFormElements() != null) {
                addElementSection(content, section);
            } else if (TextUtils.equals(section.getType(), "gridSection") && section.getGridData() != null) {
                addGridSection(content, section);
            }
        }
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IncidentFormView host = (IncidentFormView) requireActivity();
        // The screen is told of at least one section even when none is shown.
        host.setSectionCount(Math.max(1, sections.size()));
        // The subscription and the receiver live only as long as the view; onDestroyView drops
        // both.
        busSubscription = RxBus.getInstance().subject.subscribe(event -> {
            if (showFormMandatory && "SHOW_FORM_MANDATORY".equals(event)) {
                for (LinkedHashMap<String, FormElement> section : sections) {
                    markRequired(section);
                }
            }
        });
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(readWriteReceiver, new IntentFilter("READ_WRITE_MODE_CHANGE"));
        if (!loaded) {
            // Balances the loading count the screen raised while building its pages.
            loaded = true;
            host.hideLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        busSubscription.dispose();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(readWriteReceiver);
        // fieldViews still holds the old views here, so their readings are copied into values
        // before the next build clears the map.
        keepTypedValues();
    }

    /** Copies what the fields show into values, which outlive the views. */
    private void keepTypedValues() {
        for (Map.Entry<String, View> field : fieldViews.entrySet()) {
            Object value = readValue(field.getKey());
            // A null reading, such as a radio with nothing checked, keeps any earlier value for
            // that key.
            if (value != null) {
                values.put(field.getKey(), value);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Readings are copied first, so the saved VALUES include text typed since the last copy.
        keepTypedValues();
        outState.putString("PICKER_KEY", pickers.openKey);
        outState.putSerializable("VALUES", values);
    }

    /** The incident's actions stay in the toolbar whichever page is shown. */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        IncidentFormPresenterImpl presenter = presenter();
        // Nothing is changed off the incident screen or when this menu lacks the incident actions.
        if (presenter == null || menu.findItem(R.id.incident_details_menu_approve) == null) {
            return;
        }
        // An incident without an id is not stored yet, so every action stays hidden.
        boolean stored = !TextUtils.isEmpty(incidentDetails.getId());
        boolean canEdit = stored && presenter.isEditable();
        // Approve and deny show only for an editable stored incident whose status is 4.
        menu.findItem(R.id.incident_details_menu_approve).setVisible(canEdit && incidentDetails.getStatus() == 4);
        menu.findItem(R.id.incident_details_menu_deny).setVisible(canEdit && incidentDetails.getStatus() == 4);
        menu.findItem(R.id.incident_details_menu_link).setVisible(canEdit);
        MenuItem lock = menu.findItem(R.id.incident_details_menu_lock);
        lock.setVisible(canEdit);
        // The lock item toggles: it reads label_unlock when isLocked is 1, and label_lock
        // otherwise.
        lock.setTitle(incidentDetails.getIsLocked() == 1 ? R.string.label_unlock : R.string.label_lock);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        IncidentFormView host = (IncidentFormView) requireActivity();
        int id = item.getItemId();
        // Change check: one emitLockStatus per section, in section order, telling whether that
        // section differs from the original; with no sections a single false is sent.
        if (id == R.id.menu_change_detect) {
            for (LinkedHashMap<String, FormElement> section : sections) {
                host.emitLockStatus(isChanged(section));
            }
            if (sections.isEmpty()) {
                host.emitLockStatus(false);
            }
            return true;
        }
        // Save, draft save and the review actions: each section in turn marks its empty required
        // fields (except on a draft save), records its change flag and hands over its values, so
        // the screen gets one result per section, or one empty map when there are none.
        if (id == R.id.menu_save_from_layout_activity || id == R.id.menu_save_from_draft_layout_activity
                || id == R.id.incident_details_menu_approve || id == R.id.incident_details_menu_deny || id == R.id.incident_details_menu_lock) {
            for (LinkedHashMap<String, FormElement> section : sections) {
                if (id != R.id.menu_save_from_draft_layout_activity) {
                    markRequired(section);
                }
                host.recordChangeFlag(isChanged(section));
                host.emitMenuResult(collect(section));
            }
            if (sections.isEmpty()) {
                host.emitMenuResult(new HashMap<>());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A field's screen answered: its value, shown in the field (a new file under the field's header). */
    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each grid compares the request code with its own and takes only its own row result.
        for (GridSection grid : grids) {
            grid.onActivityResult(requestCode, resultCode, data);
        }
        // The activity's unsynced media list goes to the pickers with the result; NO_ANSWER
        // returns before values or fields change.
        Object answer = pickers.answer(requestCode, resultCode, data, ((AttachmentFragment.Callbacks) requireActivity()).getUnSyncMediaList());
        if (answer == FormFieldPickers.NO_ANSWER) {
            return;
        }
        // The answer belongs to the field whose screen was opened last, kept as openKey across
        // recreation.
        String key = pickers.openKey;
        values.put(key, answer);
        View field = fieldViews.get(key);
        // A picker field shows the answer's display text, and any required-field error is dropped.
        if (field instanceof TextFieldElement) {
            ((TextFieldElement) field).setText(FormFieldPickers.displayText(elements.get(key), answer));
            ((TextFieldElement) field).removeErrorExplicitly();
        } else if (field instanceof FileUploaderElement || field instanceof ImageCaptureElement) {
            if (field instanceof FileUploaderElement) {
                ((FileUploaderElement) field).setData((ArrayList<HashMap<String, String>>) answer);
            } else {
                ((ImageCaptureElement) field).setData((ArrayList<HashMap<String, String>>) answer);
            }
            // setData replaces the field's list with the answer, and the row added under the field
            // is built from the result's POSITION extra.
            showFile(field, (HashMap<String, String>) data.getSerializableExtra("POSITION"));
        }
    }

    private IncidentFormPresenterImpl presenter() {
        // Null when the host is not ActNewIncident; callers then skip what needs the presenter.
        return getActivity() instanceof ActNewIncident ? (IncidentFormPresenterImpl) ((ActNewIncident) getActivity()).presenter : null;
    }

    private void addHeader(LinearLayout content, String title) {
        // A section without a title gets no header.
        if (!TextUtils.isEmpty(title)) {
            TextView header = new TextView(requireContext());
            header.setText(title);
            header.setTextAppearance(android.R.style.TextAppearance_Medium);
            content.addView(header);
        }
    }

    private void addElementSection(LinearLayout content, FormSection section) {
        // Only elements that isShown lets through are built, in layout order.
        List<FormElement> shown = new ArrayList<>();
        for (FormElement element : section.getFormElements()) {
            // The summary has a page of its own.
            if (IncidentFormPresenterImpl.isShown(element) && !TextUtils.equals(IncidentFormPresenterImpl.valueKey(element), "summary")) {
                shown.add(element);
            }
        }
        // A section with nothing to show adds no header and no entry to sections, so it is never
        // validated, compared or collected.
        if (shown.isEmpty()) {
            return;
        }
        addHeader(content, section.getFieldName());
        LinkedHashMap<String, FormElement> sectionElements = new LinkedHashMap<>();
        for (FormElement element : shown) {
            String key = IncidentFormPresenterImpl.valueKey(element);
            // Static text is shown as its label but is not put in the maps, so it is never read or
            // checked.
            if (TextUtils.equals(element.getType(), "static_text")) {
                TextView text = new TextView(requireContext());
                text.setText(element.getFieldLabel());
                content.addView(text);
                continue;
            }
            elements.put(key, element);
            sectionElements.put(key, element);
            content.addView(createField(key, element),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        sections.add(sectionElements);
    }

    /** A grid section lists its rows, which open on their own screen; its value is its rows. */
    private void addGridSection(LinearLayout content, FormSection section) {
        // The section shows when any one of its grid elements is shown.
        boolean shown = false;
        for (FormElement element : section.getGridData()) {
            shown |= IncidentFormPresenterImpl.isShown(element);
        }
        if (!shown) {
            return;
        }
        addHeader(content, section.getFieldName());
        GridSection grid = new GridSection(this, section, values, GRID_ROW + grids.size(), editable);
        grids.add(grid);
        content.addView(grid.createView(requireContext()));
        LinkedHashMap<String, FormElement> gridValue = new LinkedHashMap<>();
        // The grid's entry holds only the section id, with a null element: readValue finds no view
        // for it and returns the rows kept in values, and markRequired skips it.
        gridValue.put(section.getId(), null);
        sections.add(gridValue);
    }

    @SuppressWarnings("unchecked")
    private View createField(String key, FormElement element) {
        String type = element.getType();
        String label = element.getFieldLabel();
        // The field starts from values, so a rebuilt view shows what was kept.
        Object value = values.get(key);
        if (TextUtils.equals(type, "file_uploader")) {
            FileUploaderElement files = new FileUploaderElement(requireContext(), element.getUniqueId());
            files.setLabel(label);
            files.setMandatory(element.isFieldRequiredOption());
            // A value that is not a list gives an empty file list.
            files.setData(value instanceof ArrayList ? (ArrayList<HashMap<String, String>>) value : new ArrayList<>());
            files.setAddButtonClickListener(addButton(key, element));
            for (HashMap<String, String> file : files.getData()) {
                showFile(files, file);
            }
            fieldViews.put(key, files);
            applyMode(key);
            return files;
        }
        if (TextUtils.equals(type, "image_capture")) {
            ImageCaptureElement images = new ImageCaptureElement(requireContext(), element.getUniqueId());
            images.setLabel(label);
            images.setMandatory(element.isFieldRequiredOption());
            images.setData(value instanceof ArrayList ? (ArrayList<HashMap<String, String>>) value : new ArrayList<>());
            images.setAddButtonClickListener(addButton(key, element));
            for (HashMap<String, String> image : images.getData()) {
                showFile(images, image);
            }
            fieldViews.put(key, images);
            applyMode(key);
            return images;
        }
        // A radio element without options falls through to a text field.
        if (TextUtils.equals(type, "radio") && element.prepareFieldOptionsData() != null) {
            RadioButtonElement radio = new RadioButtonElement(requireContext());
            radio.setTag(element.getUniqueId());
            radio.setTitle(label);
            radio.setFieldOptions(element.prepareFieldOptionsData());
            for (int index = 0; index < element.prepareFieldOptionsData().size(); index++) {
                // The option whose value equals the stored value's display text is checked; if
                // several match, the last one wins.
                if (FormFieldPickers.displayText(value).equals(element.prepareFieldOptionsData().get(index).getValue())) {
                    radio.setChecked(index);
                }
            }
            fieldViews.put(key, radio);
            applyMode(key);
            return radio;
        }
        // Any other type becomes a text field, given a copy of the element's additional
        // properties.
        TextFieldElement field = new TextFieldElement(requireContext(), element.getUniqueId(), type, new HashMap<>(element.getAdditionalProperties()));
        field.setHintText(label);
        field.setMandatory(element.isFieldRequiredOption());
        // A picker field shows display text and opens its screen on a tap; a typed field shows the
        // raw value, or an empty string for null.
        if (isPicker(key, element)) {
            field.setText(FormFieldPickers.displayText(element, value));
            field.getTextEditText().setOnClickListener(view -> openPicker(key, element));
        } else {
            field.setText(value == null ? "" : String.valueOf(value));
        }
        fieldViews.put(key, field);
        applyMode(key);
        return field;
    }

    private boolean isPicker(String key, FormElement element) {
        // Lookup fields always pick; any other key picks when FormFieldPickers says its element
        // opens a screen.
        return LOOKUP_FIELDS.contains(key) || FormFieldPickers.opensScreen(key, element);
    }

    /** The add buttons of a file or image field (choose a file, take a photo) open the attachment screen. */
    private TextFieldElement.TextFieldElementListener addButton(String key, FormElement element) {
        // Both add buttons lead to the same openPicker call; the screen opened depends on the
        // element alone.
        return new TextFieldElement.TextFieldElementListener() {
            @Override
            public <T extends FormElement2> void onImageView1Click(T view) {
                openPicker(key, element);
            }

            @Override
            public <T extends FormElement2> void onImageView2Click(T view) {
                openPicker(key, element);
            }
        };
    }

    /** A file of a file or image field, as a row under its header. */
    private static void showFile(View field, Map<String, String> file) {
        // Any view that is not a FileUploaderElement is cast to ImageCaptureElement; the original
        // file name fills two of the arguments.
        if (field instanceof FileUploaderElement) {
            ((FileUploaderElement) field).addNewPreviewElement(file.get("file_extension"), file.get("document_type_id"), file.get("file_path"),
                    file.get("thumbnail"), file.get("created_on"), file.get("file_size"), file.get("id"), file.get("file_type"),
                    file.get("file_original_name"), file.get("file_original_name"), file.get("thumbnailPreview"), file.get("document_type_name"));
        } else {
            ((ImageCaptureElement) field).addNewPreviewElement(file.get("file_extension"), file.get("document_type_id"), file.get("file_path"),
                    file.get("thumbnail"), file.get("created_on"), file.get("file_size"), file.get("id"), file.get("file_type"),
                    file.get("file_original_name"), file.get("file_original_name"), file.get("thumbnailPreview"), file.get("document_type_name"));
        }
    }

    /** Whether the field takes typed text (and not a picked option or files). */
    private boolean isTyped(String key) {
        // Picker keys are excluded even though they use a TextFieldElement, since their value
        // lives in values and not in the text.
        return fieldViews.get(key) instanceof TextFieldElement && !isPicker(key, elements.get(key));
    }

    private void applyMode(String key) {
        // Every built field gets the read/write mode; only typed fields also get setEditable,
        // while pickers and file fields stay closed because openPicker refuses in read mode.
        View field = fieldViews.get(key);
        ((FormElement2) field).applyReadWriteMode(editable);
        if (isTyped(key)) {
            ((TextFieldElement) field).setEditable(editable);
        }
    }

    private void openPicker(String key, FormElement element) {
        IncidentFormPresenterImpl presenter = presenter();
        // Nothing opens in read mode or off the incident screen.
        if (!editable || presenter == null) {
            return;
        }
        // The presenter's loaded options for this key, null if none, go to the picker with the
        // current values.
        pickers.open(key, element, values, presenter.fieldOptions.get(key));
    }

    /**
     * A choice stored as a one-item list, for example [{id=<option key>, name=<label>}], the shape
     * readValue gives a checked radio.
     */
    private static ArrayList<HashMap<String, Object>> optionValue(String id, String name) {
        HashMap<String, Object> option = new HashMap<>();
        option.put("id", id);
        option.put("name", name);
        return new ArrayList<>(Collections.singletonList(option));
    }

    /** The field's current value: typed text, picked options or files. */
    private Object readValue(String key) {
        View field = fieldViews.get(key);
        // For example, a checked key of "2" means index 1: that option's key becomes the id and
        // the checked label the name.
        if (field instanceof RadioButtonElement) {
            BaseEntity checked = ((RadioButtonElement) field).getSelectedItem();
            // A radio button's id is its option's position plus one.
            return checked == null ? null : optionValue(elements.get(key).prepareFieldOptionsData().get(Integer.parseInt(checked.getKey()) - 1).getKey(), checked.getValue());
        }
        if (field instanceof FileUploaderElement) {
            return ((FileUploaderElement) field).getData();
        }
        if (field instanceof ImageCaptureElement) {
            return ((ImageCaptureElement) field).getData();
        }
        if (isTyped(key)) {
            return ((TextFieldElement) field).getTextEditText().getText().toString().trim();
        }
        // Pickers, grids and keys with no view read from values.
        return values.get(key);
    }

    private HashMap<String, Object> collect(LinkedHashMap<String, FormElement> section) {
        // Every key of the section gets an entry, null readings included.
        HashMap<String, Object> sectionValues = new HashMap<>();
        for (String key : section.keySet()) {
            sectionValues.put(key, readValue(key));
        }
        return sectionValues;
    }

    /** Marks the required fields of the section that are left empty, and clears the others. */
    private void markRequired(LinkedHashMap<String, FormElement> section) {
        for (Map.Entry<String, FormElement> entry : section.entrySet()) {
            View field = fieldViews.get(entry.getKey());
            // Required text and picker fields are checked here with isEmptyValue; other field
            // widgets validate themselves through isValid, and keys without a view are skipped.
            if (field instanceof TextFieldElement && entry.getValue().isFieldRequiredOption()) {
                if (IncidentFormPresenterImpl.isEmptyValue(readValue(entry.getKey()))) {
                    ((TextFieldElement) field).setErrorExplicitly(false);
                } else {
                    ((TextFieldElement) field).removeErrorExplicitly();
                }
            } else if (field instanceof FormElement2) {
                ((FormElement2) field).isValid();
            }
        }
    }

    private boolean isChanged(LinkedHashMap<String, FormElement> section) {
        for (String key : section.keySet()) {
            Object now = readValue(key);
            Object before = originalDetails.get(key);
            // Two empty values count as equal, so null against an empty string is no change.
            boolean bothEmpty = IncidentFormPresenterImpl.isEmptyValue(now) && IncidentFormPresenterImpl.isEmptyValue(before);
            // Values equal by equals or by their string form are no change, so 5 against "5" is
            // none; the first differing key ends the check with true.
            if (!bothEmpty && !Objects.equals(now, before) && !String.valueOf(now).equals(String.valueOf(before))) {
                return true;
            }
        }
        return false;
    }
}
