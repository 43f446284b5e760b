/*
 * Robolectric tests that drive two editor screens end to end. The rich-text screen gets its
 * starting HTML and an element id as intent extras. The test edits and styles the text, saves from
 * the menu, and expects both values back in the result intent. The Draft.js screen loads a bundled
 * page into a WebView. Robolectric's WebView runs no script, so the test plays the page's part
 * itself: it fires onPageFinished and calls the JavaScript bridge directly. After each step that
 * posts work to the main thread, the main looper is idled so the effect is visible before
 * asserting.
 */
package com.cyvino.communicator.uicomponents.advancedreacheditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.R;
import com.cyvino.communicator.uicomponents.advancedreacheditor.draftAdvanceEditorChanges.ActDraftJsEditor;
import com.cyvino.communicator.uicomponents.advancedreacheditor.draftAdvanceEditorChanges.DraftJSEditor;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The rich-text notes editor and the Draft.js editor: the text they are given is edited and returned. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notesAreEditedWithStylesAndReturnedAsHtml() {
        // HTML_DATA carries the starting text and EDITOR_ELEMENT_ID names the element being
        // edited; the end of the test expects the same id back in the result intent.
        Intent intent = new Intent(app, ActAdvancedEditor.class).putExtra("HTML_DATA", "Gate <b>4</b>").putExtra("EDITOR_ELEMENT_ID", "notes1");
        Activity screen = Robolectric.buildActivity(ActAdvancedEditor.class, intent).setup().get();
        // Lets any work the screen posted to the main thread run before the edit text is read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = screen.findViewById(R.id.etReachEditor);
        // The bold tag is rendered as styling rather than shown as text, so "Gate <b>4</b>" reads
        // as plain "Gate 4".
        assertEquals("Gate 4", text.getText().toString());

        // After the append the text is "Gate 4 closed", 13 characters long, so selecting 7 to 13
        // covers exactly "closed" and the italic button styles only that word.
        text.append(" closed");
        text.setSelection(7, 13);
        screen.findViewById(R.id.btnItalic).performClick();
        // Saving goes through the options menu, the same path a user's tap on the toolbar item
        // takes.
        shadowOf(screen).clickMenuItem(R.id.menuSaveEditor);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String html = shadowOf(screen).getResultIntent().getStringExtra("HTML_DATA");
        // The earlier bold must survive next to the new italic; the HTML is passed as the failure
        // message so a mismatch shows what was produced.
        assertTrue(html, html.contains("<b>4</b>") && html.contains("<i>closed</i>"));
        assertEquals("notes1", shadowOf(screen).getResultIntent().getStringExtra("EDITOR_ELEMENT_ID"));
    }

    @Test
    public void draftEditorPageGetsTheTextAndHandsBackWhatWasEdited() throws Exception {
        // The bundled page must define window.editor, the object the screen's evaluated scripts
        // call into.
        try (InputStream page = app.getAssets().open("draft_editor/index.html")) {
            assertTrue(new String(page.readAllBytes()).contains("window.editor"));
        }
        ActDraftJsEditor screen = Robolectric.buildActivity(ActDraftJsEditor.class, ActDraftJsEditor.createIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DraftJSEditor editor = screen.findViewById(R.id.draftEditor);
        ShadowWebView page = shadowOf(editor);
        // Building the screen must load the page at INDEX_URL.
        assertEquals(DraftJSEditor.INDEX_URL, page.getLastLoadedUrl());

        // The shadow WebView fires no page callbacks on its own, so the test calls onPageFinished
        // itself; the screen answers by evaluating a script that contains enableEditor.
        page.getWebViewClient().onPageFinished(editor, DraftJSEditor.INDEX_URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("enableEditor"));
        // "Android" is the name the bridge object is registered under, and the test calls it just
        // as the page's script would.
        DraftJSEditor.JsBridge bridge = (DraftJSEditor.JsBridge) page.getJavascriptInterface("Android");
        // A length of 18 reported first leaves no unsaved changes, while a later report of 24
        // marks the screen changed.
        bridge.setLength(18);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.hasUnsavedChanges);
        bridge.setLength(24);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.hasUnsavedChanges);

        // With unsaved changes, back does not finish the screen but shows a discard dialog; its
        // negative button must keep the screen open.
        screen.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(screen.isFinishing());

        // Saving asks the page for its content through window.editor.get; the content only comes
        // back when the page calls setHtml on the bridge.
        shadowOf(screen).clickMenuItem(R.id.menuSaveEditor);
        assertTrue(page.getLastEvaluatedJavascript().contains("window.editor.get"));
        // The bridge receives the raw Draft.js content JSON, and the result's text_data must
        // contain the block's text.
        bridge.setHtml("{\"blocks\":[{\"text\":\"Developer program at 9\"}],\"entityMap\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("text_data").contains("Developer program at 9"));
    }
}
