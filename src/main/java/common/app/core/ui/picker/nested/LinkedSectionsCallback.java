package common.app.core.ui.picker.nested;

import com.cyvino.communicator.data.sections.SectionDataSource;

import java.util.ArrayList;

/**
 * The server's answer about the sections linked to the chosen locations: those sections are
 * loaded from the local store. With none linked the picker shows none, or every section of the
 * facilities when showAllWhenNone; without an answer every section is loaded, as offline.
 */
public class LinkedSectionsCallback implements SectionDataSource.LoadSectionIdCallbacks {
    private final NestedPickerViewModel viewModel;
    private final boolean showAllWhenNone;

    public LinkedSectionsCallback(NestedPickerViewModel viewModel, boolean showAllWhenNone) {
        this.viewModel = viewModel;
        this.showAllWhenNone = showAllWhenNone;
    }

    @Override
    public void onDataLoaded(ArrayList<String> sectionIdList) {
        viewModel.linkedSectionIds.clear();
        viewModel.linkedSectionIds.addAll(sectionIdList);
        if (!sectionIdList.isEmpty() || showAllWhenNone) {
            viewModel.loadSections(sectionIdList);
        } else {
            viewModel.optionsLiveData.postValue(new ArrayList<>());
        }
    }

    @Override
    public void onDataNotAvailable() {
        viewModel.loadSections(new ArrayList<>());
    }
}
