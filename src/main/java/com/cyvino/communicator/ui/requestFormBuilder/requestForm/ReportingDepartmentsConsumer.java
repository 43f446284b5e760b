package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import com.cyvino.communicator.data.department.models.Department;

/** The departments a request can be reported by, for the reporting-department field. */
public class ReportingDepartmentsConsumer extends OptionsConsumer<Department> {

    public ReportingDepartmentsConsumer(AddEditRequestViewModel viewModel) {
        super(viewModel, "department_reporting");
    }
}
