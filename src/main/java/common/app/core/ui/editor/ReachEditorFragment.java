/*
 * Lets a user edit HTML notes as styled text. The format buttons add a span to the current
 * selection. The save menu item turns the text back into HTML, hands it and the element id back as
 * the activity's result, and closes the activity.
 */
package common.app.core.ui.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;

/**
 * The rich-text notes editor: the HTML_DATA argument as styled text, with bold, italic and
 * underline for the selection when ADVANCE_EDITOR; save returns the text as HTML_DATA, with the
 * element's EDITOR_ELEMENT_ID, and RESULT_OK.
 */
public class ReachEditorFragment extends Fragment {

    public EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the save item doesn't appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_reach_editor, container, false);
        // With no arguments an empty bundle is used. The text then starts empty and the format bar
        // stays hidden, since getBoolean gives false.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        editText = view.findViewById(R.id.etReachEditor);
        String html = arguments.getString("HTML_DATA");
        editText.setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        view.findViewById(R.id.llFormatBar).setVisibility(arguments.getBoolean("ADVANCE_EDITOR") ? View.VISIBLE : View.GONE);
        // Each tap makes a new span object, because one span object can be attached only once to a
        // text.
        view.findViewById(R.id.btnBold).setOnClickListener(button -> style(new StyleSpan(Typeface.BOLD)));
        view.findViewById(R.id.btnItalic).setOnClickListener(button -> style(new StyleSpan(Typeface.ITALIC)));
        view.findViewById(R.id.btnUnderline).setOnClickListener(button -> style(new UnderlineSpan()));
        return view;
    }

    private void style(Object span) {
        // Selecting backwards gives a start past the end, so the two are ordered. For example,
        // start 9 and end 3 style the characters from 3 to 9.
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        // A bare caret (start equal to end) or no selection (negative values) changes nothing.
        if (start >= 0 && end > start) {
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the range unstyled.
            editText.getText().setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuSaveEditor) {
            // The element id comes from the element_id argument, and is null when there are no
            // arguments.
            Intent result = new Intent()
                    .putExtra("HTML_DATA", Html.toHtml(editText.getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE))
                    .putExtra("EDITOR_ELEMENT_ID", getArguments() != null ? getArguments().getString("element_id") : null);
            requireActivity().setResult(Activity.RESULT_OK, result);
            requireActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
