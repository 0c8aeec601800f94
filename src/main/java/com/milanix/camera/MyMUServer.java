/*
 * Forwards queued audio and video packets to an RTMP server through OSbase on a thread of its own.
 * Producers push packed byte arrays into the static queues while holding the matching static lock.
 * On each pass, run drains the audio that is present, then takes one video packet. It parses the
 * 16-byte header of each packet and sends the payload with a timestamp relative to the first
 * packet seen. Start connects and launches the thread; Stop clears the running flag, waits briefly
 * for the loop to end, then disconnects and closes the HTTP client. Failed sends are reported on
 * background threads.
 */
package com.milanix.camera;

import android.content.Context;
import android.util.Log;

import com.eldaro.videoclientsdk.OSbase;
import com.milanix.sdk.MilanixSDK;

import java.net.SocketException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

/*
 * this video/audio server class takes video/audio & time stamp data from the
 * static Queue caches, parses it in its own thread and sends it to the RTMP
 * server. Start connects and starts the thread, Stop ends the thread and
 * disconnects from the server.
 */
public class MyMUServer extends Thread {
	
    // private members
    private final String TAG = "MyMUServer";  
    private Context mContext;
    private String mLiveId;
    
    private String _strUsername;
    private String _strPassword;
    private String _strAUId;
    private String _rtmpUrl;

    private MUHttpclient _MuHttpClient = null; // control
    
    /**
     * Written by Start and Stop on the caller's thread and read by the loop in run, hence
     * volatile.
     */
    private volatile boolean _bRunningFlag = false; // running flag
    /**
     * Set only by run once its loop exits; Stop polls it to know the sender thread has finished.
     */
    private volatile boolean _mbEndFlag = false;
    
    /**
     * LinkedList is not synchronized, so every producer and the run loop must hold VideoQueuelock
     * or AudioQueuelock around each access to the matching queue.
     */
    public static final ReentrantLock VideoQueuelock = new ReentrantLock();
    public static final ReentrantLock AudioQueuelock = new ReentrantLock();

    // video queue cache
    public static Queue<byte[]> _mVideoQueue = new LinkedList<byte[]>();
    // audio queue cache
    public static Queue<byte[]> _mAudioQueue = new LinkedList<byte[]>();
    
    private OSbase _osbase = null;
    /**
     * Timestamp of the first packet parsed, audio or video, so both streams share one zero point;
     * a value of 0 means unset, so a first packet stamped 0 leaves it unset until a nonzero stamp
     * arrives.
     */
    private long _startStamp = 0;
    /**
     * saveFrame turns audio capture on for SaveAudioData, and savedFrameCnt counts captured frames
     * toward the limit of 200.
     */
    private boolean saveFrame = false;
    private int savedFrameCnt = 0;
    
    /**
     * Capture area for debug audio, filled from audiobuffidx onward; audiobufflen is not consulted
     * by the copy.
     */
    private byte[] audiobuff = new byte[1024 * 1024];
    private int audiobufflen = 1024 * 1024;
    private int audiobuffidx = 0;
    private int audioframecnt = 0;
    private int videoframecnt = 0;
    /**
     * One counter shared by audio and video send failures; it wraps at 1001 and drives how often
     * an error report is sent.
     */
    private int mErrReportCnt=0;
    
    public static short _mWidth = 640;
    public static short _mHeight = 480;
    public static int VIDEO_QUEUE_SIZE = 500;


    /**
     * Static, so the last SetCallBack call on any instance replaces the callback for all instances
     * and for the static SendNetBlock.
     */
    private static callback _cb;

    // function

    /*
     * create the MU http client and initialise the RTMP client
     */
    public MyMUServer(String strUsername,
                      String strPassword, 
                      String strAUId, 
                      String rtmpaddress) throws SocketException {

        _MuHttpClient = new MUHttpclient();
        
        _strUsername = strUsername;
        _strPassword = strPassword;
        _strAUId = strAUId;
        _rtmpUrl = rtmpaddress;
        
        Log.i(TAG, _rtmpUrl);
        // The RTMP client is only initialised with the URL here; the connection itself is made in
        // Start.
        _osbase = new OSbase();
        _osbase.InitRtmpClient(_rtmpUrl);
        
        savedFrameCnt = 0;
        saveFrame = false;
    }

    public void SetErrReportInfo(Context context, String liveid){
        mContext = context;
        mLiveId = liveid;
    }
    /*
     * Set the callback for data Request
     */
    public void SetCallBack(callback cb) {
        // callback for data Request
        _cb = cb;
    }

    /*
     * Request Net Block
     */
    public static void SendNetBlock() {
        // SetCallBack must have run first, since _cb is used with no null check.
        _cb.NetBlocked();
    }

    /**
     * Only the frame count is reset; audiobuffidx keeps its position, which SaveAudioData resets
     * after each delivery.
     */
    public void StartSaveData() {
        savedFrameCnt = 0;
        saveFrame = true;
    }

    public void StopSaveData() {

        savedFrameCnt = 0;
        saveFrame = false;
    }
    
    public void SaveVideoData(byte[] videoData, int len) {

	}
  
    public int GetVideoFrameCnt(){
    	return videoframecnt;
    }
    
    public int GetAudioFrameCnt(){
    	return audioframecnt;
    }
    
 
    /**
     * While saving is on, appends each audio payload at audiobuffidx and counts it. On the 200th
     * frame it turns saving off, hands the whole buffer array (not just the filled part) to
     * DebugAudioData, and rewinds the index. For example, 200 frames of 2048 bytes fill 409600
     * bytes before the callback. Any exception from the copy or the callback is printed and
     * dropped, so audio sending continues.
     */
    public void SaveAudioData(byte[] audioData, int len) {

    	if(saveFrame == true){
    		
        	try{
        		if(audiobuff == null){
            		audiobuff = new byte[1024*1024];
            		audiobufflen = 1024*1024;
            		audiobuffidx = 0;
            	}else{
 
    	     	   System.arraycopy(audioData, 0, audiobuff, audiobuffidx, len); 
    	     	   audiobuffidx += len;
            	}
        		
        		savedFrameCnt++;
        		if(savedFrameCnt >= 200){
        			saveFrame = false;
        			_cb.DebugAudioData(audiobuff);  
        			audiobuffidx = 0;
        		}
        		
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
        	
    	}

    }

    public boolean IsAudioDataOK(){
    	return _osbase.IsAudioDataOK();
    }
    
    public boolean IsConnected(){	
    	return _osbase.IsConnected();
    }
    
    /**
     * Thread.start may run only once per thread object, so a MyMUServer can be started once; a new
     * instance is needed after Stop.
     */
    public void Start() {
        _mbEndFlag = false;
        _bRunningFlag = true;
        if(_osbase.IsConnected() == false){
        	_osbase.ConnectRtmpServer();
        }
        
        this.start(); // start thread

    }

    /**
     * Waits at most six 100 ms sleeps, about 600 ms, for run to set _mbEndFlag, then disconnects
     * whether or not the loop has ended. Afterwards _MuHttpClient is null, so the Get* statistics
     * methods and GetMUState must not be called.
     */
    public void Stop() {
        int iCnt = 0;
        _bRunningFlag = false;
        while (_mbEndFlag == false) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            iCnt++;
            if (iCnt > 5) {
                break;
            }
        }
        
        if(_osbase.IsConnected()){
        	_osbase.DisconnectRtmpServer();
        }

        
        StopSaveData();
        
        _MuHttpClient.Close();
        _MuHttpClient = null;
    }
    
    

    /**
     * Each of these getters delegates to the HTTP client and depends on Stop not having run.
     */
    public boolean GetMUState() {
        boolean bRet = _MuHttpClient.IsRegist();        
        return bRet;
    }

    public int GetMUSentData() {
        int nRet = _MuHttpClient.GetSentData();        
        return nRet;
    }

    public int GetAudioFailedData() {
        int nRet = _MuHttpClient.GetAudioFailedData();        
        return nRet;
    }

    public int GetAudioSuccessData() {
        int nRet = _MuHttpClient.GetAudioSuccessData();        
        return nRet;
    }
    public int GetVideoFailedData() {
        int nRet = _MuHttpClient.GetVideoFailedData();        
        return nRet;
    }

    public int GetVideoSuccessData() {
        int nRet = _MuHttpClient.GetVideoSuccessData();        
        return nRet;
    }

    /**
     * Packet layout is an 8-byte timestamp, a 4-byte key-frame flag and a 4-byte payload length,
     * with the payload starting at offset 16. A null packet, which run passes when the video queue
     * is empty, is skipped without counting a frame.
     */
    public void ParseVideoData(byte[] videoData) {
    	   
		if (videoData != null) {
			
            videoframecnt++;
            
			byte[] timeStamp = new byte[8];
			byte[] keyframe = new byte[4];
			byte[] videoLen = new byte[4];
			int iPos = 0;

			System.arraycopy(videoData, iPos, timeStamp, 0, timeStamp.length);
			iPos += timeStamp.length;

			System.arraycopy(videoData, iPos, keyframe, 0, keyframe.length);
			iPos += keyframe.length;

			System.arraycopy(videoData, iPos, videoLen, 0, videoLen.length);
			iPos += videoLen.length;
       
            int ret = ByteArrayAndInt.byteArrayToInt(keyframe);
            boolean keyFrame = false;
            // Only the value 1 marks a key frame; any other value counts as a non-key frame.
            if(ret == 1){
            	keyFrame = true;
            }
            
			//parse data length
			int iVideoLen = ByteArrayAndInt.byteArrayToInt(videoLen);

			//parse time stamp
			long lTimeStamp = ByteArrayAndLong.byteArrayToLong(timeStamp);

			if (_startStamp == 0) {
				_startStamp = lTimeStamp;
			}

            //parse data
			byte[] data = new byte[iVideoLen];
			// The packet must hold at least 16 plus iVideoLen bytes, or this copy throws.
			System.arraycopy(videoData, iPos, data, 0, iVideoLen);
            
			if(_osbase != null){
				try {
					// The timestamp sent is relative to the first packet and cast to int; for
					// example, a start of 1000 and a stamp of 1040 send 40.
					ret = _osbase.SendVideoData(data, iVideoLen, (int)(lTimeStamp - _startStamp), 0);
					if(ret < 0){
						// A report thread starts only when the counter is 0 or 1000; the counter
						// then advances and wraps at 1001, so most failures in a burst only count.
						if(mErrReportCnt % 1000 == 0) {
							Report2201Run Reporter = new Report2201Run(-3);
							Thread t = new Thread(Reporter);
							t.start();
						}
						mErrReportCnt ++;
						mErrReportCnt = mErrReportCnt % 1001;
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
				
			}
		}
    }
    
    /**
     * Same 16-byte header as video, except that the 4 bytes after the timestamp hold an audio type
     * instead of a key-frame flag; a null packet is skipped.
     */
    public void ParseAudioData(byte[] audioData) {

		if (audioData != null) {

            audioframecnt++;
            
			byte[] timeStamp = new byte[8];
			byte[] audioType = new byte[4];
			byte[] audioLen = new byte[4];
			int iPos = 0;

			System.arraycopy(audioData, iPos, timeStamp, 0, timeStamp.length);
			iPos += timeStamp.length;

			System.arraycopy(audioData, iPos, audioType, 0, audioType.length);
			iPos += audioType.length;

			System.arraycopy(audioData, iPos, audioLen, 0, audioLen.length);
			iPos += audioLen.length;
			
			int iAudioType = ByteArrayAndInt.byteArrayToInt(audioType);
			
			//parse data length
			int iAudioLen = ByteArrayAndInt.byteArrayToInt(audioLen);

			//parse time stamp
			long lTimeStamp = ByteArrayAndLong.byteArrayToLong(timeStamp);

			if (_startStamp == 0) {
				_startStamp = lTimeStamp;
			}		
			int nAudioType = (iAudioType << 8);
			
            //parse data
			byte[] data = new byte[iAudioLen];
			// The packet must hold at least 16 plus iAudioLen bytes, or this copy throws before
			// anything is sent.
			System.arraycopy(audioData, iPos, data, 0, iAudioLen);
            try {
				int ret = _osbase.SendAudioData(data, iAudioLen, (int)(lTimeStamp - _startStamp), 0);
				if(ret < 0){
				   if(mErrReportCnt % 1000 == 0) {
				     Report2201Run reporter = new Report2201Run(-3);
				     Thread t = new Thread(reporter);
				     t.start();
				    }
				    mErrReportCnt++;
				    mErrReportCnt = mErrReportCnt%1001;
					
				  }
				} catch(Exception e) {
					e.printStackTrace();
				}
         

			// Runs whether or not the send succeeded, so debug capture sees every parsed payload.
			SaveAudioData(data, iAudioLen);
		} // end if
		
		
    }

 
    /*
     * parse video data and send to the server the run() function of Thread Class
     */
    @Override
    public void run() {
        

        while (_bRunningFlag) {

        	// judge buffer
            int iAudioQueueLength;
            AudioQueuelock.lock();
            // The size is read once, so audio that arrives while this pass drains waits for the
            // next pass, and video gets a turn on every pass.
            iAudioQueueLength = _mAudioQueue.size();
            AudioQueuelock.unlock();
            
            while (iAudioQueueLength > 0) {
            	iAudioQueueLength--;

        		AudioQueuelock.lock();
                byte[] audioData = _mAudioQueue.poll();
    			AudioQueuelock.unlock();
    			
    			ParseAudioData(audioData);
    			
            }
            
            VideoQueuelock.lock();
            // poll returns null on an empty queue, which ParseVideoData ignores.
            byte[] videoData = _mVideoQueue.poll();
            VideoQueuelock.unlock();
            
            ParseVideoData(videoData);

            try {
                // At most one video packet is sent per pass, so with this 10 ms sleep video drains
                // at under about 100 packets per second.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        _mbEndFlag = true;
    }


    /**
     * Sends a type-2201 error report with the RTMP URL, the live id and the error code. It runs on
     * its own thread so the send loop does not wait on the report call. mLiveId is null unless
     * SetErrReportInfo ran first.
     */
    class Report2201Run implements Runnable{
        private int errno;
        public Report2201Run(int err){
            errno = err;
        }


        @Override
        public void run() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("url",_rtmpUrl);
            map.put("liveid",mLiveId);
            String error = "" + errno;
            map.put("error",error);
            Integer ReportType_OpenVideoSlow = 2201;
            String cmd = MilanixSDK.getInstance().ReportErr(mLiveId, ReportType_OpenVideoSlow, map);
            Log.d("Report", "Report ret:" + cmd);
        }
    };





    private enum AVPictureType {
        AV_PICTURE_TYPE_NONE, ///< Undefined
        AV_PICTURE_TYPE_I, ///< Intra
        AV_PICTURE_TYPE_P, ///< Predicted
        AV_PICTURE_TYPE_B, ///< Bi-dir predicted
        AV_PICTURE_TYPE_S, ///< S(GMC)-VOP MPEG-4
        AV_PICTURE_TYPE_SI, ///< Switching Intra
        AV_PICTURE_TYPE_SP, ///< Switching Predicted
        AV_PICTURE_TYPE_BI, ///< BI type
    };

}
