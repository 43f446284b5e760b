/*
 * Lets the user write a new comment or edit an existing one, with an optional signature, and
 * returns it to the caller as a HashMap result extra named "commentDetails". The activity binds to
 * a download service so it can fetch a signature image that is not yet stored locally. Signatures
 * are captured or viewed in ActSignature: request 2402 adds a new signature and request 2404 views
 * an existing one, which may come back removed. Back, home and save all compare the text and the
 * signature flags against commentDetails, so they either return a result, warn about an empty
 * comment, or ask before discarding changes.
 */
package com.cyvino.communicator.ui.commentslist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.base.BaseActivity2;
import shared.common.core.screens.comments.ApplyButtonListener;
import shared.common.core.screens.comments.CancelButtonListener;
import shared.common.core.screens.comments.DialogCancelListener;
import shared.common.core.screens.comments.SignatureDownloadCallback;
import shared.common.core.screens.comments.SubscribeReferenceAction;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;
import com.cyvino.communicator.widgets.dialogs.LoadingDialog;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.uicomponents.widgets.signature.ActSignature;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class ActAddEditComment extends BaseActivity2 implements ServiceConnection {

    public static final int ZERO = 0;
    public EditText addEditCommentEditText;
    /**
     * This is evaluated once, when the instance is created, and picks whether author and signer
     * ids come from the web user id or the decrypted device id.
     */
    public boolean fromWeb = BundleUtils.isUserLoginType("Web");
    /**
     * This is set only once the service binding connects and cleared on disconnect or destroy;
     * while it is null, a signature download request is skipped.
     */
    public ServiceDownloadManger downloadService;
    /**
     * This is null until onCreate, which sets it to the passed-in map when editing or to an empty
     * map when adding. A "commentValue" key marks it as an existing comment.
     */
    public HashMap<String, Object> commentDetails = null;
    public boolean readWriteMode = true;
    public boolean signatureUploadAllowed = true;
    public ArrayList<String> permissions = new ArrayList<>();
    /**
     * These two flags record signature changes made in this session; checkUnsavedChanges uses them
     * to decide whether to show the discard prompt.
     */
    public boolean signatureAdded;
    public boolean signatureRemoved;
    /**
     * The position extra is added only together with commentDetails, so returnResult echoes a
     * position back only for edits.
     */
    public static Intent createIntent(Context context, String fieldName,
                                      HashMap<String, Object> commentDetails, int position, boolean isReadWriteMode) {
        Intent intent = BundleUtils.intentWithExtra(context, ActAddEditComment.class, "comment_field_name", fieldName);
        intent.putExtra("READ_WRITE_MODE", isReadWriteMode);
        if (commentDetails != null) {
            intent.putExtra("commentDetails", commentDetails);
            intent.putExtra("comment_item_position", position);
        }
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.act_add_edit_comment;
    }

    @Override
    public String getToolbarTitle() {
        if (getIntent().hasExtra("commentDetails")) {
            return getString(R.string.activity_title_edit_comment);
        } else {
            return getString(R.string.activity_title_add_comment);
        }
    }

    @Override
    public void onBackPressed() {
        checkUnsavedChanges();
    }

    /**
     * When editing, it compares the stored value with the trimmed text, so stored "Hi" and typed
     * "Hi  " count as unchanged and close silently unless a signature was added or removed. When
     * adding, it closes silently only if the trimmed text is empty and no signature was added.
     */
    public final void checkUnsavedChanges() {
        if (commentDetails.containsKey("commentValue")) {
            if (!commentDetails.get("commentValue").equals(addEditCommentEditText.getText().toString().trim()) || (signatureAdded || signatureRemoved)) {
                showDiscardDialog();
            } else {
                hideKeyboard();
                finish();
            }
        } else {
            if (TextUtils.isEmpty(addEditCommentEditText.getText().toString().trim()) && !signatureAdded) {
                hideKeyboard();
                finish();
            } else {
                showDiscardDialog();
            }
        }
    }

    public final void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        // When no view has focus there is no window token to hide, so this does nothing.
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the field keeps its default of true; createIntent always sets it.
        if (getIntent().hasExtra("READ_WRITE_MODE")) {
            readWriteMode = getIntent().getBooleanExtra("READ_WRITE_MODE", false);
        }
        // BIND_AUTO_CREATE starts the service if needed. The connection is this activity itself
        // and is released by unbindService in onDestroy.
        bindService(ServiceDownloadManger.createIntent(this), this, BIND_AUTO_CREATE);

        // In trackpad mode the window becomes a top-anchored panel. Its height is the ratio times
        // the screen height plus 100 px, so a ratio of 0.5 on a 2000 px screen gives 1100 px, and
        // it sits 70 px from the top. Apply and Cancel buttons are shown here, and
        // onPrepareOptionsMenu hides the save menu item.
        if (MyApplication.instance.isTrackpad()) {
            double screenHeight = getResources().getDisplayMetrics().heightPixels;
            int height = (int) (getDialogHeightRatio() * screenHeight);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.height = height + 100;
            lp.gravity = Gravity.TOP;
            lp.y = 70;
            getWindow().setAttributes(lp);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            View llButton = findViewById(R.id.llButton);
            llButton.setVisibility(View.VISIBLE);
            Button btnApply = findViewById(R.id.btnApply);
            Button btnCancel = findViewById(R.id.btnCancel);
            btnApply.setOnClickListener(new ApplyButtonListener(this));
            btnCancel.setOnClickListener(new CancelButtonListener(this));
        }


        addEditCommentEditText = findViewById(R.id.etAddEditComment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            addEditCommentEditText.requestFocus();
        }

        getIntent().getStringExtra("comment_field_name");

        if (getIntent().hasExtra("commentDetails")) {
            commentDetails = (HashMap<String, Object>) getIntent().getSerializableExtra("commentDetails");
            String value = (String) commentDetails.get("commentValue");
            addEditCommentEditText.setText(value);
            // This puts the cursor after the existing text. It assumes the stored comment has a
            // non-null "commentValue".
            addEditCommentEditText.setSelection(value.length());
        } else {
            commentDetails = new HashMap<>();
        }
        permissions = AppConfig.getInstance().enabledFeatures;
        // Signature upload depends on the "COMM_SIGNATURE_UPLOAD" feature being enabled in
        // AppConfig; onCreateOptionsMenu reads this flag.
        signatureUploadAllowed = permissions.contains("COMM_SIGNATURE_UPLOAD");
    }

    @Override
    public void onDestroy() {
        unbindService(this);
        downloadService = null;
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The component class name is checked before the binder is cast to
        // ServiceDownloadManger.LocalBinder.
        if (ServiceDownloadManger.class.getName().equalsIgnoreCase(name.getClassName())) {
            ServiceDownloadManger.LocalBinder localBinder = (ServiceDownloadManger.LocalBinder) service;
            downloadService = localBinder.getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        downloadService = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_edit_comment, menu);
        // The signature icon is hidden only when there is no signature and upload is not allowed,
        // so an existing signature can still be opened without the upload feature.
        if ((!commentDetails.containsKey("signature") || TextUtils.isEmpty((CharSequence) commentDetails.get("signature")))
                && !signatureUploadAllowed) {
            menu.findItem(R.id.menu_feather).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                checkUnsavedChanges();
                return true;

            case R.id.menu_save_comment:
                saveComment();
                return true;

            case R.id.menu_feather:
                // Existing signature: it opens the local copy if present. Otherwise it downloads
                // the image when the network is up, and shows a snackbar when it is not. With no
                // signature, it opens ActSignature to capture one under request 2402.
                if (commentDetails.containsKey("signature") && !TextUtils.isEmpty((CharSequence) commentDetails.get("signature"))) {
                    String localSignaturePath = AppUtils.getSignaturePath(this) + "/" + commentDetails.get("signature");
                    if (AppUtils.fileExists(localSignaturePath)) {
                        openSignature(localSignaturePath, (String) commentDetails.get("signedBy"));
                    } else {
                        if (ActivityUtils.isNetworkAvailable(this)) {
                            String signatureName = (String) commentDetails.get("signature");
                            String signedBy = (String) commentDetails.get("signedBy");

                            LoadingDialog loadingDialog = new LoadingDialog(this);
                            loadingDialog.show();

                            String url = buildImagePath(signatureName);

                            // The download target joins the signature directory and the URL's file
                            // name directly, while the existence check above joins them with "/".
                            String storagePath = AppUtils.getSignaturePath(this) + AppUtils.getFileNameFromUrl(url);

                            // SubscribeReferenceAction fills this reference when the download
                            // subscribes, and the dialog's cancel listener gets the same
                            // reference. The download runs on the io executor, and
                            // SignatureDownloadCallback receives its result on the main thread.
                            AtomicReference disposable = new AtomicReference<>();
                            if (downloadService != null) {
                                downloadService.downloadFile(url, storagePath)
                                        .doOnSubscribe(new SubscribeReferenceAction(disposable))
                                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SignatureDownloadCallback(this, loadingDialog, disposable,
                                                storagePath, signedBy));
                            }

                            loadingDialog.setOnCancelListener(new DialogCancelListener(disposable));
                        } else {
                            showSnackbar(getString(R.string.error_internet_connection));
                        }
                    }
                } else {
                    Intent intent = ActSignature.createBaseIntent(this, ActAddEditComment.class.getSimpleName(), null,
                            false, readWriteMode);
                    startActivityForResult(intent, 2402);
                }
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is overridden by subclasses that keep signature images under a different media base
     * path; this one uses the incident path.
     */
    public String buildImagePath(String signatureName) {
        String url = AppUtils.buildMediaUrl(signatureName, "image", AppUtils.getMediaBaseUrl("/Ims/Incident/"));
        return url;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2402: a new signature was captured; 2404: the existing signature was removed
        if (requestCode == 2402 && resultCode == RESULT_OK) {
            // A new signature records the current user as signer. Only the file name after the
            // last "/" is stored, so ".../sigs/a1.png" becomes "a1.png".
            if (fromWeb) {
                commentDetails.put("user_id", Pref.getInstance().getUserId());
            } else {
                commentDetails.put("user_id", StringSanitizer.decrypt(Pref.getInstance().getDeviceID()));
            }
            signatureAdded = true;
            commentDetails.put("signature", data.getStringExtra("SIGNATURE_PATH").substring(data.getStringExtra("SIGNATURE_PATH").lastIndexOf("/") + 1));
            commentDetails.put("signedBy", data.getStringExtra("SIGNED_BY_NAME"));
            // updatedTime is refreshed only for a comment whose editFlag is already true.
            if (commentDetails.containsKey("editFlag") && commentDetails.get("editFlag").equals(true)) {
                commentDetails.put("updatedTime", AppUtils.formatDate(new Date(), "UTC", false));
            }
            commentDetails.put("isSync", "1");
        } else if (requestCode == 2404 && resultCode == RESULT_OK) {
            // On removal the signature fields are emptied rather than removed, so the menu and
            // save checks see an empty signature. isSync is dropped.
            signatureAdded = false;
            signatureRemoved = true;
            commentDetails.put("signature", "");
            commentDetails.put("signedBy", "");
            if (commentDetails.containsKey("editFlag") && commentDetails.get("editFlag").equals(true)) {
                commentDetails.put("updatedTime", AppUtils.formatDate(new Date(), "UTC", false));
            }
            commentDetails.remove("isSync");
        }
    }

    public final void openSignature(String signaturePath, String signedBy) {
        // The boolean tells ActSignature whether the current user is the signer: it is true when
        // the stored user_id matches the web user id, or the decrypted device id for device
        // logins.
        Intent intent = ActSignature.createSignatureIntent(this, ActAddEditComment.class.getSimpleName(),
                null, signaturePath, signedBy, (fromWeb ? (commentDetails.containsKey("user_id") && commentDetails.get("user_id").equals(Pref.getInstance().getUserId())) :
                (commentDetails.containsKey("user_id") && commentDetails.get("user_id").equals(StringSanitizer.decrypt(Pref.getInstance().getDeviceID())))), readWriteMode);
        startActivityForResult(intent, 2404);
    }

    public final void saveComment() {
        hideKeyboard();
        // When editing, changed non-empty text updates the value, sets editFlag to true and stamps
        // updatedTime in UTC. Empty text only shows a warning and the screen stays open. Unchanged
        // text still returns, so signature changes are delivered.
        if (commentDetails.containsKey("commentValue")) {
            if (!commentDetails.get("commentValue").equals(addEditCommentEditText.getText().toString().trim())) {
                if (TextUtils.isEmpty(addEditCommentEditText.getText().toString().trim())) {
                    showMessage(getString(R.string.alert_empty_comment_save));
                } else {
                    commentDetails.put("commentValue", addEditCommentEditText.getText().toString().trim());
                    commentDetails.put("editFlag", true);
                    commentDetails.put("updatedTime", AppUtils.formatDate(new Date(), "UTC", false));
                    returnResult();
                }
            } else {
                returnResult();
            }
        } else {
            // A new comment is given the author fields for the login type, a generated id, empty
            // defaults for any signature fields not yet set, a UTC creation time and fixed format
            // strings. It is returned without a position.
            if (TextUtils.isEmpty(addEditCommentEditText.getText().toString().trim())) {
                showMessage(getString(R.string.alert_empty_comment_save));
            } else {
                if (fromWeb) {
                    commentDetails.put("userName", Pref.getInstance().getUserFullName());
                    commentDetails.put("user_id", Pref.getInstance().getUserId());
                    commentDetails.put("created_from", "web");

                    String profilePicture = Pref.getInstance().getUserProfilePicture();
                    // Only the last path segment of the profile picture is kept as the avatar.
                    String profilePictureUrl = profilePicture.substring(profilePicture.lastIndexOf("/") + 1);
                    commentDetails.put("avatar", profilePictureUrl);
                } else {
                    commentDetails.put("userName", Pref.getInstance().getDeviceName());
                    commentDetails.put("user_id", StringSanitizer.decrypt(Pref.getInstance().getDeviceID()));
                    commentDetails.put("created_from", "device");
                    commentDetails.put("avatar", "");
                }
                commentDetails.put("id", ActivityUtils.generateUniqueId());
                commentDetails.put("userColor", "");
                commentDetails.put("commentValue", addEditCommentEditText.getText().toString().trim());
                commentDetails.put("editFlag", false);

                if (!commentDetails.containsKey("signature") || TextUtils.isEmpty((CharSequence) commentDetails.get("signature"))) {
                    commentDetails.put("signature", "");
                }
                if (!commentDetails.containsKey("signedBy") || TextUtils.isEmpty((CharSequence) commentDetails.get("signedBy"))) {
                    commentDetails.put("signedBy", "");
                }
                commentDetails.put("signatureThumbnail", "");
                commentDetails.put("time", AppUtils.formatDate(new Date(), "UTC", false));
                commentDetails.put("tooltipTime", "YYYY-MM-DD HH:mm:ss");
                commentDetails.put("userDateFormat", "YYYY-MM-DD HH:mm:ss");
                commentDetails.put("timeFormat", "YYYY-MM-DD HH:mm:ss");

                Intent intent = new Intent();
                intent.putExtra("commentDetails", commentDetails);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Confirming discards the edits and closes the screen; declining only dismisses the dialog and
     * keeps editing.
     */
    public final void showDiscardDialog() {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setMessage(getString(R.string.alert_back_pressed_before_comment_save));
        builder.cancelable = true;
        builder.callback = new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.dismiss();
                hideKeyboard();
                finish();
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        };
        builder.show();
    }

    public final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("commentDetails", commentDetails);
        // The position is passed back only when the caller supplied one; -1 is just the read
        // fallback.
        if (getIntent().hasExtra("comment_item_position")) {
            intent.putExtra("comment_item_position", getIntent().getIntExtra("comment_item_position", -1));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        // This cast assumes the snackbar view sits in a FrameLayout. The margins are 8, 16, 8 and
        // 60 dp, converted to pixels, on the left, top, right and bottom.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.setMargins((int) ActivityUtils.convertDpToPx(getResources(), 8),
                (int) ActivityUtils.convertDpToPx(getResources(), 16),
                (int) ActivityUtils.convertDpToPx(getResources(), 8),
                (int) ActivityUtils.convertDpToPx(getResources(), 60));
        snackbarView.setLayoutParams(params);
        snackbar.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In trackpad mode the Apply button replaces the save item.
        if (MyApplication.instance.isTrackpad())
            menu.findItem(R.id.menu_save_comment).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
