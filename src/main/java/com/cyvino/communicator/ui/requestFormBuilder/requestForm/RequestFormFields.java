package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.requests.RequestUnSyncMediaLiveData;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.uicomponents.widgets.FormFieldPickers;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.cyvino.communicator.utility.BundleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The request form's fields as the form elements of the build show them: one TextFieldElement a
 * field, keyed by the element's fieldKey (its uniqueId when it has none). With pickers, a field
 * that picks from a list the form loads (options given), or that FormFieldPickers fills on a
 * screen of its own, opens that screen when tapped and holds the value its answer gives; any
 * other holds its text. A required field left empty shows the element's "is required" message.
 */
public final class RequestFormFields {

    private final LinearLayout container;
    private final boolean editable;
    public final HashMap<String, Object> values = new HashMap<>();
    public final HashMap<String, Object> originalValues = new HashMap<>();
    private final List<FormElement> required = new ArrayList<>();
    private final HashMap<String, TextFieldElement> fields = new HashMap<>();
    private final HashMap<String, FormElement> elements = new HashMap<>();
    public Runnable onChange;
    /** The label of the first required field that validate found empty. */
    public String missingFieldName;
    /** The screens the fields open; without them every field is typed. */
    public FormFieldPickers pickers;

    /** The list a field picks from, read when it is tapped (the lists load while the form shows). */
    public interface Options {
        List<? extends BaseEntity> get();
    }

    public RequestFormFields(LinearLayout container, boolean editable) {
        this.container = container;
        this.editable = editable;
    }

    public static String fieldKey(FormElement element) {
        Object fieldKey = element.getAdditionalProperties().get("fieldKey");
        return fieldKey != null && !TextUtils.isEmpty(fieldKey.toString()) ? fieldKey.toString() : element.getUniqueId();
    }

    /** Web logins see every field; devices those with the communicator option. */
    public static boolean isShown(boolean communicatorOption) {
        return BundleUtils.isUserLoginType("Web") || communicatorOption;
    }

    public TextFieldElement add(FormElement element, Object value, Options options) {
        Context context = container.getContext();
        String key = fieldKey(element);
        TextFieldElement field = new TextFieldElement(context, key, element.getType(), new HashMap<>());
        field.setHintText(element.getFieldLabel());
        field.setMandatory(element.isFieldRequiredOption());
        field.applyReadWriteMode(editable);
        boolean picked = pickers != null && (options != null || FormFieldPickers.opensScreen(key, element));
        field.getTextEditText().setText(picked ? FormFieldPickers.displayText(element, value) : FormFieldPickers.displayText(value));
        if (value != null) {
            values.put(key, value);
            originalValues.put(key, value);
        }
        if (element.isFieldRequiredOption()) {
            required.add(element);
        }
        if (picked) {
            if (editable) {
                field.getTextEditText().setOnClickListener(view -> pickers.open(key, element, values, options == null ? null : options.get()));
            }
        } else {
            field.setEditable(editable);
            field.getTextEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    changed(field, key, s.toString());
                }
            });
        }
        fields.put(key, field);
        elements.put(key, element);
        container.addView(field);
        return field;
    }

    /** The answer of a field's screen, taken into the field. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object answer = pickers == null ? FormFieldPickers.NO_ANSWER : pickers.answer(requestCode, resultCode, data,
                RequestUnSyncMediaLiveData.getInstance().getValue());
        TextFieldElement field = answer == FormFieldPickers.NO_ANSWER ? null : fields.get(pickers.openKey);
        if (field != null) {
            field.getTextEditText().setText(FormFieldPickers.displayText(elements.get(pickers.openKey), answer));
            changed(field, pickers.openKey, answer);
        }
    }

    private void changed(TextFieldElement field, String key, Object value) {
        if (TextUtils.isEmpty(FormFieldPickers.displayText(value))) {
            values.remove(key);
        } else {
            values.put(key, value);
            field.removeErrorExplicitly();
        }
        if (onChange != null) {
            onChange.run();
        }
    }

    /** Marks each required field left empty, the first one's label kept in missingFieldName; true when there is none. */
    public boolean validate() {
        boolean valid = true;
        for (FormElement element : required) {
            String key = fieldKey(element);
            if (TextUtils.isEmpty(FormFieldPickers.displayText(values.get(key)))) {
                fields.get(key).setErrorExplicitly(valid);
                missingFieldName = valid ? element.getFieldLabel() : missingFieldName;
                valid = false;
            }
        }
        return valid;
    }

    public boolean hasChanges() {
        return !values.equals(originalValues);
    }
}
