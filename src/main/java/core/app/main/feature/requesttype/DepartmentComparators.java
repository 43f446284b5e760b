package core.app.main.feature.requesttype;

import com.cyvino.communicator.NaturalOrderSort;
import com.cyvino.communicator.data.department.models.Department;

import java.util.Comparator;

/**
 * Orders departments by name, in the app's natural order (numbers in names compare by value).
 */
public final class DepartmentComparators implements Comparator<Department> {

    public static final DepartmentComparators INSTANCE = new DepartmentComparators();

    private final NaturalOrderSort naturalOrderSort = new NaturalOrderSort();

    @Override
    public int compare(Department first, Department second) {
        return naturalOrderSort.compare(first, second);
    }
}
