/*
 * Binds to ServiceSocketIO in onStart and talks to it through Messenger messages with int codes:
 * 0, 6 and 9 (with the thread id) on connect, 1, 7 and 10 on stop, 4 with a local id per read
 * receipt, and 5 for typing changes; code 8 replies arrive on typingMessenger. The repository's
 * LiveData list is copied into messages, and its first delivery records the already-read messages.
 * markRead runs on connect and on every delivery and waits for both. Subclasses swap the thread
 * id, loader, title, new message fields and typing payload.
 */
package core.app.messaging.ui.messages;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.message.MessageConstant;
import com.cyvino.communicator.data.message.MessageRepository;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.messaging.services.ServiceSocketIO;
import com.cyvino.messaging.ui.userProfile.ActUserProfile;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The thread with one user (ActMessageThread's extras as arguments): the messages of the message
 * store, a new one stored unsent for ServiceSocketIO to send, the other user's messages reported
 * read, and the typing state both ways, through the bound service's messenger.
 */
public class MessageFragment extends Fragment {

    /**
     * Backs the adapter; each delivery refills it in place, so the adapter keeps the same list
     * instance.
     */
    public final List<Message> messages = new ArrayList<>();
    public MessageRepository messageRepository;
    public ArrayAdapter<Message> adapter;
    public TextView txtTyping;
    public EditText etMessage;
    /** Local ids of the other side's messages already reported read (or read before this thread opened). */
    private final Set<Long> reported = new HashSet<>();
    /**
     * Set by the first LiveData delivery; markRead waits for it so messages already read before
     * opening get no receipt.
     */
    private boolean loaded;
    /**
     * The last typing state sent, so code 5 goes out only when the text turns empty or non-empty,
     * not on every keystroke.
     */
    private boolean typing;
    /**
     * Null until connected and after stop or disconnect; send drops every message while it is
     * null.
     */
    private Messenger service;
    /**
     * Whether bindService succeeded, so onStop only unbinds a real binding.
     */
    private boolean bound;

    /**
     * Built on the main looper so the view updates run on the UI thread; it is also set as replyTo
     * on every message sent.
     */
    private final Messenger typingMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 8 && txtTyping != null) {
                JSONObject data = (JSONObject) msg.obj;
                if (isTypingHere(data)) {
                    // typingStatus 1 shows the indicator and any other value hides it; the name
                    // falls back to the name argument when the payload has none.
                    txtTyping.setVisibility(data.optInt("typingStatus") == 1 ? View.VISIBLE : View.GONE);
                    txtTyping.setText(getString(R.string.label_typing, data.optString("from_name", arg("name"))));
                } else if (data.optString("from").isEmpty()) {
                    // The service's clear when the socket is gone.
                    txtTyping.setVisibility(View.GONE);
                }
            }
        }
    });

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A null binder leaves service null, so the sends below and markRead do nothing.
            service = binder == null ? null : new Messenger(binder);
            // While a thread is open its messages raise no notification and arrive read.
            send(0, 0, null);
            send(6, 0, null);
            send(9, 0, threadId());
            // Sends the receipts that were held back because no service was bound yet.
            markRead();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public String arg(String key) {
        // Null when there are no arguments or the key is absent.
        return getArguments() == null ? null : getArguments().getString(key);
    }

    /** The other side of the thread: the user's id (the group's in GroupMessageFragment). */
    public String threadId() {
        return arg("user_id");
    }

    public LiveData<List<Message>> loadMessages() {
        // A mass message thread reads the message with the id argument instead of the conversation
        // between the current user and threadId.
        if (getArguments() != null && getArguments().getInt("is_mass_message") == 1) {
            return messageRepository.getMassMessage(getArguments().getLong("id"));
        }
        return messageRepository.getMessagesFor(ActivityUtils.getCurrentUserId(), threadId());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_message_thread, container, false);
        messageRepository = new MessageRepository(requireContext());
        TextView txtTitle = view.findViewById(R.id.txtThreadTitle);
        txtTitle.setText(title());
        txtTitle.setOnClickListener(v -> openDetails());
        txtTyping = view.findViewById(R.id.txtThreadTyping);
        etMessage = view.findViewById(R.id.etThreadMessage);
        ListView listView = view.findViewById(R.id.listThreadMessages);
        // The adapter wraps messages directly, so notifyDataSetChanged after changing that list is
        // what refreshes the rows.
        adapter = new ArrayAdapter<Message>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Message message = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(message.getMessage());
                ((TextView) row.findViewById(android.R.id.text2)).setText(describe(message));
                return row;
            }
        };
        listView.setAdapter(adapter);
        boolean massMessage = getArguments() != null && getArguments().getInt("is_mass_message") == 1;
        // For a mass message the input row is hidden, so nothing can be sent from this thread.
        view.findViewById(R.id.llThreadInput).setVisibility(massMessage ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btnThreadSend).setOnClickListener(v -> sendMessage());
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing one letter into an empty box flips typing to true and sends one
                // code 5; further letters send nothing until the box is emptied again.
                if (typing != (s.length() > 0)) {
                    typing = s.length() > 0;
                    send(5, 0, typingPayload(typing));
                }
            }
        });
        loadMessages().observe(getViewLifecycleOwner(), list -> {
            messages.clear();
            messages.addAll(list);
            adapter.notifyDataSetChanged();
            // Only the first delivery seeds reported, so messages read when the thread opens get
            // no receipt; read messages from the other side that arrive later still get one from
            // markRead.
            if (!loaded) {
                loaded = true;
                for (Message message : list) {
                    if (message.getMessageStatus() == MessageConstant.MESSAGE_STATUS_READ) {
                        reported.add(message.getId());
                    }
                }
            }
            markRead();
        });
        return view;
    }

    public String title() {
        return arg("name");
    }

    /** The user's profile, with the thread's user details. */
    public void openDetails() {
        startActivity(ActUserProfile.createUserProfileIntent(requireContext(), arg("user_id"), arg("user_type"), arg("name"),
                arg("url"), arg("email_address"), arg("phone_number"), arg("job_title")));
    }

    /** Sender (or "You"), time and, for one's own messages, the delivery status. */
    public String describe(Message message) {
        boolean own = ActivityUtils.isCurrentUser(message.getFromId());
        // Example: an incoming message from a sender with no name gives a leading " · " followed
        // by the date.
        String text = (own ? getString(R.string.label_you) : TextUtils.isEmpty(message.getFromName()) ? "" : message.getFromName())
                + " · " + shownDate(message.getCreatedOn());
        if (own) {
            // The status value indexes message_status_labels, so each status needs a label at that
            // position.
            text += " · " + getResources().getStringArray(R.array.message_status_labels)[message.getMessageStatus()];
        }
        return text;
    }

    private static String shownDate(String createdOn) {
        try {
            return AppUtils.formatUserDateTime(createdOn);
        } catch (RuntimeException e) {
            return createdOn == null ? "" : createdOn;
        }
    }

    /** The other side's messages not yet reported: read here, and the read status sent to the sender. */
    public void markRead() {
        if (service == null || !loaded) {
            return;
        }
        // reported.add is true only the first time an id is seen, so each receipt goes out once
        // per fragment instance; the user's own messages are never added.
        for (Message message : messages) {
            if (!ActivityUtils.isCurrentUser(message.getFromId()) && reported.add(message.getId())) {
                if (message.getMessageStatus() != MessageConstant.MESSAGE_STATUS_READ) {
                    // Only unread messages are updated in the store, but every newly seen message
                    // from the other side gets a code 4 with its local id.
                    messageRepository.updateReadStatus(message.getMessageId());
                }
                send(4, (int) message.getId(), null);
            }
        }
    }

    /** An empty message is not sent; any other is stored unsent, and the service sends it. */
    public void sendMessage() {
        String text = etMessage.getText().toString().trim();
        // Trimmed first, so a message of only spaces is neither stored nor cleared from the box.
        if (text.isEmpty()) {
            return;
        }
        Message message = newMessage(text);
        // The insert runs on the io scheduler and the box is cleared without waiting for it; an
        // error is only printed.
        messageRepository.insertMessage(message).subscribeOn(Schedulers.io()).subscribe((id, error) -> {
            if (error != null) {
                error.printStackTrace();
            }
        });
        etMessage.setText("");
    }

    /** A message from the signed-in user or device, as ServiceSocketIO sends it. */
    public Message newMessage(String text) {
        Pref pref = Pref.getInstance();
        boolean web = "Web".equalsIgnoreCase(pref.getUserLoginType());
        Message message = new Message();
        message.setAccountId(StringSanitizer.decryptToLong(pref.getAccountId()));
        message.setFromType(web ? "Web" : "Device");
        message.setFromId(ActivityUtils.getCurrentUserId());
        // A web user's name is first and last name joined by a space; a device uses its device
        // name and leaves first and last names null.
        message.setFromName(web ? pref.getUserFirstName() + " " + pref.getUserLastName() : pref.getDeviceName());
        message.setFirstName(web ? pref.getUserFirstName() : null);
        message.setLastName(web ? pref.getUserLastName() : null);
        message.setCommunicatorName(web ? null : pref.getDeviceName());
        message.setMessage(text);
        message.setMessageType("text");
        message.setMessageStatus(MessageConstant.MESSAGE_STATUS_UNSYNC);
        message.setLocalId(ActivityUtils.generateUniqueId());
        message.setCreatedOn(AppUtils.getCurrentDateTime());
        // updatedOn reuses the creation timestamp, so both match exactly.
        message.setUpdatedOn(message.getCreatedOn());
        message.setToId(threadId());
        message.setToType(arg("user_type"));
        message.setToName(arg("name"));
        // The thread id serves as both the recipient and the message list id.
        message.setMessageListId(threadId());
        return message;
    }

    public JSONObject typingPayload(boolean typing) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("from", ActivityUtils.getCurrentUserId());
            // GroupMessageFragment removes this key and adds group_id, so only the base form names
            // a single recipient.
            payload.put("to", threadId());
            payload.put("typingStatus", typing ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public boolean isTypingHere(JSONObject data) {
        // A payload matches when it comes from this thread's user and is addressed to the current
        // user.
        return TextUtils.equals(data.optString("from"), threadId()) && ActivityUtils.isCurrentUser(data.optString("to"));
    }

    public void send(int what, int arg1, Object obj) {
        // Drops the message when not connected, so callers need no check of their own.
        if (service == null) {
            return;
        }
        android.os.Message message = android.os.Message.obtain(null, what, arg1, 0, obj);
        // replyTo lets the service answer on typingMessenger.
        message.replyTo = typingMessenger;
        try {
            service.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if needed; bound records whether binding succeeded.
        bound = requireContext().bindService(new Intent(requireContext(), ServiceSocketIO.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // Sent before unbinding, while service is still set; once it is cleared below, send would
        // drop them.
        send(1, 0, null);
        send(7, 0, null);
        send(10, 0, threadId());
        if (bound) {
            requireContext().unbindService(connection);
            bound = false;
            // Cleared here because unbindService does not call onServiceDisconnected.
            service = null;
        }
        super.onStop();
    }
}
