package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.cyvino.communicator.utility.BundleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request form's fields as the form elements of the build show them: one TextFieldElement a
 * field, keyed by the element's fieldKey (its uniqueId when it has none). A field that picks from
 * a list (options given) is chosen from that list and holds [{"id", "name"}]; any other holds its
 * text. A required field left empty shows the element's "is required" message.
 */
public final class RequestFormFields {

    private final LinearLayout container;
    private final boolean editable;
    public final HashMap<String, Object> values = new HashMap<>();
    public final HashMap<String, Object> originalValues = new HashMap<>();
    private final List<FormElement> required = new ArrayList<>();
    private final HashMap<String, TextFieldElement> fields = new HashMap<>();
    public Runnable onChange;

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

    /** The text a value shows: the names of chosen options, else the value itself. */
    public static String displayText(Object value) {
        if (value instanceof List) {
            List<String> names = new ArrayList<>();
            for (Object item : (List<?>) value) {
                names.add(item instanceof Map ? String.valueOf(((Map<?, ?>) item).get("name")) : String.valueOf(item));
            }
            return TextUtils.join(", ", names);
        }
        return value == null ? "" : String.valueOf(value);
    }

    public TextFieldElement add(FormElement element, Object value, Options options) {
        Context context = container.getContext();
        String key = fieldKey(element);
        TextFieldElement field = new TextFieldElement(context, key, element.getType(), new HashMap<>());
        field.setHintText(element.getFieldLabel());
        field.setMandatory(element.isFieldRequiredOption());
        field.applyReadWriteMode(editable);
        field.getTextEditText().setText(displayText(value));
        if (value != null) {
            values.put(key, value);
            originalValues.put(key, value);
        }
        if (element.isFieldRequiredOption()) {
            required.add(element);
        }
        if (options != null) {
            if (editable) {
                field.getTextEditText().setOnClickListener(view -> choose(field, key, options));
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
        container.addView(field);
        return field;
    }

    private void choose(TextFieldElement field, String key, Options source) {
        List<? extends BaseEntity> options = source.get() != null ? source.get() : new ArrayList<>();
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).getValue();
        }
        new AlertDialog.Builder(container.getContext()).setTitle(field.getHintText()).setItems(names, (dialog, which) -> {
            HashMap<String, Object> option = new HashMap<>();
            option.put("id", options.get(which).getKey());
            option.put("name", options.get(which).getValue());
            ArrayList<HashMap<String, Object>> chosen = new ArrayList<>();
            chosen.add(option);
            field.getTextEditText().setText(displayText(chosen));
            changed(field, key, chosen);
        }).show();
    }

    private void changed(TextFieldElement field, String key, Object value) {
        if (TextUtils.isEmpty(displayText(value))) {
            values.remove(key);
        } else {
            values.put(key, value);
            field.removeErrorExplicitly();
        }
        if (onChange != null) {
            onChange.run();
        }
    }

    /** Marks each required field left empty; true when there is none. */
    public boolean validate() {
        boolean valid = true;
        for (FormElement element : required) {
            String key = fieldKey(element);
            if (TextUtils.isEmpty(displayText(values.get(key)))) {
                fields.get(key).setErrorExplicitly(valid);
                valid = false;
            }
        }
        return valid;
    }

    public boolean hasChanges() {
        return !values.equals(originalValues);
    }
}
