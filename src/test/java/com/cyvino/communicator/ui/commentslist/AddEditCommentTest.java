/*
 * Exercises the comment screens together with the signature screen. The comment screen starts
 * ActSignature for a result, and the test builds that activity itself from the intent that was
 * started, acts on it, and hands its result intent back with receiveResult. Request code 2402
 * marks drawing a new signature and 2404 viewing an existing one. setUp fills Pref with a login
 * type, an encrypted device id and a device name, then adds COMM_SIGNATURE_UPLOAD to the enabled
 * features and binds the download service. The saved comment's user_id and userName come back from
 * those Pref values.
 */
package com.cyvino.communicator.ui.commentslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.uicomponents.widgets.signature.ActSignature;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import internal.app.core.ui.widgets.signature.SignatureFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A comment added or edited on its screen, with its signature drawn, viewed or deleted on the signature screen. */
@RunWith(RobolectricTestRunner.class)
public class AddEditCommentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        DataLayerTestSupport.freshStores();
        Pref.getInstance().setUserLoginType("Operator");
        // The device id is stored encrypted, yet the saved comment reports the plain "12".
        Pref.getInstance().setDeViceID(StringSanitizer.encrypt("12"));
        Pref.getInstance().setDeviceName("Gate 4");
        AppConfig.getInstance().enabledFeatures.add("COMM_SIGNATURE_UPLOAD");
        OnboardingFlow.bindDownloadService();
    }

    /**
     * Generic so the same helper opens the comment screen, the request-comment screen and
     * ActSignature, idling the main looper after setup.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> savedDetails(Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return (HashMap<String, Object>) shadowOf(screen).getResultIntent().getSerializableExtra("commentDetails");
    }

    @Test
    public void newCommentKeepsTheSignatureDrawnForIt() {
        // Null details with position 0 opens an empty comment for adding.
        ActAddEditComment screen = open(ActAddEditComment.class, ActAddEditComment.createIntent(app, "Comments", null, 0, true));
        ((EditText) screen.findViewById(R.id.etAddEditComment)).setText("  Guest calmed down  ");
        // With no signature yet, the feather item starts the signature screen for drawing, under
        // request code 2402.
        shadowOf(screen).clickMenuItem(R.id.menu_feather);
        ShadowActivity.IntentForResult signing = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2402, signing.requestCode);

        // Building ActSignature from the exact started intent passes on every extra the comment
        // screen put into it.
        ActSignature signature = open(ActSignature.class, signing.intent);
        SignatureFragment pad = (SignatureFragment) signature.getSupportFragmentManager().getFragments().get(0);
        // A down event at (10,10) followed by a move to (80,40) five milliseconds later draws one
        // stroke, so the pad has something to save.
        pad.signaturePad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.signaturePad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 80, 40, 0));
        ((EditText) signature.findViewById(R.id.etSignedBy)).setText("J. Doe");
        shadowOf(signature).clickMenuItem(R.id.menuSaveSignature);
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        Intent signed = shadowOf(signature).getResultIntent();
        File signatureFile = new File(signed.getStringExtra("SIGNATURE_PATH"));
        assertTrue(signatureFile.isFile());

        // The result goes back under the original request intent, so the comment screen matches it
        // to 2402.
        shadowOf(screen).receiveResult(signing.intent, Activity.RESULT_OK, signed);
        shadowOf(screen).clickMenuItem(R.id.menu_save_comment);
        HashMap<String, Object> details = savedDetails(screen);
        assertEquals("Guest calmed down", details.get("commentValue"));
        // Only the file's name is kept in the details, not its full path.
        assertEquals(signatureFile.getName(), details.get("signature"));
        assertEquals("J. Doe", details.get("signedBy"));
        assertEquals("12", details.get("user_id"));
        assertEquals("Gate 4", details.get("userName"));
        // A new comment carries no "comment_item_position"; the edit test below gets back the 3 it
        // passed in.
        assertFalse(shadowOf(screen).getResultIntent().hasExtra("comment_item_position"));
    }

    @Test
    public void emptyCommentIsRefused() {
        ActAddEditComment screen = open(ActAddEditComment.class, ActAddEditComment.createIntent(app, "Comments", null, 0, true));
        ((EditText) screen.findViewById(R.id.etAddEditComment)).setText("   ");
        shadowOf(screen).clickMenuItem(R.id.menu_save_comment);
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.alert_empty_comment_save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedCommentShowsItsSignatureAndLetsItsAuthorDeleteIt() throws Exception {
        // The signature folder and old.png, written with a single byte, must exist on the device
        // so the edit finds its signature locally.
        AppUtils.createFolder(AppUtils.getSignaturePath(app));
        Files.write(Paths.get(AppUtils.getSignaturePath(app), "old.png"), new byte[]{1});
        HashMap<String, Object> details = new HashMap<>();
        details.put("commentValue", "Door locked");
        details.put("signature", "old.png");
        details.put("signedBy", "Guard");
        details.put("user_id", "12");
        details.put("editFlag", true);
        ActAddEditComment screen = open(ActAddEditComment.class, ActAddEditComment.createIntent(app, "Comments", details, 3, true));
        // With a signature present, the feather item opens the viewer under request code 2404 and
        // passes the file's path.
        shadowOf(screen).clickMenuItem(R.id.menu_feather);
        ShadowActivity.IntentForResult viewing = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2404, viewing.requestCode);
        assertTrue(viewing.intent.getStringExtra("SIGNATURE_PATH").endsWith("old.png"));

        ActSignature signature = open(ActSignature.class, viewing.intent);
        // The signer's name reaches the signature screen prefilled.
        assertEquals("Guard", ((EditText) signature.findViewById(R.id.etSignedBy)).getText().toString());
        // Deleting returns RESULT_OK. The comment screen then saves both signature and signedBy as
        // empty strings.
        shadowOf(signature).clickMenuItem(R.id.menuDeleteSignature);
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());

        shadowOf(screen).receiveResult(viewing.intent, Activity.RESULT_OK, shadowOf(signature).getResultIntent());
        shadowOf(screen).clickMenuItem(R.id.menu_save_comment);
        HashMap<String, Object> saved = savedDetails(screen);
        assertEquals("", saved.get("signature"));
        assertEquals("", saved.get("signedBy"));
        assertNotNull(saved.get("updatedTime"));
        // The position given to createIntent comes back so the caller can replace that item.
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("comment_item_position", -1));
    }

    @Test
    public void requestCommentDownloadsASignatureThatIsNotOnTheDevice() throws Exception {
        Pref.getInstance().setAccountId(StringSanitizer.encrypt("42"));
        // The upload is stored under a prefixed name ending in "-sig9.png", while the comment
        // names only "sig9.png". The final check shows the download resolves the one to the other.
        Path uploads = Paths.get("target/account-server/uploads");
        Files.createDirectories(uploads);
        Files.write(uploads.resolve("1700000000000-sig9.png"), "signed".getBytes(StandardCharsets.UTF_8));
        HttpServer server = DataLayerTestSupport.startAccountServer();
        // The server is stopped in finally, so it is shut down even when an assertion fails.
        try {
            HashMap<String, Object> details = new HashMap<>();
            details.put("commentValue", "Approved");
            details.put("signature", "sig9.png");
            details.put("signedBy", "Manager");
            // setClass retargets the intent built by ActAddEditComment.createIntent, with all its
            // extras, to the request-comment screen.
            Intent intent = ActAddEditComment.createIntent(app, "Comments", details, 0, true).setClass(app, ActAddEditRequestComment.class);
            ActAddEditRequestComment screen = open(ActAddEditRequestComment.class, intent);
            shadowOf(screen).clickMenuItem(R.id.menu_feather);
            // A one-element array lets the lambda hand out what it found. The viewer starts only
            // after the signature is fetched, so the test polls for it.
            ShadowActivity.IntentForResult[] viewing = new ShadowActivity.IntentForResult[1];
            OnboardingFlow.await(() -> (viewing[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);

            assertEquals(2404, viewing[0].requestCode);
            assertEquals("Manager", viewing[0].intent.getStringExtra("SIGNED_BY_NAME"));
            // The file passed to the viewer holds exactly the bytes the server stored.
            assertEquals("signed", new String(Files.readAllBytes(Paths.get(viewing[0].intent.getStringExtra("SIGNATURE_PATH"))), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }
}
