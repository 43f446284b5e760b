package client.app.core.ui.choice;

/** The list of ActSingleChoice: the choices as in MultiChoiceFragment; tapping one returns it at once. */
public class SingleChoiceFragment extends MultiChoiceFragment {

    @Override
    public boolean isSingleChoice() {
        return true;
    }
}
