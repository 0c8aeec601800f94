package com.milanix.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class SCAudioCapture {

    public static final int PROFILE = 2;
    public static final int SAMPLE_RATE = 44100;
    public static final int CHANNEL = 1;

    private static final String LOG_TAG = "MILANIX";

    private SCAVCallback callback;
    private AudioRecord recorder;
    private volatile boolean recording;
    private Thread recordThread;
    private int bufferSize;

    /**
     * Reads PCM straight into the encoder's input buffer and timestamps it in microseconds. When
     * no input buffer is free, the loop polls again at once.
     */
    private Runnable recordTask = new Runnable() {
        @Override
        public void run() {
            AacEncoder encoder = null;
            try {
                encoder = new AacEncoder(callback);
                encoder.prepare(PROFILE, SAMPLE_RATE, CHANNEL);
                
             
                while (recording) {
                    ByteBuffer inbuf = encoder.getInputBuffer();
                    if (inbuf != null) {
                        int rd = recorder.read(inbuf, bufferSize);
                        // A negative result is an AudioRecord error code; the read is logged and
                        // nothing is encoded.
                        if(rd < 0) {
                            Log.w(LOG_TAG, "AudioRecord read="+rd);
                        } else {
                            encoder.encode(rd, System.nanoTime()/1000);
                        }
                    }
                }
                encoder.stop();
            } catch (IOException e) {
                stopEncoder(encoder);
                callback.onAVError(e.toString());
            } catch (InterruptedException e) {
                stopEncoder(encoder);
 
                callback.onAVError(e.toString());
            }
            // Outside the try, so the recorder is stopped after an IO or interrupt error too.
            recorder.stop();
        }
    };

    private void stopEncoder(AacEncoder encoder) {
        if (encoder == null) {
            return;
        }
        try {
            encoder.stop();
        } catch (Exception e) {
            Log.w(LOG_TAG, "AAC encoder stop exception: " + e.toString());
        }
    }

    public SCAudioCapture() {
        // Each read asks for this minimum size, for 44.1 kHz mono 16-bit PCM.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recording = false;
    }

    /*
     * 调用后，SDK会以异步方式通过回调的方式提供数据。异步回调函数被调用的线程依赖
     * 不能保证在任何时候调用该回调函数。
     */
    public void start(SCAVCallback listener) {
        callback = listener;
        recorder.startRecording();
        // Java asserts are usually off, so start must not be called twice without a stop in
        // between.
        assert(!recording);
        recording = true;
        assert(recordThread == null);
        recordThread = new Thread(recordTask, "AACAudioRecorder");
        recordThread.start();
    }

    /**
     * Returns at once when no capture runs: the shoot screen stops on pause and again on destroy,
     * and may stop before any start. The join returns once the current read finishes and the loop
     * sees recording cleared.
     */
    public void stop() {
        recording = false;
        if (recordThread == null) {
            return;
        }
        try {
            // make sure it stop, otherwise fail to release it.
            recordThread.join();
            recordThread = null;
        } catch (InterruptedException e) {
            Log.w(LOG_TAG, "AAC capture stop exception: "+e.toString());
        }
 
    }

    /**
     * Frees the recorder and its microphone once the capture is stopped for good; start can't be
     * called after it.
     */
    public void release() {
        recorder.release();
    }

}
