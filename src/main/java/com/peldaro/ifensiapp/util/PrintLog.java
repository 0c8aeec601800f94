/*
 * Appends timestamped lines to one log file under a folder on external storage, through a single
 * eagerly created instance. The constructor makes the folder. log opens an append stream on first
 * use and keeps it open, flushing after each line. closeLogFile releases the stream so the next
 * log call reopens it. delLogFile closes the stream, then deletes the file.
 */
package com.peldaro.ifensiapp.util;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintLog {
    /**
     * Computed at class initialisation from FileUtil, before instance below is built.
     */
    public static final String LOGDIR = FileUtil.getSdcardDir() + "/PeldaroLog/";
    private String fileName = "peldaro.log";
    private File logDir;
    private File logFile;
    private FileOutputStream outStream;
    /**
     * Declared after LOGDIR because static initialisers run in order: the constructor reads
     * LOGDIR, which would still be null if this line came first.
     */
    private static PrintLog instance = new PrintLog();

    private PrintLog() {
        // logDir is always null on a fresh instance, so the folder path is always set here; mkdirs
        // leaves an existing folder as it is.
        if (logDir == null || !logDir.exists()) {
            logDir = new File(LOGDIR);
            logDir.mkdirs();
        }
    }

    public static PrintLog get() {
        return instance;
    }

    /**
     * 写入log文件中
     *
     * @param msg
     */
    @SuppressLint("SimpleDateFormat")
    public void log(String msg) {
        // Each line is prefixed with a timestamp in this pattern, for example 20240131 08:05:09.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");//设置日期格式
        try {
            logFile = new File(logDir, fileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // The stream is reused across calls. After closeLogFile it is reopened in append mode,
            // so earlier lines are kept.
            if (outStream == null) {
                outStream = new FileOutputStream(logFile.getAbsolutePath(), true);
            }
            String time = df.format(new Date(System.currentTimeMillis()));
            if (outStream != null) {
                outStream.write((time + " " + msg + "\n").getBytes());
                outStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭IO流
     */
    public void closeLogFile() {
        if (outStream != null) {
            try {
                outStream.flush();
                outStream.close();
                // Cleared so the next log call opens a new stream; close errors are ignored.
                outStream = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * 删除
     */
    public void delLogFile() {
        closeLogFile();
        // logFile is set only by log, so calling this before any log call deletes nothing.
        if (logFile != null && logFile.exists()) {
            FileUtil.deleteFile(logFile);
        }
    }
}
