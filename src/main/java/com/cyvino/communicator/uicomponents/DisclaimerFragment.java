package com.cyvino.communicator.uicomponents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;

/**
 * Shows the text handed in under the "DISCLAIMER_MESSAGE" argument: the signature disclaimer
 * (ActSignatureDisclaimer) and a location's or section's protocol to handle
 * (ActProtocolToHandleMessage).
 */
public class DisclaimerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_disclaimer, container, false);
        TextView messageText = view.findViewById(R.id.txtDisclaimerMessage);
        messageText.setText(getArguments() != null ? getArguments().getString("DISCLAIMER_MESSAGE") : null);
        return view;
    }
}
