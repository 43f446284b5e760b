/*
 * Shows a protocol-handling message in a DisclaimerFragment, with a close icon as the up
 * indicator. createIntent stores the message under "PROTOCOL_TO_HANDLE_MESSAGE". On first creation
 * onCreate reads it back and passes it to the fragment as its "DISCLAIMER_MESSAGE" argument.
 */
package com.cyvino.communicator.ui.incidentformbuilder.incidentform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity2;
import com.cyvino.communicator.uicomponents.DisclaimerFragment;

import com.cyvino.communicator.R;

public class ActProtocolToHandleMessage extends BaseActivity2{
    public String protocolToHandleMessage;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    /**
     * Building the intent here keeps the extra key the same as the one onCreate reads.
     */
    public static Intent createIntent(Context context, String protocolToHandleMessage) {
        Intent intent = new Intent(context, ActProtocolToHandleMessage.class);
        intent.putExtra("PROTOCOL_TO_HANDLE_MESSAGE", protocolToHandleMessage);
        return intent;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_protocol_to_handle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }

        // Only first creation builds the fragment; after recreation the fragment manager restores
        // it with its arguments, and this field stays null.
        if(savedInstanceState == null) {
            if (getIntent().hasExtra("PROTOCOL_TO_HANDLE_MESSAGE")) {
                protocolToHandleMessage = getIntent().getStringExtra("PROTOCOL_TO_HANDLE_MESSAGE");
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new DisclaimerFragment();
            Bundle arguments = new Bundle();
            // When the intent has no message extra, the fragment receives a null argument.
            arguments.putString("DISCLAIMER_MESSAGE", protocolToHandleMessage);
            fragment.setArguments(arguments);
            transaction.replace(R.id.flContentView, fragment, null);
            transaction.commit();
        }
    }

}
