/*
 * Checks that starting the task queue load with both queues empty fills them from the account
 * server's task zip, so that a newly built view model counts one 24/7 task and one event task. The
 * facility and event are chosen before the server starts and before any view model reads its
 * counts. The update LiveData is watched until its first map arrives. The server is stopped in the
 * finally block, so the port is freed even when an assertion fails.
 */
package com.cyvino.communicator.data.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With both queues empty, the task queue screen has the server build the task zip, downloads it and imports it. */
@RunWith(RobolectricTestRunner.class)
public class TaskQueueZipTest {

    @Test
    public void emptyQueuesAreFilledFromTheGeneratedZip() throws Exception {
        DataLayerTestSupport.freshStores();
        // The queues count the tasks of the selected facility (and event).
        Pref.getInstance().setSelectedFacilityID("1");
        Pref.getInstance().setSelectedEventID("101");
        HttpServer server = DataLayerTestSupport.startAccountServer();
        try {
            TaskManagerQueueViewModel queues = new TaskManagerQueueViewModel(RuntimeEnvironment.getApplication());
            // The sum is zero only when both counts are zero, which is the starting case this test
            // covers.
            assertEquals(0, queues.getDailyTaskCount() + queues.getEventTaskCount());
            // Set before startTaskQueueLoading, so the load has a download manager to go through.
            queues.setServiceDownloadManager(new ServiceDownloadManger());
            List<HashMap<String, Object>> updates = new ArrayList<>();
            // Each emitted map is appended to the list; observeForever needs no lifecycle owner.
            Observer<HashMap<String, Object>> observer = updates::add;
            queues.getTaskQueueDatabaseUpdateObserver().observeForever(observer);

            queues.startTaskQueueLoading(true, true);
            // Only the first emitted map is inspected below.
            DataLayerTestSupport.await(() -> !updates.isEmpty());

            assertTrue("import reported for both queues", updates.get(0).containsKey(queues.REFRESH_247_TASK_QUEUE)
                    && updates.get(0).containsKey(queues.REFRESH_EVENT_TASK_QUEUE));
            // The server's data file holds one 24/7 task and one event task.
            TaskManagerQueueViewModel reopened = new TaskManagerQueueViewModel(RuntimeEnvironment.getApplication());
            assertEquals(1, reopened.getDailyTaskCount());
            assertEquals(1, reopened.getEventTaskCount());
        } finally {
            // stop(0) closes without waiting for open exchanges.
            server.stop(0);
        }
    }
}
