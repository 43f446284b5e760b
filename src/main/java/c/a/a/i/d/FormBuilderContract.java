package c.a.a.i.d;

import java.util.HashMap;

/** What the form builder's fragment asks of the screen that hosts it (a grid row's editor). */
public interface FormBuilderContract {

    interface GridItemCallbacks {
        void setLoading(boolean loading);

        boolean isEditMode();

        void dismissProgress();

        /** Hands the row's values to the screen, which returns them to the grid. */
        void publishDetails(HashMap<String, Object> details);
    }
}
