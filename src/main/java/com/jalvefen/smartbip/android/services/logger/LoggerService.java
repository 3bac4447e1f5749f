package com.jalvefen.smartbip.android.services.logger;

import android.content.Context;

public interface LoggerService {
    /**
     * The key is passed on to the file appender; debug also mirrors the log to logcat.
     */
    public void setup(Context context, byte[] key, boolean writeToFile, boolean debug);

    /**
     * set the log to write to file or not
     *
     * @param writeToFile
     */
    public void setWriteToFile(boolean writeToFile);

    /**
     * @return the log name
     */
    public String getLogName();

    /**
     * @return the absolute log path
     */
    public String getLogPath();

    /**
     * @return true if the logger service is enabled
     */
    public boolean isEnabled();

}
