package app.shared.core.ui.formbuilder.incidentform.associatedperson.facility;

import client.app.core.ui.select.MultiSelectFragment;

/**
 * The facilities of an associated person on ActFacilityMultiSelect: the element multi-select's
 * list under the same arguments, the ticked ones returned under KEY_SELECTED_ENTITIES.
 */
public class FacilityMultiSelectFragment extends MultiSelectFragment {
}
