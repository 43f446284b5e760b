/*
 * Checks the queue list hosted by RequestFlow.hostQueue. It shows two downloaded requests, and
 * three after a request is PUT to the server and the fragment refreshed. Filtering by type Repair
 * leaves one, and clearing the filter shows three again. The filter helper opens ActRequestFilter
 * from the queue's filter button and may tick a type checkbox. It then presses apply or clear and
 * pauses and resumes the host, as closing the filter screen over it would.
 */
package com.cyvino.communicator.ui.requests.requestList;

import static com.cyvino.communicator.ui.OnboardingFlow.await;
import static com.cyvino.communicator.ui.requests.RequestFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.core.ui.filters.store.FiltersPrefStore;
import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.requests.RequestFlow;
import com.cyvino.communicator.ui.requests.requestList.RequestFilter.ActRequestFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The request queue: the downloaded requests, the server's new one after a pull, narrowed by the filter and shown again when it is cleared. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    @Rule
    public RequestFlow flow = new RequestFlow();

    /**
     * Searches the view tree depth first for a CheckBox whose text is exactly the given text,
     * returning the first found or null.
     */
    private static CheckBox checkBox(View view, String text) {
        if (view instanceof CheckBox && text.equals(((CheckBox) view).getText().toString())) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = checkBox(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the filter from the queue, changes it and comes back to the queue. */
    private static void filter(ActivityController<AppCompatActivity> host, String requestType, int button) throws InterruptedException {
        host.get().findViewById(R.id.btnRequestFilter).performClick();
        ActRequestFilter filter = next(host.get(), ActRequestFilter.class);
        // A null type skips the ticking, as when only the clear button is pressed.
        if (requestType != null) {
            View root = filter.getWindow().getDecorView();
            // The type checkboxes appear only after the filter screen has loaded its options.
            await(() -> checkBox(root, requestType) != null);
            checkBox(root, requestType).performClick();
        }
        filter.findViewById(button).performClick();
        // Apply and clear both finish the filter screen with RESULT_OK.
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Pausing and resuming the host, then idling, lets the queue react to its return before
        // the count is awaited.
        host.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedRequestsListedAPullAddsTheServersNewOneFilterNarrowsAndClears() throws Exception {
        ActivityController<AppCompatActivity> host = RequestFlow.hostQueue();
        ListView queue = host.get().findViewById(R.id.listRequestQueue);
        await(() -> queue.getCount() == 2);
        assertEquals("the downloaded requests, before any pull", 2, queue.getCount());
        // The PUT must be answered with 201. Its body uses facility 1 and event 101, the device's
        // own from RequestFlow, so the pull brings the request in.
        assertEquals(201, OnboardingFlow.sendToServer("PUT", "/Request", "{\"facility_id\": \"1\", \"event_id\": \"101\", \"request_type_id\": \"2\","
                + " \"request_type_name\": \"Wheelchair\", \"department_id\": \"2\", \"department_name\": \"Medical\", \"status\": 1, \"is_deleted\": 0}").getResponseCode());
        // refresh pulls from the server, taking the list from 2 rows to 3.
        RequestFlow.queue(host.get()).refresh();
        await(() -> queue.getCount() == 3);
        assertEquals(3, queue.getCount());

        filter(host, "Repair", R.id.btnApply);
        await(() -> queue.getCount() == 1);
        assertEquals(1, queue.getCount());
        // The row left is request 1001's, whose text starts with its number and type.
        assertTrue(String.valueOf(queue.getItemAtPosition(0)).startsWith("#1001 Repair"));
        // The filter stores the ticked type's key "1", not the label "Repair" shown on its
        // checkbox.
        assertEquals("the filters are kept where RequestDao reads them", "1",
                FiltersPrefStore.getInstance().getValue().getSelectedRequestTypesArrayList().get(0).getKey());

        filter(host, null, R.id.btnClearFilter);
        await(() -> queue.getCount() == 3);
        assertEquals(3, queue.getCount());
    }
}
