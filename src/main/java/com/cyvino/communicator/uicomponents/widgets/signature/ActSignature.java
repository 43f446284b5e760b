package com.cyvino.communicator.uicomponents.widgets.signature;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity2;
import internal.app.core.ui.widgets.signature.SignatureFragment;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;

/**
 * Shows SignatureFragment, configured from intent extras, with rotation allowed.
 */
public class ActSignature extends BaseActivity2 {

    public String signaturePath;
    public String disclaimerText;
    public String elementId;
    public boolean isSignedByNameMandatory;
    public String signedByName;
    public boolean canDeleteSignature;
    /**
     * Stays true when the intent has no READ_WRITE_MODE extra, so a missing flag opens the screen
     * for writing.
     */
    public boolean isReadWriteMode = true; //If active then user can write on screen otherwise viewing only

    /**
     * Use this factory method to get intent to create activity instance for
     * an existing signature
     *
     * @param ctx                       - application context
     * @param elementId                 - element id
     * @param disclaimerText            - disclaimer text for signature
     * @param signatureImgPath          - file path of signature image
     * @param signedByName              - signed by name
     * @param canDeleteSignature        - if user can delete existing signature or not
     * @param isReadWriteMode           - if user can write on screen to add signature or viewing only
     * @return                          - intent for activity
     */
    public static Intent createSignatureIntent(Context ctx, String elementId, String disclaimerText, String signatureImgPath, String signedByName, boolean canDeleteSignature, boolean isReadWriteMode) {
        // An existing signature always has its signed-by name marked as mandatory, whatever the
        // caller intends.
        Intent intent = createBaseIntent(ctx, elementId, disclaimerText, true, isReadWriteMode);
        intent.putExtra("SIGNATURE_PATH", signatureImgPath);
        intent.putExtra("SIGNED_BY_NAME", signedByName);
        intent.putExtra("CAN_DELETE_SIGNATURE", canDeleteSignature);
        intent.putExtra("READ_WRITE_MODE", isReadWriteMode);
        return intent;
    }

    /**
     * use this factory method to get an intent for creating an instance of ActSignature
     *
     * @param context                   - application context
     * @param elementId                 - element id
     * @param disclaimerText            - disclaimer text for signature
     * @param isSignedByMandatory       - if signed by name is mandatory for this signature or not
     * @param isReadWriteMode           - if user can write on screen to add signature or viewing only
     * @return                          - intent for activity
     */
    public static Intent createBaseIntent(Context context, String elementId, String disclaimerText, boolean isSignedByMandatory, boolean isReadWriteMode) {
        Intent intent = new Intent(context, ActSignature.class);
        intent.putExtra("ELEMENT_ID", elementId);
        intent.putExtra("DISCLAIMER_TEXT", disclaimerText);
        intent.putExtra("IS_SIGNED_BY_NAME_MANDATORY", isSignedByMandatory);
        intent.putExtra("READ_WRITE_MODE", isReadWriteMode);
        return intent;
    }

    /**
     * Rotation recreates the activity. onCreate reads the extras again but does not add a second
     * fragment.
     */
    @Override
    public void lockOrientation() {

        // Allow any screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Each field is read only when its extra is present, so absent extras leave null, false or
        // the read-write default.
        if(getIntent().hasExtra("SIGNATURE_PATH")) {
            signaturePath = getIntent().getStringExtra("SIGNATURE_PATH");
        }

        if(getIntent().hasExtra("ELEMENT_ID")) {

            elementId = getIntent().getExtras().getString("ELEMENT_ID");
        }

        if(getIntent().hasExtra("DISCLAIMER_TEXT")) {

            disclaimerText = getIntent().getExtras().getString("DISCLAIMER_TEXT");
        }

        if(getIntent().hasExtra("SIGNED_BY_NAME")) {

            signedByName = getIntent().getExtras().getString("SIGNED_BY_NAME");
        }

        if(getIntent().hasExtra("IS_SIGNED_BY_NAME_MANDATORY")) {

            isSignedByNameMandatory = getIntent().getExtras().getBoolean("IS_SIGNED_BY_NAME_MANDATORY");
        }

        if(getIntent().hasExtra("CAN_DELETE_SIGNATURE")) {

            canDeleteSignature = getIntent().getExtras().getBoolean("CAN_DELETE_SIGNATURE");
        }
        if(getIntent().hasExtra("READ_WRITE_MODE")) {

            isReadWriteMode = getIntent().getExtras().getBoolean("READ_WRITE_MODE");
        }

        /*
         * attach the signature fragment to display
         */
        if (savedInstanceState == null) {

            Fragment fragment = new SignatureFragment();
            Bundle arguments = new Bundle();
            // Argument keys differ from the intent extra names; only READ_WRITE_MODE keeps the
            // same key.
            arguments.putString("signature_path", signaturePath);
            arguments.putString("disclaimer_text", disclaimerText);
            arguments.putString("signature_signed_by", signedByName);
            arguments.putString("element_id", elementId);
            arguments.putBoolean("is_sign_by_name_mandatory", isSignedByNameMandatory);
            arguments.putBoolean("can_delete_signature", canDeleteSignature);
            arguments.putBoolean("READ_WRITE_MODE", isReadWriteMode);
            fragment.setArguments(arguments);

            FragmentManager mFragmentManager = this.getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.flContentView, fragment, null);
            mFragmentTransaction.commit();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // In the app's read-only state the save item is hidden, whatever isReadWriteMode says.
        if(MyApplication.instance.isReadOnly())
            menu.findItem(R.id.menuSaveSignature).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public String getToolbarTitle() {

        return this.getString(R.string.act_signature_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {

            //Hide keyboard
            ActivityUtils.hideKeyboard(this);

            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
