/*
 * Buffers string records on disk through an AWS Kinesis recorder and uploads them in batches.
 * onCreate publishes the instance for the static getInstance lookup, builds Cognito credentials
 * and creates the recorder with a 10 MB storage cap and gzip enabled. saveRecord writes each
 * record to the fixed stream name. submitAllRecords flushes every stored record on a background
 * task, and a volatile flag makes a call made while a flush is still running do nothing. Every
 * public method checks m_recorder first and logs exceptions instead of throwing, so a failed setup
 * leaves the helper doing nothing.
 */
package com.dorronor.dorronor.helpers.kinesis;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorderConfig;
import com.amazonaws.regions.Regions;
import com.dorronor.dorronor.components.Component;

public class KinesisHelper extends Component {
    public static String NAME = "KinesisHelper";
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static KinesisHelper m_instance = null;
    private KinesisRecorder m_recorder = null;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of disk the recorder may use for records not yet sent.
     */
    private static final long MAX_STORAGE_SIZE = 10L * 1024L * 1024L; // 10mb
    private static final String m_gateName = "gate3";
    /**
     * True from the moment a flush is scheduled until its background task finishes. It is volatile
     * because it is cleared on the AsyncTask worker thread and read on the calling thread.
     */
    private volatile boolean m_bIsSubmitting = false;

    public KinesisHelper() {
        super();
        m_name = NAME;
    }

    public static KinesisHelper getInstance() {
        return m_instance;
    }

    public void saveRecord(String data) {
        try {
            if (m_recorder != null && data != null) {
                m_recorder.saveRecord(data, m_gateName);
            }
        } catch (Exception e) {
            Log.d(m_name, e.toString());
        }
    }

    /**
     * Returns 0 both when there is no recorder and when the call throws, so a result of 0 does not
     * prove that nothing is stored.
     */
    public long getDiskBytesUsed() {
        try {
            if (m_recorder != null) {
                return m_recorder.getDiskBytesUsed();
            }
        } catch (Exception e) {
            Log.d(m_name, e.toString());
        }

        return 0;
    }

    public void submitAllRecords() {
        try {
            // A call made while an earlier flush is running is dropped, not queued.
            if (m_recorder != null && !m_bIsSubmitting) {
                m_bIsSubmitting = true;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            if (m_recorder != null) {
                                m_recorder.submitAllRecords();
                            }
                        } catch (AmazonClientException ace) {
                            Log.d(m_name, ace.toString());
                        }
                        // Cleared after the catch, so an upload that fails with an
                        // AmazonClientException still lets the next submitAllRecords call start a
                        // new flush.
                        m_bIsSubmitting = false;
                        return null;
                    }
                }.execute();
            }
        } catch (Exception e) {
            Log.d(m_name, e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Published before the recorder is built, so getInstance can return an object whose
        // m_recorder is still null, or stays null if construction fails.
        m_instance = this;

        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                m_context,
                "eu-west-1:00000000-0000-0000-0000-000000000000", // Identity pool ID
                Regions.EU_WEST_1 // Region
        );

        ClientConfiguration clientConfiguration = new ClientConfiguration();
        KinesisRecorderConfig recorderConfig = new KinesisRecorderConfig(clientConfiguration);
        recorderConfig.withMaxStorageSize(MAX_STORAGE_SIZE);
        clientConfiguration.setEnableGzip(true);

        // Create the recorder
        try {
            // Records go to the app-private "analytics" directory. If construction
            // throws, m_recorder stays null and every other method does nothing.
            m_recorder = new KinesisRecorder(
                    m_context.getDir("analytics", Context.MODE_PRIVATE),
                    Regions.EU_WEST_1,
                    credentialsProvider,
                    recorderConfig
            );
        } catch (Exception e) {
            Log.d(m_name, e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Only the static lookup is cleared; the recorder and any flush already running are not
        // touched.
        m_instance = null;
    }
}
