package com.cyvino.communicator.ui.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.datadownload.ActDataDownload;
import com.cyvino.communicator.ui.requests.requestList.RequestQueueFragment;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The request screens' test support: the server stand-in (OnboardingFlow), a device in facility 1
 * and event 101 with the account data downloaded and the request permissions, the queue hosted as
 * the dashboard's request tab hosts it, and stepping from screen to screen.
 */
public class RequestFlow extends OnboardingFlow {

    @Override
    protected void before() throws Throwable {
        super.before();
        ActDataDownload download = downloadTheAccountsData();
        shadowOf(download).clearNextStartedActivities();
    }

    @Override
    protected void after() {
        WorkManager.getInstance(MyApplication.instance).cancelAllWork();
        super.after();
    }

    /** The request queue in a plain activity, as a tab of the dashboard holds it. */
    public static ActivityController<AppCompatActivity> hostQueue() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RequestQueueFragment(), "queue").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    public static RequestQueueFragment queue(Activity host) {
        return (RequestQueueFragment) ((AppCompatActivity) host).getSupportFragmentManager().findFragmentByTag("queue");
    }

    /** The screen that the activity started last, created from its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " is started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps the row of the list whose text contains the given text, once it shows. */
    public static void clickRow(ListView list, String text) throws InterruptedException {
        int[] row = {-1};
        await(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).contains(text)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        assertNotNull("a row shows " + text, row[0] >= 0 ? list : null);
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the work of the tag is done. */
    public static void awaitWork(String tag) throws InterruptedException {
        await(() -> {
            try {
                List<WorkInfo> infos = WorkManager.getInstance(MyApplication.instance).getWorkInfosByTag(tag).get();
                return !infos.isEmpty() && infos.get(infos.size() - 1).getState().isFinished();
            } catch (Exception e) {
                return false;
            }
        });
    }

    public static <T extends View> T view(Activity screen, int id) {
        return screen.findViewById(id);
    }
}
