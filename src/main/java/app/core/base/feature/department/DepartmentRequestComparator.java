/*
 * Stateless comparator with the same case-insensitive name order as the general department
 * comparator.
 */
package app.core.base.feature.department;

import com.cyvino.communicator.data.department.models.Department;

import java.util.Comparator;

/**
 * Orders the departments of the request screens by name, ignoring case.
 */
public final class DepartmentRequestComparator implements Comparator<Department> {

    public static final DepartmentRequestComparator INSTANCE = new DepartmentRequestComparator();

    @Override
    public int compare(Department first, Department second) {
        // A null name compares as the text "null", and "ICU" and "icu" compare equal.
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(first.getDepartmentName()), String.valueOf(second.getDepartmentName()));
    }
}
