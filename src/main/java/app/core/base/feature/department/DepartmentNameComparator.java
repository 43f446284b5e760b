/*
 * Shared stateless comparator for sorting departments alphabetically without regard to case.
 */
package app.core.base.feature.department;

import com.cyvino.communicator.data.department.models.Department;

import java.util.Comparator;

/**
 * Orders departments by name, ignoring case.
 */
public final class DepartmentNameComparator implements Comparator<Department> {

    public static final DepartmentNameComparator INSTANCE = new DepartmentNameComparator();

    @Override
    public int compare(Department first, Department second) {
        // String.valueOf turns a null name into "null", so it sorts as that word instead of
        // throwing; "er" sorts after "Cardiology".
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(first.getDepartmentName()), String.valueOf(second.getDepartmentName()));
    }
}
