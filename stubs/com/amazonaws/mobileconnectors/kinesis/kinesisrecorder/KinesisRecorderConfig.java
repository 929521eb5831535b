/*
 * Stand-in for the AWS Kinesis module's KinesisRecorderConfig (that module is not served here).
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.ClientConfiguration;

public class KinesisRecorderConfig
{
    private long mMaxStorageSize = 5L * 1024L * 1024L;

    /**
     * Ignores clientConfiguration, which the real config stores and returns.
     */
    public KinesisRecorderConfig(ClientConfiguration clientConfiguration)
    {
    }

    public KinesisRecorderConfig withMaxStorageSize(long maxStorageSize)
    {
        mMaxStorageSize = maxStorageSize;
        return this;
    }

    public long getMaxStorageSize()
    {
        return mMaxStorageSize;
    }
}
