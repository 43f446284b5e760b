/*
 * Each instance shows one level of the picker, with shownOptions backing the adapter: it holds
 * this level's options, or the matches from searchableOptions while a search is on. Selection is
 * not kept here, because the protected hooks delegate to host. Rows are therefore re-ticked from
 * host.getSelectedOptions on every bind, and host calls onOptionRemoved to refresh them. onCreate
 * reads the bundle built by withArguments. onCreateView then wires the adapter, the search box and
 * Apply, and returnSelection publishes the selection before finishing the activity. optionTree is
 * a static helper that builds nested FieldOption lists from flat documents.
 */
package core.app.shared.ui.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.DueDataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One level of a nested picker: its options, ticked when selected. Tapping an option with
 * children opens their level; tapping any other (or ticking one) selects or deselects it. In a
 * single-select picker choosing an option returns at once; otherwise Apply returns the selection.
 * The search box lists every option of every level whose name contains the text. The selection is
 * returned twice: through DueDataHolder as {type "result", elementId, elementType, selectedList},
 * and as the SELECTED_VALUE extra with RESULT_OK. The screen holds the selection; the hooks below
 * reach it, and the other pickers' lists override them for their screens.
 */
public class FieldOptionFragment extends Fragment implements SelectionListener {

    /**
     * Set by newInstance, or else taken in onAttach from an activity implementing
     * NestedPickerListener; every default hook dereferences it, beginning with listenForRemovals
     * in onCreateView.
     */
    public NestedPickerListener host;
    /**
     * Returned as elementId and NESTED_PICKER_ID, so the receiver can tell which field the
     * selection belongs to.
     */
    public String pickerId;
    public String elementType;
    public String title;
    /**
     * This level's options: the arguments replace them in onCreate, and setOptions replaces them
     * when loaded later.
     */
    public ArrayList<FieldOption> options = new ArrayList<>();
    public boolean isSingleSelect;
    public boolean hideSearch;
    /**
     * True while the search box holds non-blank text; it switches row details to the hierarchy and
     * hides open-level arrows.
     */
    public boolean searching;
    /**
     * Cleared and refilled in place, never reassigned, because the adapter keeps a reference to
     * this exact list.
     */
    public final ArrayList<FieldOption> shownOptions = new ArrayList<>();
    public ListView listView;
    private ArrayAdapter<FieldOption> adapter;

    public static FieldOptionFragment newInstance(String pickerId, String elementType, String title, ArrayList<FieldOption> options,
                                                  NestedPickerListener host, Boolean isSingleSelect, boolean hideSearch) {
        FieldOptionFragment fragment = withArguments(new FieldOptionFragment(), pickerId, elementType, title, options, isSingleSelect);
        // withArguments sets only the shared keys, so hideSearch is added to its bundle
        // afterwards; host is a plain field, so a recreated fragment gets it only through
        // onAttach.
        fragment.getArguments().putBoolean("hideSearch", hideSearch);
        fragment.host = host;
        return fragment;
    }

    protected static <T extends Fragment> T withArguments(T fragment, String pickerId, String elementType, String title,
                                                          ArrayList<FieldOption> options, Boolean isSingleSelect) {
        Bundle arguments = new Bundle();
        arguments.putString("pickerId", pickerId);
        arguments.putString("elementType", elementType);
        arguments.putString("title", title);
        arguments.putSerializable("options", options);
        // A null isSingleSelect is stored as false, which means multi-select.
        arguments.putBoolean("isSingleSelect", Boolean.TRUE.equals(isSingleSelect));
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The options as a tree: each document under its parent (of the same department, when it has one), top-level ones first. */
    public static ArrayList<FieldOption> optionTree(List<? extends BaseNestedDocument> documents) {
        Map<String, FieldOption> byKey = new LinkedHashMap<>();
        for (BaseNestedDocument document : documents) {
            FieldOption option = new FieldOption();
            option.setId(document.getNestedId());
            option.setOptionName(document.getOptionName());
            option.setEditMode(false);
            option.setIsHowMany(document.getHowMany());
            option.setParentId(String.valueOf(document.getParentId()));
            option.setModelData(document);
            // A document with no other map, or no department_id in it, gets a null department.
            Object department = document.getOther() == null ? null : document.getOther().get("department_id");
            if (department != null) {
                option.setAdditionalProperty("department_id", department);
                option.setAdditionalProperty("department_name", document.getOther().get("department_name"));
            }
            // The key joins department and id: an option with id 3 in department 7 becomes "7:3",
            // one without a department "null:3". Equal ids in different departments stay apart,
            // and a repeated key keeps its first position but takes the later document.
            byKey.put(department + ":" + option.getId(), option);
        }
        ArrayList<FieldOption> tree = new ArrayList<>();
        for (FieldOption option : byKey.values()) {
            // The parent is looked up under the child's own department, so a child in department 7
            // with parentId 3 attaches only to "7:3".
            FieldOption parent = byKey.get(option.getAdditionalProperties().get("department_id") + ":" + option.getParentId());
            // An option whose parent is missing or which names itself as parent becomes a
            // top-level entry.
            if (parent != null && parent != option) {
                parent.getChilds().add(option);
            } else {
                tree.add(option);
            }
        }
        return tree;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host given to newInstance wins over the activity.
        if (host == null && context instanceof NestedPickerListener) {
            host = (NestedPickerListener) context;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the strings are null and both flags false.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        pickerId = arguments.getString("pickerId");
        elementType = arguments.getString("elementType");
        title = arguments.getString("title");
        isSingleSelect = arguments.getBoolean("isSingleSelect");
        hideSearch = arguments.getBoolean("hideSearch");
        // When the options argument is absent, the empty list from the field declaration is kept.
        if (arguments.getSerializable("options") != null) {
            options = (ArrayList<FieldOption>) arguments.getSerializable("options");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_field_option, container, false);
        listView = view.findViewById(R.id.listOptions);
        listView.setEmptyView(view.findViewById(R.id.txtOptionsEmpty));
        // ArrayAdapter first writes into cbOption as its text view, then bindRow overwrites the
        // text and state for the possibly reused row.
        adapter = new ArrayAdapter<FieldOption>(requireContext(), R.layout.item_field_option, R.id.cbOption, shownOptions) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                bindRow(row, getItem(position));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> onOptionClicked(shownOptions.get(position)));
        EditText searchText = view.findViewById(R.id.etOptionSearch);
        searchText.setVisibility(hideSearch ? View.GONE : View.VISIBLE);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Trimmed, so text made only of spaces counts as no search.
                search(text.toString().trim());
            }
        });
        View applyButton = view.findViewById(R.id.btnApply);
        // Single-select returns on the first choice, so Apply is hidden.
        applyButton.setVisibility(isSingleSelect ? View.GONE : View.VISIBLE);
        applyButton.setOnClickListener(button -> returnSelection());
        listenForRemovals();
        showOptions(options);
        return view;
    }

    private void bindRow(View row, FieldOption option) {
        CheckBox check = row.findViewById(R.id.cbOption);
        check.setText(option.getValue());
        // Ticks are recomputed from host's selection on each bind, so a recycled row never keeps
        // another option's state.
        check.setChecked(selectedOptions().contains(option));
        // The click has already toggled the box, so its new state is passed as checked.
        check.setOnClickListener(box -> choose(option, check.isChecked()));
        TextView detail = row.findViewById(R.id.txtOptionDetail);
        Object department = option.getAdditionalProperties().get("department_name");
        // While searching, the detail shows the option's hierarchy text; otherwise it shows the
        // department name, and an empty value hides the view.
        String detailText = searching ? option.getHierarchy() : department == null ? null : String.valueOf(department);
        detail.setText(detailText);
        detail.setVisibility(TextUtils.isEmpty(detailText) ? View.GONE : View.VISIBLE);
        TextView open = row.findViewById(R.id.txtOpenLevel);
        open.setVisibility(hasChildren(option) ? View.VISIBLE : View.GONE);
        open.setOnClickListener(arrow -> openLevel(option.getChilds(), option));
    }

    private boolean hasChildren(FieldOption option) {
        // Search results are flat: while searching, no option counts as having children, so
        // tapping a match selects it instead of opening a level.
        return !searching && option.getChilds() != null && !option.getChilds().isEmpty();
    }

    public void onOptionClicked(FieldOption option) {
        if (hasChildren(option)) {
            openLevel(option.getChilds(), option);
        } else {
            // The new state is the opposite of the current one, so tapping a selected option
            // deselects it.
            choose(option, !selectedOptions().contains(option));
        }
    }

    /** Selects or deselects the option; a single-select picker returns the choice at once. */
    public void choose(FieldOption option, boolean checked) {
        updateSelection(option, checked);
        // A deselection in single-select mode stays on screen and only refreshes the rows.
        if (isSingleSelect && checked) {
            returnSelection();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showOptions(List<FieldOption> list) {
        shownOptions.clear();
        if (list != null) {
            shownOptions.addAll(list);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The options of this level, once they are loaded. */
    public void setOptions(ArrayList<FieldOption> loadedOptions) {
        // During a search the new options are stored but not shown; clearing the search shows
        // them.
        options = loadedOptions;
        if (!searching) {
            showOptions(options);
        }
    }

    public void search(String text) {
        boolean wasSearching = searching;
        searching = !text.isEmpty();
        if (!searching) {
            showOptions(options);
        } else {
            List<FieldOption> found = new ArrayList<>();
            for (FieldOption option : new ArrayList<>(searchableOptions())) {
                // Matching is case-insensitive with Locale.ROOT, so "fi" matches "Fire"; options
                // with a null value are skipped.
                if (option.getValue() != null && option.getValue().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                    found.add(option);
                }
            }
            showOptions(found);
        }
        // host hears only when a search starts or stops, not on every keystroke.
        if (wasSearching != searching) {
            onSearchShown(searching);
        }
    }

    public boolean isChildLevel() {
        // True when the fragment manager holding this fragment has any back-stack entry;
        // onSearchShown uses it for the breadcrumb.
        return getParentFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public void onOptionRemoved(FieldOption option) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void returnSelection() {
        // A copy, so later changes to host's list do not alter the result already sent.
        ArrayList<FieldOption> selection = new ArrayList<>(selectedOptions());
        HashMap<String, Object> result = new HashMap<>();
        result.put("type", "result");
        result.put("elementId", pickerId);
        result.put("elementType", elementType);
        result.put("selectedList", selection);
        DueDataHolder.getInstance().updater.setValue(result);
        // The same copy goes out as the SELECTED_VALUE extra, after the DueDataHolder update.
        requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("NESTED_PICKER_ID", pickerId).putExtra("SELECTED_VALUE", selection));
        requireActivity().finish();
    }

    // ---- the screen's side; the other pickers' lists override these ----

    protected void listenForRemovals() {
        host.setSelectionListener(this);
    }

    protected ArrayList<FieldOption> selectedOptions() {
        return host.getSelectedOptions();
    }

    protected void updateSelection(FieldOption option, boolean checked) {
        // host receives this fragment and the single-select flag with each change.
        host.onOptionSelected(option, checked, this, isSingleSelect);
    }

    protected void openLevel(ArrayList<FieldOption> children, FieldOption parent) {
        host.openChildOptions(children, parent);
    }

    protected List<FieldOption> searchableOptions() {
        // Search covers host's flat list of every level, not only this level's options.
        return host.getFlatOptions();
    }

    protected void onSearchShown(boolean isSearching) {
        // During a search the chips are disabled and the breadcrumb hidden; afterwards the
        // breadcrumb returns only on a child level.
        host.setChipsEnabled(!isSearching);
        host.setBreadcrumbVisible(!isSearching && isChildLevel());
        host.updateSelectedChips();
    }
}
