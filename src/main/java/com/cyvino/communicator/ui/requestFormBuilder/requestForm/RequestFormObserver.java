/*
 * Turns each loaded request form into the pages of the request screen and wires the screen's
 * controls to them. onChanged stores the form in the view model and decides whether the request is
 * new from its id. It then adds pages in a fixed order, filling the fragment list and the tab
 * titles side by side, and counts the non-grid pages. Next it sets the pager, the add button, the
 * back handling and the close on save. Visibility rests on the login type: a web login sees every
 * section, and a device sees only those with the communicator option. Comment pages also depend on
 * the permission names.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import android.app.Activity;
import android.text.TextUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;
import com.cyvino.communicator.ui.details.DetailsFragment;
import com.cyvino.communicator.ui.formBuilder.fragments.GeneralInfoFragment;
import com.cyvino.communicator.ui.formBuilder.fragments.GridFragment;
import com.cyvino.communicator.uicomponents.adapters.TaskPagerAdapter;
import com.cyvino.communicator.utility.BundleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds ActAddEditRequest's pages once its form is loaded: general info (the primary form's
 * summary), details (a primary form, or one with element or grid sections), then a page per
 * comment section (with a comment permission), attachment section (with an upload permission, or
 * attachments already there) and grid section, each under its section's name. It also hooks the
 * back key and the add button, and closes the screen with RESULT_OK once the request is saved.
 */
public class RequestFormObserver implements Observer<RequestFormLayout> {

    /**
     * The screen whose fields (view model, fragments, tab layout, pager, add button) this observer
     * fills.
     */
    private final ActAddEditRequest activity;

    public RequestFormObserver(ActAddEditRequest activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(RequestFormLayout requestForm) {
        AddEditRequestViewModel viewModel = activity.viewModel;
        viewModel.requestForm = requestForm;
        // A request with no id is new, which changes the comment permission rule below.
        viewModel.newRequest = TextUtils.isEmpty(viewModel.requestDetails.getRequestId());
        boolean isWeb = BundleUtils.isUserLoginType("Web");
        List<String> titles = new ArrayList<>();
        // The fragment list starts empty on each form emission; tabs and fragments are added in
        // the same order so a tab index is a fragment index.
        activity.fragments.clear();
        // Only a primary form gets the general info page, and only when its summary element exists
        // and is shown to this login.
        if (requestForm.isPrimary()) {
            FormElement summary = findSummary(requestForm);
            if (summary != null && RequestFormFields.isShown(summary.isFieldCommunicatorOption())) {
                activity.fragments.add(GeneralInfoFragment.newInstance(summary));
                titles.add(summary.getFieldLabel());
            }
        }
        // Primary forms always get the details page; other forms get it when they have an element
        // or grid section, counting only communicator sections on a device.
        if (requestForm.isPrimary() || (isWeb ? requestForm.isElementOrGridSectionAvailable() : requestForm.isCommunicatorElementOrGridSectionAvailable())) {
            activity.fragments.add(new DetailsFragment());
            titles.add(activity.getString(R.string.label_details));
        }
        ArrayList<String> permissions = viewModel.permissions;
        for (FormSection section : requestForm.getFormData()) {
            if (!RequestFormFields.isShown(section.isFieldCommunicatorOption())) {
                continue;
            }
            // A new request needs COMMENT_ADD; an existing one shows the page with any of
            // COMMENT_VIEW, COMMENT_ADD or COMMENT_EDIT.
            if ("commentSection".equals(section.getType()) && (viewModel.newRequest ? permissions.contains("COMMENT_ADD")
                    : permissions.contains("COMMENT_VIEW") || permissions.contains("COMMENT_ADD") || permissions.contains("COMMENT_EDIT"))) {
                activity.fragments.add(RequestCommentFragment.newInstance(section.getId(), section.getFieldName()));
                titles.add(section.getFieldName());
            } else if ("attachmentSection".equals(section.getType())
                    && (viewModel.canAddAttachment() || viewModel.getFormValues().get(section.getId()) != null)) {
                activity.fragments.add(RequestAttachmentFragment.newInstance(section.getId(), section.getFieldName()));
                titles.add(section.getFieldName());
            } else if ("gridSection".equals(section.getType())) {
                activity.fragments.add(GridFragment.newInstance(section));
                titles.add(section.getFieldName());
            }
        }
        // Counts the pages other than grids; for example general info, details, one comment page
        // and two grids give 3.
        viewModel.formPageCount = 0;
        for (Fragment fragment : activity.fragments) {
            if (!(fragment instanceof GridFragment)) {
                viewModel.formPageCount++;
            }
        }
        for (String title : titles) {
            activity.tabLayout.addTab(activity.tabLayout.newTab().setText(title));
        }
        // every page kept alive (three on each side leave the first of five out), so all take part in saves and change checks
        activity.viewPager.setOffscreenPageLimit(activity.fragments.size());
        activity.viewPager.setAdapter(new TaskPagerAdapter(activity.getSupportFragmentManager(), activity.fragments));
        // The add button acts only on a comment or attachment page; on any other page a tap does
        // nothing.
        activity.fab.setOnClickListener(view -> {
            Fragment current = activity.fragments.get(activity.viewPager.getCurrentItem());
            if (current instanceof RequestCommentFragment) {
                ((RequestCommentFragment) current).addComment();
            } else if (current instanceof RequestAttachmentFragment) {
                ((RequestAttachmentFragment) current).addAttachment();
            }
        });
        // Enabled from the start, so the back key always goes through onNavigateBack instead of
        // closing the screen directly.
        activity.getOnBackPressedDispatcher().addCallback(activity, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                activity.onNavigateBack();
            }
        });
        // Any emission of the saved signal ends the screen with RESULT_OK, whatever value it
        // carries.
        viewModel.requestSavedLiveData.observe(activity, saved -> {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        });
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(activity.getToolbarTitle());
        }
        activity.invalidateOptionsMenu();
        // Loading ends only after every page and control is set up.
        viewModel.loadingLiveData.setValue(false);
    }

    /**
     * Returns the first element whose field key is "summary" in an element section (type matched
     * ignoring case), scanning sections in order; null when there is none.
     */
    private static FormElement findSummary(RequestFormLayout requestForm) {
        for (FormSection section : requestForm.getFormData()) {
            if ("elementSection".equalsIgnoreCase(section.getType()) && section.getFormElements() != null) {
                for (FormElement element : section.getFormElements()) {
                    if ("summary".equals(RequestFormFields.fieldKey(element))) {
                        return element;
                    }
                }
            }
        }
        return null;
    }
}
