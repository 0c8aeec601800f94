/*
 * Feeds camera preview frames into a hardware H.264 encoder and pushes each encoded frame onto a
 * shared queue in MyMUServer, wrapped with a timestamp, key-frame flag and length. InitCodecAll
 * picks a color format by scanning the device encoders, configures the codec and publishes the
 * frame size, and GetCameraCodecType then reports the preview format that matches that choice.
 * Start launches a drain thread that pulls output buffers, keeps the first start-code-prefixed
 * buffer as parameter sets and prepends them to key frames. offerEncoder, called once per frame,
 * reorders the preview bytes and submits them as input, and Stop ends the drain loop, after which
 * that thread releases the codec.
 */
package com.milanix.camera;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AvcEncoder {
    private final String TAG = "AvcEncoder";
    private MediaCodec mediaCodec = null;
    int m_width;
    int m_height;
    /**
     * Config bytes taken from the first output buffer whose first four bytes read as the
     * big-endian int 1; until it is set, encoded frames are not queued.
     */
    byte[] m_info = null;
    /**
     * Each is one YUV 4:2:0 frame, width*height*3/2 bytes, so 640x480 gives 460800 bytes; output
     * also receives the parameter sets in front of a key frame.
     */
    private byte[] yuv420 = null;
    private byte[] output = null;
    /**
     * Volatile because the drain thread reads it while Stop writes it from another thread.
     */
    private volatile boolean _bStart = false;
    /**
     * Overwritten by PreInitCodec, and its value selects the conversion in offerEncoder and the
     * answer of GetCameraCodecType.
     */
    private int _miCodecFormat = 21;
    /**
     * Returned unchanged by GetCameraCodecType when the chosen format is neither planar nor
     * semi-planar.
     */
    private int _miCameraCodecType = 17;
    private final String _strMimeType = "video/avc";
    private int _miFramerate = 25;
    private int _miBitrate = 200000;
    /**
     * Set true by the drain thread only after it has stopped and released the codec, and reset to
     * false just before a new thread starts.
     */
    private boolean _mbEndFlag = false;
    private MediaFormat mMediaFormat;
    /**
     * Scratch space for one chroma plane in swapYV12toI420_Ex, which uses only its first
     * width*height/4 bytes.
     */
    byte[] yuvTmp = null;

    /**
     * Counts queue flushes; every tenth flush calls SendNetBlock and restarts the count.
     */
    private int _clearcnt= 0;
    @SuppressLint("NewApi")
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private ByteBuffer mBuffer = null;
    Thread mThread = null;

    /**
     * Only allocates buffers; the codec itself is created later by InitCodecAll or Start.
     */
    public AvcEncoder(int width, int height, int framerate, int bitrate) {
        m_width = width;
        m_height = height;
        _miFramerate = framerate;
        _miBitrate = bitrate;
        yuv420 = new byte[width * height * 3 / 2];
        this.output = new byte[width * height * 3 / 2];
        yuvTmp = new byte[width * height * 1 / 2];
    }

    @SuppressLint("NewApi")
    private void InitCodec() {
        try {
            mediaCodec = MediaCodec.createEncoderByType(_strMimeType);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(_strMimeType, m_width, m_height);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, _miBitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, _miFramerate);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, _miCodecFormat);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Throwable thrown) {
            // Lets checked exceptions from codec creation escape unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressLint("NewApi")
    private int PreInitCodec(String strMimeType) {
        MediaCodecInfo mediaCodecInfo = null;
        int iCodecNum = MediaCodecList.getCodecCount();
        for (int iCodecIndex = 0; iCodecIndex < iCodecNum; iCodecIndex++) {
            mediaCodecInfo = MediaCodecList.getCodecInfoAt(iCodecIndex);
            if (!mediaCodecInfo.isEncoder())// not encoder,is decoder
                continue;
            String[] types = mediaCodecInfo.getSupportedTypes();
            for (int iTypesIndex = 0; iTypesIndex < types.length; iTypesIndex++) {
                Log.i(TAG, "CodecType=" + types[iTypesIndex] + "\r\n");
                String strType = types[iTypesIndex];
                if (strType.equalsIgnoreCase(strMimeType)) {
                    MediaCodecInfo.CodecCapabilities codecCapability = mediaCodecInfo.getCapabilitiesForType(strType);
                    for (int iColorIndex = 0; iColorIndex < codecCapability.colorFormats.length; iColorIndex++) {
                        int iColorFomat = codecCapability.colorFormats[iColorIndex];
                        if (iColorFomat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                            _miCodecFormat = iColorFomat;
                            return _miCodecFormat;
                        }
                        Log.i(TAG, "CodecType=" + types[iTypesIndex] + " colorFormat=" + iColorFomat + "\r\n");
                    }
                }
            }
        }
        _miCodecFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        return _miCodecFormat;
    }

    public void InitCodecAll() {
        PreInitCodec(_strMimeType);
        InitCodec();
        // The short casts wrap any size above 32767.
        MyMUServer._mWidth = (short)this.m_width;
        MyMUServer._mHeight = (short)this.m_height;
    }

    public void InitCamera(Camera inCamera) {

    }

    /**
     * Meant to be called after InitCodecAll so the camera delivers what offerEncoder expects: YV12
     * for the planar path, NV21 for the semi-planar path.
     */
    public int GetCameraCodecType() {
        if (_miCodecFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
            _miCameraCodecType = ImageFormat.YV12;
        else if (_miCodecFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
            _miCameraCodecType = ImageFormat.NV21;
        return _miCameraCodecType;
    }

    @SuppressLint("NewApi")
    public void Start() {
        // A second Start while running returns without creating another thread.
        if (!_bStart) {
            _bStart = true;
        } else {
            return;
        }
        if (mediaCodec == null)
            InitCodec();
        mediaCodec.start();

        mThread = new Thread(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            public void run() {
                ByteBuffer[] outputBuffers = null;
                // Ends when the thread is interrupted or Stop clears _bStart.
                while (!mThread.isInterrupted() && _bStart) {
                    int outputBufferIndex = -1;
                    try {
                        int pos = 0;
                        // A zero timeout makes this a non-blocking poll, so an idle encoder keeps
                        // the loop cycling on INFO_TRY_AGAIN_LATER.
                        outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
                        if (outputBufferIndex >= 0) {
                            // The buffer array is fetched on first use and refreshed on
                            // INFO_OUTPUT_BUFFERS_CHANGED.
                            if (outputBuffers == null)
                                outputBuffers = mediaCodec.getOutputBuffers();
                            mBuffer = outputBuffers[outputBufferIndex];
                            ((Buffer) mBuffer).position(0);

                            byte[] outData = new byte[mBufferInfo.size];

                            if (outData == null) {
                                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                                continue;
                            }
                            mBuffer.get(outData);
                            if (m_info != null) {
                                // pos restarts at 0 for each frame, so output holds only this
                                // frame.
                                System.arraycopy(outData, 0, output, pos, outData.length);
                                pos += outData.length;

                                int iIskey = 0;
                                // Tests the byte right after a four-byte start code.
                                if (output[4] == 0x65 || output[4] == 0x25)// output[4] == 0x65 是关键帧（I帧）
                                {
                                    // 关键帧前插入SPS/PPS
                                    byte[] tempArray = new byte[pos + 1];
                                    // The frame is shifted right via tempArray to make room for
                                    // m_info; a 30-byte m_info and a 5000-byte frame give pos
                                    // 5030.
                                    System.arraycopy(output, 0, tempArray, 0, pos);
                                    System.arraycopy(m_info, 0, output, 0, m_info.length);
                                    System.arraycopy(tempArray, 0, output, m_info.length, pos);
                                    pos += m_info.length;
                                    iIskey = 1;
                                }

                                byte[] byteTimeStamp = ByteArrayAndLong.LongtobyteArray(System.currentTimeMillis());
                                byte[] keyframe = ByteArrayAndInt.InttobyteArray(iIskey);
                                byte[] byteLen = ByteArrayAndInt.InttobyteArray(pos);

                                // The layout is timestamp, flag, length, payload, where the 8
                                // covers the flag and length arrays; with an 8-byte timestamp and
                                // pos 5030 the packet is 5046 bytes.
                                byte[] sendByte = new byte[pos + 8 + byteTimeStamp.length];
                                int iPos = 0;
                                System.arraycopy(byteTimeStamp, 0, sendByte, iPos, byteTimeStamp.length);
                                iPos += byteTimeStamp.length;
                                System.arraycopy(keyframe, 0, sendByte, iPos, keyframe.length);
                                iPos += keyframe.length;
                                System.arraycopy(byteLen, 0, sendByte, iPos, byteLen.length);
                                iPos += byteLen.length;
                                System.arraycopy(output, 0, sendByte, iPos, pos);

                                // The lock guards the queue shared with its consumer. Past 50
                                // waiting packets the whole backlog is dropped before the new one
                                // is added.
                                MyMUServer.VideoQueuelock.lock();
                                if (MyMUServer._mVideoQueue.size() > 50) {
                                    MyMUServer._mVideoQueue.clear();
                                    _clearcnt++;
                                    if (_clearcnt >= 10)
                                    {
                                        MyMUServer.SendNetBlock();
                                        _clearcnt = 0;
                                    }
                                }
                                MyMUServer._mVideoQueue.add(sendByte);
                                MyMUServer.VideoQueuelock.unlock();
                            } else {
                                // A buffer starting with the int 1 read big-endian is stored as
                                // the parameter sets; other buffers seen before that are released
                                // and dropped.
                                ByteBuffer spsPpsBuffer = ByteBuffer.wrap(outData);
                                if (spsPpsBuffer.getInt() == 0x00000001) {
                                    m_info = new byte[outData.length];
                                    System.arraycopy(outData, 0, m_info, 0, outData.length);
                                }
                            }
                            // Each dequeued index goes back to the codec; without that the encoder
                            // runs out of output buffers and stalls.
                            mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            outputBuffers = mediaCodec.getOutputBuffers();
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            mMediaFormat = mediaCodec.getOutputFormat();
                            Log.i(TAG, mMediaFormat.toString());
                        } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // No output available yet
                        } else {
                            Log.e(TAG, "Message: " + outputBufferIndex);
                        }
                    } catch (IllegalStateException ee) {
                        // The codec is in an error state; leave the loop so it is released below.
                        ee.printStackTrace();
                        break;
                    } catch (Exception ee) {
                        // For other errors the held buffer is returned and the loop keeps going.
                        ee.printStackTrace();
                        if (outputBufferIndex >= 0)
                            mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                    }
                }// while end

                // Stop and release happen here on the drain thread, and the null lets a later
                // Start rebuild the codec through InitCodec.
                try {
                    mediaCodec.stop();
                    mediaCodec.release();
                    mediaCodec = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                _mbEndFlag = true;
                Log.i(TAG, "AvcEncoder " + "Thread is over");
            }
        });
        _mbEndFlag = false;
        mThread.start();
    }

    /**
     * Only signals the drain thread; the codec is released later on that thread, and _mbEndFlag
     * shows when that has happened.
     */
    public void Stop() {
        if (_bStart) {
            mThread.interrupt();
            _bStart = false;
        }
    }

    @SuppressLint("NewApi")
    public int offerEncoder(byte[] input) {
        if (_miCodecFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
            swapYV12toI420_Ex(input, yuv420, m_width, m_height);
        else if (_miCodecFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
            swapNV21toNV12(input, yuv420, m_width, m_height);
        else
            Log.i(TAG, "fail to find hardware encoder, codec=" + _miCodecFormat + "\r\n");

        long now = System.nanoTime() / 1000;
        int inputBufferIndex = mediaCodec.dequeueInputBuffer(100000);
        if (inputBufferIndex >= 0) {
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            ((Buffer) inputBuffer).clear();
            inputBuffer.put(yuv420);
            // After the put, the position equals yuv420.length, so that is the submitted size.
            mediaCodec.queueInputBuffer(inputBufferIndex, 0, inputBuffers[inputBufferIndex].position(), now, 0);
        }
        return 0;
    }

    /**
     * Writes the Y plane column by column, so output row i is source column i; for width 4 and
     * height 2 the order is src[0], src[4], src[1], src[5] and so on. It then copies chroma pairs
     * two columns at a time down the height/2 chroma rows.
     */
    public static void YUV420spRotate90(byte[] src, byte[] des, int width, int height) {
        int i = 0;
        int k = 0;
        int wh = width * height;
        for (i = 0; i < width; i++) {
            for (int j = 0; j < height; j++)
                des[k++] = src[width * j + i];
        }
        for (i = 0; i < width; i += 2) {
            for (int j = 0; j < height / 2; j++) {
                des[k] = src[wh + width * j + i];
                des[k + 1] = src[wh + width * j + i + 1];
                k += 2;
            }
        }
    }

    /**
     * Cached dimensions for YUV420spRotateNegative90, recomputed only when the size changes.
     */
    int nWidth = 0, nHeight = 0;
    int wh = 0;
    int uvHeight = 0;

    /**
     * Reads source columns from right to left, each top to bottom: nPos starts at the last column
     * and moves down one row per step while i shifts left. Chroma goes pair by pair from the
     * right, so for srcWidth 4 the pair in columns 2 and 3 comes before the pair in columns 0 and
     * 1, with byte order kept.
     */
    private void YUV420spRotateNegative90(byte[] dst, byte[] src, int srcWidth, int height) {
        int i = 0, j = 0;
        int nPos = 0;

        if (srcWidth != nWidth || height != nHeight) {
            nWidth = srcWidth;
            nHeight = height;

            wh = srcWidth * height;
            uvHeight = height >> 1;
        }

        // rotate Y
        int k = 0;
        for (i = 0; i < srcWidth; i++) {
            nPos = srcWidth - 1;
            for (j = 0; j < height; j++) {
                dst[k] = src[nPos - i];
                k++;
                nPos += srcWidth;
            }
        }
        // rotate UV
        for (i = 0; i < srcWidth; i += 2) {
            nPos = wh + srcWidth - 1;
            for (j = 0; j < uvHeight; j++) {
                dst[k] = src[nPos - i - 1];
                dst[k + 1] = src[nPos - i];
                k += 2;
                nPos += srcWidth;
            }
        }
        return;
    }

    private void swapYV12toI420(byte[] yv12bytes, byte[] i420bytes, int width, int height) {
        int iSize = width * height;
        System.arraycopy(yv12bytes, 0, i420bytes, 0, iSize);
        System.arraycopy(yv12bytes, iSize, i420bytes, iSize, iSize / 4);
        System.arraycopy(yv12bytes, iSize / 4 + iSize, i420bytes, iSize / 4 + iSize, iSize / 4);
    }

    /**
     * YV12 stores V before U and I420 stores U before V, so the two quarter planes trade places;
     * at 640x480 they sit at offsets 307200 and 384000, 76800 bytes each. Saving the first plane
     * in yuvTmp keeps the swap correct even when both arrays are the same.
     */
    public void swapYV12toI420_Ex(byte[] yv12bytes, byte[] i420bytes, int width, int height) {
        int iSize = width * height;

        System.arraycopy(yv12bytes, iSize, yuvTmp, 0, iSize / 4);

        System.arraycopy(yv12bytes, 0, i420bytes, 0, iSize);
        System.arraycopy(yv12bytes, iSize / 4 + iSize, i420bytes, iSize, iSize / 4);
        System.arraycopy(yuvTmp, 0, i420bytes, iSize / 4 + iSize, iSize / 4);
    }

    /**
     * Deinterleaves the VU pairs, sending even bytes to the third plane and odd bytes to the
     * second.
     */
    private void swapNV21toI420(byte[] nv21bytes, byte[] i420bytes, int width, int height) {
        int iSize = width * height;
        System.arraycopy(nv21bytes, 0, i420bytes, 0, iSize);

        for (int iIndex = 0; iIndex < iSize / 2; iIndex += 2) {
            i420bytes[iIndex / 2 + iSize + iSize / 4] = nv21bytes[iSize + iIndex];
            i420bytes[iIndex / 2 + iSize] = nv21bytes[iSize + iIndex + 1];
        }
    }

    /**
     * Swaps each chroma byte pair inside the caller's array, so the input is changed, then copies
     * the whole input into the destination.
     */
    private void swapNV21toNV12(byte[] nv21bytes, byte[] nv12bytes, int width, int height) {
        int iSize = width * height;
        // 交换U和V分量

        byte bTmp;
        for (int iIndex = iSize; iIndex < iSize / 2 + iSize; iIndex += 2) {
            bTmp = nv21bytes[iIndex + 1];
            nv21bytes[iIndex + 1] = nv21bytes[iIndex];
            nv21bytes[iIndex] = bTmp;
        }
        System.arraycopy(nv21bytes, 0, nv12bytes, 0, nv21bytes.length);
    }

    // rethrows any exception, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so the original throwable is thrown; the return
        // type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
