/*
 * Opens the long-comment screen with a title and the text as extras, completes its web view's page
 * load by hand, then drives the toolbar search. The search shows "current/total" in a counter
 * view, while the up and down arrows carry their drawable ids as view tags, which the test reads
 * to know their state.
 */
package com.cyvino.communicator.ui.commentslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvino.communicator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A long comment read on its own screen, its words found with the search in the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class SearchTextContentTest {

    @Test
    public void searchCountsTheMatchesAndStepsThroughThem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSearchTextContent.class)
                .putExtra("TITLE", "Night report")
                .putExtra("commentDetails", "Door 4 was open. The door alarm rang twice; the DOOR was closed at 2 am.");
        ActSearchTextContent screen = Robolectric.buildActivity(ActSearchTextContent.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page-load callback is fired directly. It is what dismisses the loading dialog
        // checked on the next line.
        shadowOf(screen.webView).getWebViewClient().onPageFinished(screen.webView, null);
        assertFalse(screen.loadingDialog.isShowing());
        assertEquals("Night report", ((TextView) screen.findViewById(R.id.titleView)).getText().toString());

        screen.findViewById(R.id.iconSearch).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchInputLayout).getVisibility());
        ((EditText) screen.findViewById(R.id.searchEditText)).setText("door");
        TextView count = screen.findViewById(R.id.searchTextCount);
        assertEquals("1/3", count.getText().toString());
        assertEquals(R.drawable.ic_search_content_down_arrow, screen.downIcon.getTag());

        // Down steps forward (1 to 2). Up twice from 2 goes to 1, then wraps to 3. Down from 3
        // wraps back to 1.
        screen.downIcon.performClick();
        assertEquals("2/3", count.getText().toString());
        screen.upIcon.performClick();
        screen.upIcon.performClick();
        assertEquals("3/3", count.getText().toString());
        screen.downIcon.performClick();
        assertEquals("1/3", count.getText().toString());

        ((EditText) screen.findViewById(R.id.searchEditText)).setText("window");
        // With no match the counter reads "0/0" and the up arrow shows its disabled icon. A down
        // click then leaves it at "0/0".
        assertEquals("0/0", count.getText().toString());
        assertEquals(R.drawable.ic_search_content_up_arrow_disabled, screen.upIcon.getTag());
        screen.downIcon.performClick();
        assertEquals("0/0", count.getText().toString());

        // Closing the search brings back the search icon. The counter is made INVISIBLE, not GONE.
        screen.findViewById(R.id.iconClose).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchIconLayout).getVisibility());
        assertEquals(View.INVISIBLE, count.getVisibility());
    }
}
