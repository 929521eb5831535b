/*
 * Checks that KinesisHelper keeps records on disk in order and skips null ones. On submit it
 * empties the store and delivers each record, wrapped in JSON under data, to the stream file
 * gate3.
 */
package com.dorronor.dorronor.helpers.kinesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.dorronor.dorronor.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;

public class KinesisHelperTest extends AppTest
{
    @Test
    public void savedRecordsAreSubmittedInOrder() throws Exception
    {
        KinesisHelper kinesis = KinesisHelper.getInstance();
        kinesis.saveRecord("{\"event\":\"start\"}");
        long first = kinesis.getDiskBytesUsed();
        assertTrue(first > 0);
        // A null record is not stored, so the byte count stays the same.
        kinesis.saveRecord(null);
        assertEquals(first, kinesis.getDiskBytesUsed());
        kinesis.saveRecord("{\"event\":\"level\"}");
        assertTrue(kinesis.getDiskBytesUsed() > first);

        kinesis.submitAllRecords();
        // SERIAL_EXECUTOR runs its tasks one at a time in submission order, so get returns only
        // after everything queued before this empty task has finished.
        FutureTask<Void> afterSubmit = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(afterSubmit);
        afterSubmit.get();
        assertEquals(0, kinesis.getDiskBytesUsed());
        List<String> stream = Files.readAllLines(new File(activity.getDir("analytics", 0), "streams/gate3").toPath());
        assertEquals(2, stream.size());
        assertEquals("{\"event\":\"start\"}", new JSONObject(stream.get(0)).getString("data"));
        assertEquals("{\"event\":\"level\"}", new JSONObject(stream.get(1)).getString("data"));
    }
}
