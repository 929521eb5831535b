/*
 * Stand-in for the AWS Kinesis module's KinesisRecorder (that module is not served, and the Kinesis
 * service can't be had here). Saved records are kept on disk in the given folder, one JSON line
 * each, within the configured maximum. submitAllRecords delivers them, in the order saved, to a
 * stand-in stream, the file "streams/<stream name>" in that folder, one JSON line a record, and
 * then empties the store.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class KinesisRecorder
{
    private final File mRecords;
    private final File mStreams;
    private final long mMaxStorageSize;

    /**
     * Region and credentials are ignored here; the real recorder uses them to reach the Kinesis
     * service.
     */
    public KinesisRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider, KinesisRecorderConfig config)
    {
        mRecords = new File(directory, "records");
        mStreams = new File(directory, "streams");
        mMaxStorageSize = config.getMaxStorageSize();
    }

    /**
     * Throws AmazonClientException when the record does not fit in the store or can't be written.
     */
    public synchronized void saveRecord(String data, String streamName)
    {
        try
        {
            String line = new JSONObject().put("stream", streamName).put("data", data) + "\n";
            byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
            if (getDiskBytesUsed() + bytes.length > mMaxStorageSize)
                throw new AmazonClientException("the record store is full");
            Files.write(mRecords.toPath(), bytes, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        catch (JSONException | IOException e)
        {
            throw new AmazonClientException("the record could not be saved", e);
        }
    }

    public synchronized long getDiskBytesUsed()
    {
        return mRecords.length();
    }

    /**
     * Throws AmazonClientException when delivery fails; the store then keeps every record.
     */
    public synchronized void submitAllRecords()
    {
        if (!mRecords.exists())
            return;
        try
        {
            mStreams.mkdirs();
            for (String line : Files.readAllLines(mRecords.toPath(), StandardCharsets.UTF_8))
            {
                // Records go to local stream files instead of being sent to the Kinesis service,
                // as the real recorder does.
                File stream = new File(mStreams, new JSONObject(line).getString("stream"));
                Files.write(stream.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        }
        catch (JSONException | IOException e)
        {
            throw new AmazonClientException("the records could not be delivered", e);
        }
        mRecords.delete();
    }
}
