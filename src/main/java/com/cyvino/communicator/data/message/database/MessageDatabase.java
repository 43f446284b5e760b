package com.cyvino.communicator.data.message.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cyvino.communicator.data.message.MessageDao;

/**
 * Room database of the chat messages (table messages, one row per Message). Written by hand in
 * the shape of CommunicatorDatabase, since no annotation processor runs in this build:
 * MessageDatabase_Impl creates the schema and hands out MessageDao_Impl.
 */
public abstract class MessageDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "message_database";

    private static volatile MessageDatabase mInstance;

    private static final Object LOCK = new Object();

    public static MessageDatabase getDatabase(Context context) {
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = Room.databaseBuilder(context.getApplicationContext(), MessageDatabase.class, DATABASE_NAME)
                            .build();
                }
            }
        }
        return mInstance;
    }

    public abstract MessageDao messageDao();
}
