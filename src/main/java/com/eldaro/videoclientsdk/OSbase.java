/*
 * Declares native methods whose work is done entirely in a JNI library: video decode and display,
 * G.711 and AAC audio decode, AAC encode, string hashing, DES and Base64 helpers, and an RTMP
 * client that connects and sends audio and video buffers. There is no Java logic, so argument
 * meanings, return codes and the order of calls are set by the native side.
 */
package com.eldaro.videoclientsdk;

/** OS模块JNI接口类 **/
public class OSbase {
    public native int Init(int width, int height, int type);
    public native int InitFromJNI(int type);
    public native int DecInit();
    public native int AACInit();
    public native int DeInit();
    public native int AACEncoderOpen(int sampleRate, int channelCount);
    public native int AACEncoderClose();
    /**
     * Unlike the other decode calls, this one returns an int and takes colour components and a
     * type, with width and height passed as boxed Integer objects.
     */
    public native int DecodeShow(byte []data, int readLen, int R, int G, int B, int type, Integer width, Integer height);
    public native byte [] G711uDec(byte []data, int readLen);
    public native byte [] G711aDec(byte []data, int readLen);
    public native byte [] AACDec(byte []data, int readLen);
    public native byte [] AacWrite(byte data[], int length);
    public native byte [] dataEncode(byte data[], int encType, int influenceFegment, int length);
    public native void AACDeInit();
    public native void Decdestroy(int type);
    public native int GetWidth();
    public native int GetHeight();
    /* 消息MD5加密 */
    public native String MyMD5Encode(String param);
    /* 消息DES加密 */
    public native String MyDESEncode(String param1, String param2);
    /* 消息DES解密 */
    public native String MyDESDecode(String param1, String param2);
    /* Base64编码 */
    public native String MyBase64Enc(String param1, int length);
    /* Base64解码 */
    public native String MyBase64Dec(String param1, int length);
    /* 图片数据发送（针对RTMPC通信） */
    public native int SendVideoData(byte[] send_buf, int buf_size, int channel_index, int pkt_type);
    /* 声音数据发送（针对RTMPC通信） */
    public native int SendAudioData(byte[] send_buf, int buf_size, int send_len, int channel_index);
    /**
     * The RTMP connection methods report results as booleans, unlike the int-returning codec
     * calls.
     */
    public native boolean IsConnected();
    public native boolean InitRtmpClient(String url);
    public native void DeinitRtmpClient();
    public native boolean DisconnectRtmpServer();
    public native boolean ConnectRtmpServer();
    public native boolean IsNetBlocked();
    /* 是否有声音（rtmpc）  */
    public native boolean IsAudioDataOK();
}
