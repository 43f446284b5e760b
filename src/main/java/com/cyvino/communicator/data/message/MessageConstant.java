/*
 * Shared constants for message status codes, group message fetch limits, contact filter labels and
 * the keys of message fields.
 */
package com.cyvino.communicator.data.message;

public interface MessageConstant
{
    /**
     * Statuses run 0 to 4 in order unsynced, sent, failed, delivered, read.
     */
    int MESSAGE_STATUS_UNSYNC = 0;
    int MESSAGE_STATUS_SENT = 1;
    int MESSAGE_STATUS_FAILED = 2;
    int MESSAGE_STATUS_DELIVERED = 3;
    int MESSAGE_STATUS_READ = 4;
    int IsGroupMessage = 1;
    int GROUP_MESSAGE_THRESHOLD_LIMIT = 100;
    int UNDELIVERED_GROUP_MESSAGE_FETCH_API_LIMIT = 100;

    String CONTACT_FILTER_ALL = "All";
    String CONTACT_FILTER_CONTACTS = "Contacts";
    String CONTACT_FILTER_DEVICES = "Devices";
    String CONTACT_FILTER_ONLINE_STATUS = "Status";
    String CONTACT_FILTER_ALPHABETICAL = "Alphabetical";

    /**
     * Snake_case keys; FROM_ID and TO_ID differ from the from and to keys Message writes to JSON.
     */
    String ACCOUNT_ID = "account_id";
    String FROM_TYPE = "from_type";
    String FROM_ID = "from_id";
    String TO_TYPE = "to_type";
    String TO_ID = "to_id";
    String MESSAGE_STATUS = "message_status";
    String IS_DELETED = "is_deleted";
    String ID = "id";
    String DEVICE_ID = "device_id";
    String MESSAGE_GROUP_ID = "group_id";
}
