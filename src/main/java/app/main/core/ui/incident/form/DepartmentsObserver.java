package app.main.core.ui.incident.form;

import com.cyvino.communicator.data.department.models.Department;

/**
 * The departments that report incidents, as the options of the form's "department_reporting" field.
 */
public class DepartmentsObserver extends OptionsObserver<Department> {

    public DepartmentsObserver(IncidentFormPresenterImpl presenter) {
        super(presenter, "department_reporting");
    }
}
