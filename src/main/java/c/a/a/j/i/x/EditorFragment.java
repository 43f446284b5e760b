package c.a.a.j.i.x;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.uicomponents.advancedreacheditor.draftAdvanceEditorChanges.ActDraftJsEditor;
import com.cyvino.communicator.uicomponents.advancedreacheditor.draftAdvanceEditorChanges.DraftJSEditor;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The Draft.js editor page (DraftJSEditor) with the text_data argument in it, editable. Once the
 * text is edited the host counts as changed; save asks the page for its content and returns it
 * as "text_data" with RESULT_OK.
 */
public class EditorFragment extends Fragment implements DraftJSEditor.ProgressCallback {

    public EditorListener editorListener;
    public DraftJSEditor editor;
    public final CompositeDisposable disposables = new CompositeDisposable();

    /** The editor's host: its back navigation asks before dropping unsaved text. */
    public interface EditorListener {
        void handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (editorListener == null && getActivity() instanceof EditorListener) {
            editorListener = (EditorListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_draft_editor, container, false);
        editor = view.findViewById(R.id.draftEditor);
        editor.setProgressCallback(this);
        disposables.add(Observable.<Integer>create(emitter -> editor.lengthSubscriber = emitter)
                .skip(1) // the length of the text the page was loaded with
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(length -> {
                    if (editorListener instanceof ActDraftJsEditor) {
                        ((ActDraftJsEditor) editorListener).hasUnsavedChanges = true;
                    }
                }));
        return view;
    }

    /** The page is up: it gets the text to edit and is made editable. */
    public void onEditorPageLoaded() {
        String text = getArguments() != null ? getArguments().getString("text_data") : null;
        editor.setDelta(JSONObject.quote(text == null ? "" : text));
        editor.setEditMode(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuSaveEditor) {
            disposables.add(editor.getDelta().observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
                requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("text_data", value));
                requireActivity().finish();
            }));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
