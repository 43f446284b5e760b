package c.a.a.j.i.x;

import android.view.ViewTreeObserver;

import com.cyvino.communicator.uicomponents.advancedreacheditor.draftAdvanceEditorChanges.DraftJSEditor;

/** Keeps the editor page as tall as the view that shows it, in CSS pixels. */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final DraftJSEditor editor;
    private int height;

    public LayoutListener(DraftJSEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onGlobalLayout() {
        if (editor.getHeight() > 0 && editor.getHeight() != height) {
            height = editor.getHeight();
            editor.setEditorHeight((int) (height / editor.getResources().getDisplayMetrics().density));
        }
    }
}
