/*
 * Robolectric tests of the contact list (ActContacts) and its filter screen, using the ChatFlow
 * rule for the stored contacts and for device 2. shown() renders every adapter row as "name:
 * state". filter() runs ActContactFilter with the intent the list started, and returns its result
 * to the list as the system would. The tests cover online state and unread counts, web users added
 * by the data download, the filter and sort choices, and a device going offline.
 */
package com.cyvino.messaging.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.messaging.ChatFlow;
import com.cyvino.messaging.ui.contact.contactFilter.ActContactFilter;

import java.util.Map;

import core.app.messaging.ui.contact.ContactListFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The contact list (ActContacts) and its filter (ActContactFilter), device 2 online through the chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    /**
     * A new ChatFlow runs around each test: stores are reset and servers started before it, and
     * stopped after it.
     */
    @Rule
    public final ChatFlow chat = new ChatFlow();

    /** The rows as shown: name, then state. */
    public static String shown(Activity contacts) {
        // Each row is built with a null convertView, so the text reflects the adapter's current
        // data whether or not the row is on screen.
        ListView list = contacts.findViewById(R.id.listSelection);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append(": ")
                    .append(((TextView) row.findViewById(android.R.id.text2)).getText()).append('\n');
        }
        return rows.toString();
    }

    /** Through the filter screen as the list opens it: the choices made there come back and apply. */
    private static void filter(Activity contacts, int show, int sortBy, boolean ascending) {
        shadowOf(contacts).clickMenuItem(R.id.menu_contact_filter);
        // The filter screen is built from the request's own intent, so it gets the extras the list
        // passed.
        ShadowActivity.IntentForResult request = shadowOf(contacts).getNextStartedActivityForResult();
        Activity filter = Robolectric.buildActivity(ActContactFilter.class, request.intent).setup().get();
        ((RadioButton) filter.findViewById(show)).setChecked(true);
        ((RadioButton) filter.findViewById(sortBy)).setChecked(true);
        ((CheckBox) filter.findViewById(R.id.cbContactSortAscending)).setChecked(ascending);
        // Apply must finish the screen with RESULT_OK. Its result intent is then returned to the
        // list as the result of that same request.
        filter.findViewById(R.id.btnContactFilterApply).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(contacts).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    @Test
    public void contactsShowWhoIsOnlineAndTheirUnreadMessagesAndAreFiltered() throws Exception {
        // Device 2 connects first, so it is in the room to see this handset join when startService
        // waits for that.
        chat.connectOther();
        chat.startService();
        // One message from device 2 to device 1, which the list shows as 1 unread for Command
        // Post.
        chat.other.emit("sendMessage", new JSONObject(Map.of("account_id", 1, "from", "2", "to", "1", "from_type", "Device",
                "to_type", "Device", "from_name", "Command Post", "message", "Radio check", "local_id", "c2-1")));
        Activity contacts = Robolectric.buildActivity(ActContacts.class).setup().get();
        OnboardingFlow.await(() -> shown(contacts).contains("Command Post: Online · 1 unread"));
        // The shown text is the failure message, so a failing check prints the whole list.
        assertTrue(shown(contacts), shown(contacts).contains("Gate Scanner: Offline\n"));
        assertTrue(shown(contacts), shown(contacts).contains("Dana Reyes: Offline\n"));

        // The filter screen opens on the list's current choice, and its result applies.
        shadowOf(contacts).clickMenuItem(R.id.menu_contact_filter);
        // Peeked, not taken, so that the call at 503 can remove this request before filter() opens
        // a new one.
        Intent opened = shadowOf(contacts).peekNextStartedActivityForResult().intent;
        // The list opens the filter on "All", and the filter screen checks the matching radio
        // button.
        assertEquals("All", opened.getStringExtra("selected_filter"));
        Activity filterScreen = Robolectric.buildActivity(ActContactFilter.class, opened).setup().get();
        assertEquals(R.id.rbContactFilterAll, ((RadioGroup) filterScreen.findViewById(R.id.rgContactFilter)).getCheckedRadioButtonId());
        shadowOf(contacts).getNextStartedActivityForResult();
        // Devices only, sorted by status, descending. Gate Scanner (offline) comes before Command
        // Post (online), and this handset, Gate Tablet, is not listed.
        filter(contacts, R.id.rbContactFilterDevices, R.id.rbContactSortStatus, false);
        OnboardingFlow.await(() -> shown(contacts).equals("Gate Scanner: Offline\nCommand Post: Online · 1 unread\n"));
    }

    /** After the data download, the account's web users are listed beside the devices, and "Web users" keeps them alone. */
    @Test
    public void theDownloadedWebUsersAreListedBesideTheDevices() throws Exception {
        // The download brings the account's data: Steward Tablet and two web users with status
        // texts appear, while Gate Scanner is no longer listed.
        OnboardingFlow.bindDownloadService();
        OnboardingFlow.downloadTheAccountsData();
        Activity contacts = Robolectric.buildActivity(ActContacts.class).setup().get();
        String webUsers = "Dana Reyes: Offline · I'm available\nLee Moss: Offline · I'm busy\n";
        // Steward Tablet appears only after the download, so waiting for it waits for the
        // download's results.
        OnboardingFlow.await(() -> shown(contacts).contains("Steward Tablet"));
        assertEquals("Command Post: Offline\n" + webUsers + "Steward Tablet: Offline\n", shown(contacts));
        // The "Contacts" choice keeps only the web users.
        filter(contacts, R.id.rbContactFilterContacts, R.id.rbContactSortAlphabetical, true);
        OnboardingFlow.await(() -> shown(contacts).equals(webUsers));
        assertEquals(webUsers, shown(contacts));
    }

    @Test
    public void filterRulesWebUsersOnlyDevicesOnlyAndOnlineFirstWhenAscending() throws Exception {
        chat.connectOther();
        chat.startService();
        Activity contacts = Robolectric.buildActivity(ActContacts.class).setup().get();
        OnboardingFlow.await(() -> shown(contacts).contains("Command Post: Online"));
        // The fragment is looked up by its class's simple name as tag, so its selectedFilter can
        // be read.
        ContactListFragment list = (ContactListFragment) ((ActContacts) contacts).fragmentManager
                .findFragmentByTag(ContactListFragment.class.getSimpleName());

        filter(contacts, R.id.rbContactFilterContacts, R.id.rbContactSortAlphabetical, true);
        assertEquals("Contacts", list.selectedFilter);
        // Web user 11 is the only web user here, and it has no status text without the download.
        OnboardingFlow.await(() -> shown(contacts).equals("Dana Reyes: Offline\n"));

        filter(contacts, R.id.rbContactFilterDevices, R.id.rbContactSortStatus, true);
        // Ascending by status puts the online device first, the reverse of the descending order in
        // the first test.
        OnboardingFlow.await(() -> shown(contacts).equals("Command Post: Online\nGate Scanner: Offline\n"));

        // Device 2 leaves: every device is offline, the list follows.
        chat.other.disconnect();
        OnboardingFlow.await(() -> shown(contacts).equals("Command Post: Offline\nGate Scanner: Offline\n"));
    }
}
