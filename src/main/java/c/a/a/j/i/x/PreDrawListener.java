package c.a.a.j.i.x;

import android.view.ViewTreeObserver;

import com.cyvino.communicator.uicomponents.advancedreacheditor.draftAdvanceEditorChanges.DraftJSEditor;

/** Before each draw: a page with remote media keeps the touches it scrolls; the draw always goes on. */
public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final DraftJSEditor editor;

    public PreDrawListener(DraftJSEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean onPreDraw() {
        if (editor.hasRemoteMedia && editor.getParent() != null) {
            editor.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
