package core.app.messaging.ui.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.couchbase.lite.Document;
import com.couchbase.lite.Result;
import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.message.GroupChatInfo;
import com.cyvino.communicator.data.message.GroupChatInfoDao;
import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.message.MessageConstant;
import com.cyvino.communicator.data.message.MessageDataSource;
import com.cyvino.communicator.data.message.MessageLocalDataSource;
import com.cyvino.communicator.data.message.MessageRemoteDataSource;
import com.cyvino.communicator.data.message.MessageRepository;
import com.cyvino.communicator.data.user.UserLocalDataSource;
import com.cyvino.communicator.data.user.UserRepository;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.ContactStatusOnlineOfflineStatusSingleton;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.messaging.ui.contact.contactFilter.ActContactFilter;
import com.cyvino.messaging.ui.messages.ActMessageThread;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The contacts of the signed-in user or device (web users and devices, as the contact filter
 * picks and sorts them) with their online state and unread messages, and the groups; a row opens
 * its thread. Hosted by ActContacts and by the dashboard's chat tab, with no arguments.
 */
public class ContactListFragment extends Fragment {

    public static final int REQUEST_FILTER = 1301;

    /** The rows: group ids, then contact rows of the user repository's query. */
    public final List<Object> rows = new ArrayList<>();
    public final Map<String, Integer> unread = new HashMap<>();
    public String selectedFilter = MessageConstant.CONTACT_FILTER_ALL;
    public String selectedSortBy = MessageConstant.CONTACT_FILTER_ALPHABETICAL;
    public boolean sortAscending = true;
    public ArrayAdapter<Object> adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadContacts();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        ListView listView = view.findViewById(R.id.listSelection);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        adapter = new ArrayAdapter<Object>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(name(getItem(position)));
                ((TextView) row.findViewById(android.R.id.text2)).setText(describe(getItem(position)));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, item, position, id) -> openThread(rows.get(position)));
        new MessageRepository(requireContext()).getUserWiseMessageList(ActivityUtils.getCurrentUserId()).observe(getViewLifecycleOwner(), latest -> {
            unread.clear();
            for (Message message : latest) {
                String other = ActivityUtils.isCurrentUser(message.getFromId()) ? message.getToId() : message.getFromId();
                unread.put(other, message.getMessageCount() == null ? 0 : Integer.parseInt(message.getMessageCount()));
            }
            adapter.notifyDataSetChanged();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(requireContext());
        IntentFilter filter = new IntentFilter("action_online_users");
        filter.addAction("action_offline_status");
        filter.addAction("action_chat_status");
        filter.addAction("action_my_status");
        broadcasts.registerReceiver(statusReceiver, filter);
        // The chat service follows who is online while a contact list is shown.
        broadcasts.sendBroadcast(new Intent("action_contact_screen_monitor").putExtra("action_join_leave_event", true));
        loadContacts();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(requireContext());
        broadcasts.sendBroadcast(new Intent("action_contact_screen_monitor").putExtra("action_join_leave_event", false));
        broadcasts.unregisterReceiver(statusReceiver);
        disposables.clear();
        super.onStop();
    }

    /** The groups, then the contacts that the filter selects, in its order. */
    public void loadContacts() {
        disposables.add(new UserRepository(null, new UserLocalDataSource(), null)
                .getContacts(selectedFilter, selectedSortBy, sortAscending, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contacts -> {
                    rows.clear();
                    rows.addAll(new GroupChatInfoDao().getGroupIds());
                    rows.addAll(contacts);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    public static boolean isUser(Result contact) {
        return "user".equalsIgnoreCase(contact.getString("documentType"));
    }

    public static String contactId(Result contact) {
        return isUser(contact) ? contact.getString("$oid") : contact.getString("id");
    }

    public String name(Object row) {
        if (row instanceof String) {
            Document group = CouchDataBaseManager.getInstance().getDatabase().getDocument(AppUtils.getDocumentId(GroupChatInfo.DOCUMENT_TYPE, (String) row));
            return group == null ? "" : group.getString("groupName");
        }
        Result contact = (Result) row;
        return isUser(contact) ? contact.getString("first_name") + " " + contact.getString("last_name") : contact.getString("communicator_name");
    }

    /** Group, or online state (with a user's chat status) and the unread messages. */
    public String describe(Object row) {
        if (row instanceof String) {
            return getString(R.string.label_group);
        }
        Result contact = (Result) row;
        List<String> onlineIds = ContactStatusOnlineOfflineStatusSingleton.getInstance().getStatusList();
        String text = getString(onlineIds != null && onlineIds.contains(contactId(contact)) ? R.string.label_online : R.string.label_offline);
        if (isUser(contact) && !TextUtils.isEmpty(contact.getString("chat_status_value"))) {
            text += " · " + contact.getString("chat_status_value");
        }
        Integer count = unread.get(contactId(contact));
        return count == null || count == 0 ? text : text + " · " + getResources().getQuantityString(R.plurals.label_unread, count, count);
    }

    public void openThread(Object row) {
        if (row instanceof String) {
            startActivity(ActMessageThread.createGroupThreadIntent(requireContext(), (String) row, false));
            return;
        }
        Result contact = (Result) row;
        startActivity(ActMessageThread.createMessageThreadIntent(requireContext(), contactId(contact), isUser(contact) ? "Web" : "Device",
                name(contact), contact.getString("photo"), contact.getString("email_address"), contact.getString("cellphone_phone_number"),
                contact.getString("job_title"), 0, 0, ""));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contact_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_contact_filter) {
            startActivityForResult(new Intent(requireContext(), ActContactFilter.class).putExtra("selected_filter", selectedFilter)
                    .putExtra("selected_sort_by", selectedSortBy).putExtra("sort_ascending", sortAscending), REQUEST_FILTER);
            return true;
        }
        if (item.getItemId() == R.id.menu_new_group) {
            showNewGroupDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK && data != null) {
            selectedFilter = data.getStringExtra("selected_filter");
            selectedSortBy = data.getStringExtra("selected_sort_by");
            sortAscending = data.getBooleanExtra("sort_ascending", true);
            loadContacts();
        }
    }

    /** A name and members among the contacts shown; the group is created on the account's server. */
    public void showNewGroupDialog() {
        List<Result> contacts = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof Result) {
                contacts.add((Result) row);
            }
        }
        String[] names = new String[contacts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = name(contacts.get(i));
        }
        boolean[] checked = new boolean[names.length];
        EditText etGroupName = new EditText(requireContext());
        etGroupName.setId(R.id.etGroupName);
        etGroupName.setHint(R.string.hint_group_name);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.label_new_group)
                .setView(etGroupName)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.label_create, (dialog, which) -> {
                    List<Result> members = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            members.add(contacts.get(i));
                        }
                    }
                    createGroup(etGroupName.getText().toString().trim(), members);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void createGroup(String groupName, List<Result> members) {
        if (groupName.isEmpty() || members.isEmpty()) {
            return;
        }
        JSONArray details = new JSONArray();
        details.put(member(ActivityUtils.getCurrentUserId(), "Web".equalsIgnoreCase(Pref.getInstance().getUserLoginType()) ? "Web" : "Device"));
        for (Result contact : members) {
            details.put(member(contactId(contact), isUser(contact) ? "Web" : "Device"));
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("groupName", groupName);
        parameters.put("account_id", StringSanitizer.decrypt(Pref.getInstance().getAccountId()));
        parameters.put("created_by_id", ActivityUtils.getCurrentUserId());
        parameters.put("group_details", details.toString());
        Activity activity = requireActivity();
        disposables.add(new MessageRepository(activity, new MessageLocalDataSource(), new MessageRemoteDataSource()).createGroup(parameters)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reply -> saveGroup(activity, ((JSONObject) reply).optJSONObject("data")), Throwable::printStackTrace));
    }

    private static JSONObject member(String id, String type) {
        JSONObject member = new JSONObject();
        try {
            member.put("user_device_id", id);
            member.put("user_type", type);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return member;
    }

    /** The created group is stored, and its thread opened. */
    private static void saveGroup(Activity activity, JSONObject data) throws Exception {
        ObjectMapper mapper = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        GroupChatInfo group = mapper.readValue(data.toString(), GroupChatInfo.class);
        new MessageRepository(activity, new MessageLocalDataSource(), null).insertGroup(group, new MessageDataSource.OnGroupChatSaveCallback() {
            @Override
            public void onSaveSuccessful() {
                activity.startActivity(ActMessageThread.createGroupThreadIntent(activity, group.getGroupId(), true));
            }

            @Override
            public void onError() {
            }
        });
    }
}
