package common.app.main.ui.due;

/** The task event markers a task's due date can follow. */
public class TaskMarkerCallback extends EventMarkerCallback {

    public TaskMarkerCallback(DueViewModel viewModel) {
        super(viewModel);
    }
}
