package com.cyvino.communicator.ui.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;

public class ActDashboard extends ActDashboardBase {

    public static final int DEFAULT_VALUE = 0;
    public Messenger serviceMessenger;

    public Messenger replyMessenger = new Messenger(new MessageHandler());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent it = new Intent(this, Class.forName("com.cyvino.messaging.services.ServiceSocketIO"));
            bindService(it, this, Context.BIND_AUTO_CREATE);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        if (serviceMessenger != null) {

            // unregister this client from the socket service
            Message message = Message.obtain(null, 3);
            message.replyTo = replyMessenger;

            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        super.onServiceConnected(name, service);

        try {
            if (Class.forName("com.cyvino.messaging.services.ServiceSocketIO").getName().equalsIgnoreCase(name.getClassName())){

                serviceMessenger = new Messenger(service);
                // register this client with the socket service
                Message message = Message.obtain(null, 2);
                message.replyTo = replyMessenger;

                try {
                    serviceMessenger.send(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);

        try {
            if (Class.forName("com.cyvino.messaging.services.ServiceSocketIO").getName().equalsIgnoreCase(name.getClassName())) {
                serviceMessenger = null;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            if(badgeContainer == null) return;

            switch (message.what) {
                // unread count update from the socket service
                case 4:

                    if(message.arg1 != 0) {
                        badgeContainer.setVisibility(View.VISIBLE);
                        String count = "";

                        if(message.arg1 > 99) {
                            count = "99+";
                        } else {
                            count = String.valueOf(message.arg1);
                        }

                        badgeText.setText(count);
                    } else {
                        badgeContainer.setVisibility(View.GONE);
                    }

                    break;
                default:
                    super.handleMessage(message);
            }
        }
    }

}
