/*
 * Saves a 24/7 task with no number through TaskDao, then enqueues SaveTaskWorker for its document
 * with the same input the task queue uses. Once the work finishes, it checks that the task
 * database holds the server's copy. The stores and WorkManager are reset first, and the account
 * server is started before enqueuing. tearDown cancels all work and stops the server after the
 * test.
 */
package com.cyvino.communicator.data.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.sync.SyncServiceController;
import com.couchbase.lite.Document;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A 24/7 task saved on the device (no due date) is sent by SaveTaskWorker, and the server's copy replaces it. */
@RunWith(RobolectricTestRunner.class)
public class SaveTaskWorkerTest {

    /**
     * Set by the test and stopped in tearDown.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Cancelling all work keeps a queued or retrying worker from running into later tests.
        WorkManager.getInstance(MyApplication.instance).cancelAllWork();
        server.stop(0);
    }

    @Test
    public void newTaskIsUploadedAndTheServersCopyStored() throws Exception {
        DataLayerTestSupport.freshStores();
        DataLayerTestSupport.freshWorkManager();
        server = DataLayerTestSupport.startAccountServer();
        Task247Details task = new Task247Details();
        task.setDeviceUniqueId("dev-1");
        task.setTaskName("Replace bulbs");
        task.setAccountId("1");
        task.setFacilityId("1");
        task.setStatusId(1);
        // A failed save throws, so the test stops before enqueuing work for a document that was
        // never stored.
        new TaskDao().save247Task(task, new TaskDataSource.OnTaskSaveCallback() {
            public void onSaveSuccessful() {
            }

            public void onError() {
                throw new AssertionError("not saved");
            }
        });
        // The document id is "task247Details-" plus the device unique id set above. The worker
        // input and the final read both use it.
        String documentId = "task247Details-dev-1";
        Map<String, Object> input = new HashMap<>();
        // As the task queue enqueues an unnumbered ("####") 24/7 task.
        input.put("url", "/task/save247Task");
        // Together these keys tell the worker which path to post to, which body type to send, and
        // which document to send.
        input.put("request_type", 0);
        input.put("input_data_type", "input_data_type_json_object");
        input.put("documentId", documentId);
        input.put("is247Task", true);

        // The work is tagged with the document id, so the wait below can find it by that tag.
        SyncServiceController.getInstance().enqueueWorker(SaveTaskWorker.class, new Data.Builder().putAll(input).build(), documentId);
        // Waits until the tagged work reaches a finished state. That state includes failed and
        // cancelled work, so the asserts below are what show success.
        DataLayerTestSupport.await(() -> {
            try {
                List<WorkInfo> infos = WorkManager.getInstance(MyApplication.instance).getWorkInfosByTag(documentId).get();
                return !infos.isEmpty() && infos.get(0).getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        Document stored = CouchDataBaseManager.getInstance().getTaskDatabase().getDocument(documentId);
        assertEquals("Replace bulbs", stored.getString("task_name"));
        // After the server's copy replaces the local one, is_sync is expected to be 0.
        assertEquals(0, stored.getInt("is_sync"));
        assertEquals("1", stored.getString("facility_id"));
        assertEquals("dev-1", stored.getString("device_unique_id"));
        // The server's id, decrypted.
        assertTrue(String.valueOf(((Map<?, ?>) stored.toMap().get("_id")).get("$oid")).matches("\\d+"));
    }
}
