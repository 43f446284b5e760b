/*
 * Covers the first data download under the OnboardingFlow rule. The successful run waits for the
 * screen to start the dashboard under request code 1000, counts what landed in the local database
 * by document type, and checks that the dashboard's RESULT_OK closes the download. Pressing back
 * asks for confirmation. Before the zip has arrived, confirming signs out to the login screen.
 * Once the zip download is marked complete, confirming finishes with result code 746 instead.
 */
package com.cyvino.communicator.ui.datadownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.home.ActDashboard;
import com.cyvino.communicator.ui.login.ActLogin;
import com.cyvino.messaging.services.ServiceSocketIO;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.SelectResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The first data download, and leaving it by back or cancel. */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    /**
     * Counts the documents whose "documentType" property equals the given value, selecting only
     * their ids since just the number of rows matters.
     */
    private static int stored(String documentType) throws Exception {
        return QueryBuilder.select(SelectResult.expression(Meta.id))
                .from(DataSource.database(CouchDataBaseManager.getInstance().getDatabase()))
                .where(Expression.property("documentType").equalTo(Expression.string(documentType)))
                .execute().allResults().size();
    }

    /**
     * Clicks the given button of the most recent AlertDialog, then idles so the work that click
     * posts has run before the caller checks the outcome.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadFillsTheLocalStoreAndOpensTheDashboard() throws Exception {
        Pref.getInstance().setUserLoginType("Operator");
        // Rotated while the zip is asked for: the download goes on in the recreated screen.
        ActDataDownload download = Robolectric.buildActivity(ActDataDownload.class).setup().recreate().get();
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The download runs in the background, so the test polls until the dashboard has been
        // started.
        OnboardingFlow.await(() -> (next[0] = shadowOf(download).getNextStartedActivityForResult()) != null);
        assertEquals(ActDashboard.class.getName(), next[0].intent.getComponent().getClassName());
        assertEquals(1000, next[0].requestCode);
        assertTrue(Pref.getInstance().isZipDownloadCompleted() && Pref.getInstance().isLoggedInStatusSuccessful());
        // Expected number of stored documents for each type after the download completes.
        assertEquals(2, stored("facility"));
        assertEquals(3, stored("communicator"));
        assertEquals(2, stored("eventDetails"));
        assertEquals(2, stored("department"));
        assertEquals("the requests of rt_request.json", 2, stored("requestDetails"));

        // The socket service is bound before the dashboard opens and destroyed once its title has
        // been checked.
        ServiceController<ServiceSocketIO> socketService = OnboardingFlow.bindSocketService();
        ActDashboard dashboard = Robolectric.buildActivity(ActDashboard.class).setup().get();
        assertEquals(dashboard.getString(R.string.dashboard_title), dashboard.getSupportActionBar().getTitle());
        socketService.destroy();

        shadowOf(download).receiveResult(next[0].intent, Activity.RESULT_OK, new Intent());
        assertTrue("the dashboard's RESULT_OK closes the download", download.isFinishing());
    }

    @Test
    public void cancelBeforeTheZipSignsOutAndBackAfterItReturns746() throws Exception {
        // With the server stopped, the zip can't arrive, so back is pressed in the before-zip
        // state.
        flow.stopServer();
        PersistUserData before = PersistUserData.getInstance();
        ActDataDownload download = Robolectric.buildActivity(ActDataDownload.class).setup().get();
        download.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        assertEquals(ActLogin.class.getName(), shadowOf(download).getNextStartedActivity().getComponent().getClassName());
        // Signing out replaces the PersistUserData instance, so the session's earlier selections
        // are gone.
        assertNotSame("the session's selections are dropped", before, PersistUserData.getInstance());

        download = Robolectric.buildActivity(ActDataDownload.class).setup().get();
        // The flag is set after the screen is built, yet back still takes the after-zip branch.
        // The flag is therefore read when back is pressed.
        Pref.getInstance().setIsZipDownloadCompleted(true);
        download.onBackPressed();
        // The negative answer dismisses the question and keeps the download open. The positive
        // answer then finishes it with 746.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!download.isFinishing());
        download.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(746, shadowOf(download).getResultCode());
        assertTrue(download.isFinishing());
    }
}
