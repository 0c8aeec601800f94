/*
 * Wraps a live-streaming backend as one process-wide instance. An app first registers its package
 * and key, then initializes a user; after that, the live-show and playback calls send XML command
 * documents by HTTP POST and read back a result code plus named fields. Registration and login
 * store the encoded package key and user info in instance fields that every later command embeds,
 * and each private *SDK method refuses to send until the user flag is set. PlayerStart with a
 * callback starts a thread that polls GetLiveStatus every five seconds. Failures are reported as
 * JSON through ReportErr on worker threads.
 */
package com.milanix.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.eldaro.videoclientsdk.OSbase;
import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

public class MilanixSDK {
	
	
	/**
	 * Zero means success; negative values come either from this class's own checks or from the
	 * code parsed out of the server reply.
	 */
	public static final int RET_SUCCESED = 0;	//成功
	public static final int ERR_ERROR = -1;		//未定义的错误
	public static final int ERR_INVALID_PARAM = -2;//无效的参数
	public static final int ERR_NOT_REGIST = -3;	//未注册
	public static final int ERR_NOT_INIT_USER_INFO = -4;	//未初始化用户
	
	public static final int ERR_INVALID_PWD = -39;//密码错误
	public static final int ERR_INVALID_USR = -40;//无效的用户
	public static final int ERR_NO_OBJECT = -36;//要操作的对象不存在
	public static final int ERR_NOT_LOGIN = -97;//未登录
	public static final int ERR_LIVE_DELETE = -2;//直播已删除

	/**
	 * Returned locally whenever the HTTP exchange throws, before any reply is parsed.
	 */
	public static final int ERR_NETWORK = -201;	//网络错误 
	/**
	 * Milliseconds; SendCommand applies this one value to both the connect timeout and the read
	 * timeout.
	 */
	private static final int SOCKET_TIME_OUT = 3000;//多久不出现数据时socket会超时
	private static final int CONNECT_TIME_OUT = 3000;//网络连接握手包发送后等待多久超时
	
	/**
	 * Target of every XML command sent through SendCommand; user registration and error reports
	 * post to other paths on the same host.
	 */
	private static final String PostUrl = "http://app1.livecloud.example/";
	/**
	 * Volatile so the double-checked lock in getInstance never hands out a reference before
	 * construction is visible to other threads.
	 */
	private static volatile MilanixSDK instance=null;
	/**
	 * Posts a play-error report of type 2101 when run on its own thread. With the one-argument
	 * constructor, liveid keeps the mLiveid value read when the object was created, so later
	 * changes to mLiveid do not reach it.
	 */
	class Report2101Run implements Runnable {
		private int errno;
		private String liveid = mLiveid;
		public Report2101Run(int err) {
			errno = err;
		}
		public Report2101Run(int err, String id) {
			errno = err;
			liveid = id;
		}
		public void run() {
			// With an empty url, the getIP call inside ReportErr matches neither prefix, so the
			// name it resolves is whatever mDomainName already holds.
			HashMap<String,String> t = new HashMap<String,String>();
			t.put("url", "");
			t.put("liveid", liveid);
			String s = errno + "";
			t.put("error",s);
	    	Integer ReportType_PlayErr = 2101;
			// ReportErr is synchronized, so reports started on several threads run one after
			// another.
			String cmd = getInstance().ReportErr(liveid, ReportType_PlayErr, t);
			Log.d("Report", "Report ret:" + cmd);
		}
    };
	
	/**
	 * Same as Report2101Run but with report type 2201, and the liveid is always supplied by the
	 * caller.
	 */
	class Report2201Run implements Runnable {
		private int errno;
		private String liveid;
		public Report2201Run(int err, String id) {
			errno = err;
			liveid = id;
		}
		public void run() {
			HashMap<String,String> t = new HashMap<String,String>();
			t.put("url", "");
			t.put("liveid", liveid);
			String s = errno + "";
			t.put("error",s);
	    	Integer ReportType_OpenVideoSlow = 2201;
			String cmd = getInstance().ReportErr(liveid, ReportType_OpenVideoSlow, t);
			Log.d("Report", "Report ret:" + cmd);
		}
    };

	/**
	 * The outer null check skips locking once the instance exists; the inner check stops two
	 * threads that both passed the outer check from creating two objects.
	 */
	public static MilanixSDK getInstance() {
	       if ( instance == null ) {
	         synchronized ( MilanixSDK.class ) {
	             if ( instance == null ) {
	              instance = new MilanixSDK();
	             }
	         }
	       }
	       return instance;
	  }
	
	private  MilanixSDK(){
	}
	
	//直播信息
	public static class LiveInfo {
		public String liveid = "";
		public String rtmpaddress = "";
		public String shareurl = "";
	}
	
	//评论信息
	public static class CommentInfo {
		public String 	userid = "";
		public String	nickname = "";
		public String   url = "";
		public String   timestamp = "";
		public String   content = "";
	}
	

	
	//获取SDK的版本
	public String GetVersion() {
		// Also sent as report.version in every ReportErr payload.
		return new String("1.9.2");
	}
	
	/** 当前连接的ip.*/
	private volatile String mIp = "";
	private String mDomainName = "";
	/**
	 * The status-polling thread; its loop ends as soon as this field no longer refers to it.
	 */
	private volatile Thread mThrStatus = null;
	/**
	 * Set by RegistApp from getNetType and sent as report.network.
	 */
	private String mNetType = "unknown";

	private JsonProtocol mProtocol = new JsonProtocol();
	Gson mGson = new Gson();

	//转义xml文本中的特殊字符
	private static String escapeXml(String s) {
		// The ampersand is replaced first so entities added by the later replacements are not
		// escaped again: "a<b" becomes "a&lt;b", whereas doing & last would give "a&amp;lt;b".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	//发送xml命令
	private int SendCommand(String SendText, ReturnInfo status) {
		int ret = ERR_ERROR;
		HttpClient httpclient = new DefaultHttpClient();
		//请求超时
		httpclient.getParams().setParameter("http.connection.timeout", SOCKET_TIME_OUT);
		//读取超时
		httpclient.getParams().setParameter("http.socket.timeout", SOCKET_TIME_OUT);
		try {
		      HttpPost httppost = new HttpPost(PostUrl);
		      StringEntity myEntity = new StringEntity(SendText, "UTF8");
		      httppost.addHeader("Content-Type", "text/xml");
		      httppost.setEntity(myEntity);
		      
		      HttpResponse response = httpclient.execute(httppost);
		      HttpEntity resEntity = response.getEntity();
		      InputStreamReader isr = new InputStreamReader(resEntity.getContent(),"UTF8");
		      char[] buff = new char[1024];
		      int length = 0;
		      // Reads up to 1024 chars per pass until the stream reports end with -1.
		      while ((length = isr.read(buff)) != -1) 
		      {
		                 String strOutput = new String(buff,0,length);
		                 status.str += strOutput;
		      }
		     } catch (ClientProtocolException e) {
		       return ERR_NETWORK;
		     } catch (IOException e) {
		      return ERR_NETWORK;
		     } finally {
		       // Runs even when a catch branch returns, so the connection manager is shut down on
		       // every path.
		       if (httpclient != null) 
		             (httpclient.getConnectionManager()).shutdown();
		     }
		try {
			XMLParse xmlParse = new XMLParse(status.str);
			ret = xmlParse.GetCode();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private String pakWithBase64="";
	private String pakName="";
	private String pakWithMD5="";
	private OSbase _osbase = new OSbase();
	/**注册*/	
	public int  RegistApp(Context context,String appKey) {
		String pak = context.getPackageName();
		String myBase64 = _osbase.MyBase64Enc(pak, pak.length());
		pakWithBase64 = myBase64;
		pakName = pak;
		mNetType = getNetType(context);
	//also init pakMd5 
		pakWithMD5 = _osbase.MyMD5Encode(pak);
		
		int ret = regappkey(_osbase.MyMD5Encode(appKey), myBase64) ;
		if ( ret == 0 ) {
			isRegist = true;
		}
		return ret;
	}
	
	private boolean isRegist=false;
	private boolean isInitUser = false;
	private String  userInfo= "";
	/**初始化用户信息，用户不存在时先注册再登录*/
	public int InitUserinfoWithUserLogoData(String userid,String nickname,byte[] userhead) {
		int ret =0;
		if(userid ==null || nickname == null){
			ret =  ERR_INVALID_PARAM;
		}else if (!isRegist) {//未注册appkey
			ret =  ERR_NOT_REGIST;
		}else {
			// The encoded userid, a colon, and the package MD5; on success it is stored in
			// userInfo and embedded in every later command.
			String userInfoWithbase64 = _osbase.MyBase64Enc(userid, userid.length())+":"+pakWithMD5;
			ret = LoginSDK(pakWithBase64, userInfoWithbase64);
			
			if (ret == ERR_INVALID_USR) {
				ret = RegistUserSDK(userid, pakName, nickname, userhead);
				if ( ret == RET_SUCCESED) {
					ret = LoginSDK(pakWithBase64, userInfoWithbase64);
				}
			}
			if (ret==RET_SUCCESED){
				isInitUser = true;
				userInfo =  userInfoWithbase64;
			}else {
				isInitUser = false;
			}
		}
		return ret;
	}
	

	/**开始直播*/
	public int StartLiveShow(String liveTitle,LiveInfo liveInfo) {
		int ret =0;
		ret =  StartLiveShowSDK(liveTitle,liveInfo);
		return ret;
	}
	
	/**结束直播*/
	public int StopLiveShow(String liveid ,boolean isRecord) {
		// The server receives the flag as the text "true" or "false".
		String record="false";
		int ret =0;
		if(isRecord){
			record = "true";
		}
		
		ret = StopLiveShowSDK(liveid,record);
		return ret;
	}
	
	/**获取推流地址*/
	public int GetApplicationUrl(String liveid,ReturnInfo pushurl) {
		int ret =0;
		ret = GetApplicationUrlSDK(liveid,pushurl);
		return ret;
	}
	
	/**开始播放*/
	public int PlayerStart(String liveid,ReturnInfo liveurl) {
		int ret =0;
		ret = PlayerStartSDK(liveid,liveurl);
		return ret;
	}
	
	/**结束播放*/
	public int PlayerStop(String liveid) {
		int ret =0; 
		// isStarted is cleared first so the polling loop exits at its next check. interrupt wakes
		// it from sleep, and nulling mThrStatus makes its identity check fail.
		isStarted = false;
		if(null != mThrStatus){
			if(mThrStatus.isAlive()){
				mThrStatus.interrupt();
				mThrStatus = null;
			}
		}
		
		ret = PlayerStopSDK(liveid);
		return ret;
	}
	
	public interface PlayerCallback {
		/**
		 * PlayerStart passes ERR_LIVE_DELETE here.
		 */
		public void OnErrorInfo(int code); // -2  直播已删除
	}
	
	private PlayerCallback mCallBack;
	/**开始播放,状态回调函数*/
	public int PlayerStart(String liveid,ReturnInfo liveurl,PlayerCallback cb) {
		int ret =0;
		ret = PlayerStartSDK(liveid,liveurl);
		if( ret != 0 ){
			Report2101Run r = new Report2101Run(ERR_LIVE_DELETE, liveid);//上报播放错误
	    	new Thread(r).start();
		}else if ( null != cb ){
			this.mLiveid = liveid;
			this.mCallBack = cb; 
			this.isStarted = true;
			this.mVideoStatus = liveurl.status;
			try{
				Log.i("SDK", "PlayerStart thread");
				if(null == mThrStatus)
				{
					mThrStatus = new Thread(new Runnable () {
						@Override
						public void run() {
							boolean notifydelete = false;
							// Keeps running only while playback is marked started and this thread
							// is still the one held in mThrStatus, so a replaced or cleared
							// reference ends the loop.
							while(isStarted && mThrStatus == Thread.currentThread()){
								try {

									// An interrupt only cuts the five-second sleep short; the loop
									// then rechecks its condition.
									Thread.sleep(1000 * 5); 
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
								//循环执行的语句  
								ReturnInfo status = new ReturnInfo();
								int ret = getInstance().GetLiveStatus(mLiveid, status);
								Log.i("SDK", "Status:" + status.str);
								Log.i("SDK", "VideoStatus:" + mVideoStatus);
								// Fires when the status call succeeded, the server status is no
								// longer "live", and the status recorded at start was "on". For
								// example, start status "on" and a later reply of "ended" give one
								// callback with -2. notifydelete stops any repeat for the life of
								// this thread.
								if ( ret == 0 && !status.str.equals("live")&& mVideoStatus.equals("on")) {
									if ( null != mCallBack  && !notifydelete) {
										Log.i("SDK", "Live deleted CB");
										mCallBack.OnErrorInfo(ERR_LIVE_DELETE);
										notifydelete = true;
									}
								}
								
								
							}
							// Only the thread still held in mThrStatus clears the flag, so an
							// older thread ending cannot stop a newer session.
							if (mThrStatus == Thread.currentThread())
								isStarted = false;
						}
					});
					mThrStatus.start();  
				}
			}catch(IllegalThreadStateException e){
			}
		}
		return ret;
	}
	
	/**
	 * The status field read from the PlayerStartSDK reply; the poller compares it with "on".
	 */
	private String mVideoStatus = ""; 
	private boolean isStarted = false;
	private String mLiveid = "";
	//注册下你的app，获取key
	private int regappkey(String str_app,String str_key) {
		int ret= 0;
		String SendText = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
				+"<nvr command=\"regappkey\">\r\n"
				+"<appkey>"+str_app+"</appkey>\r\n"
				+"<bundleid>"+str_key+"</bundleid>\r\n"
				+"</nvr>\r\n";
		ReturnInfo status = new ReturnInfo();
		ret=SendCommand(SendText,status);
		return ret;
	}

	//登录。
	private int LoginSDK( String str_key1,String userinfo) {
		int ret=0;
		String SendText = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
				+"<nvr command=\"LoginSDK\">\r\n"
				+"<key>"+str_key1+"</key>\r\n"
				+"<userInfo>"+userinfo+"</userInfo>\r\n"
				+"</nvr>\r\n";
		ReturnInfo status = new ReturnInfo();
		ret=SendCommand(SendText,status);
		return ret;
	}
	
	/**
	 * Writes one multipart text part: a boundary line, disposition and type headers, a blank line,
	 * the UTF-8 bytes of data, and a CRLF. The boundary must match the one declared in
	 * RegistUserSDK's Content-Type header.
	 */
	private void setDataOutputStream(DataOutputStream dos,String name ,String data) throws IOException{
		String end="\r\n";
		String twoHyphens="--";
		String boundary="******";
		String CHARSET="utf-8";
		dos.writeBytes(twoHyphens+boundary+end);
		dos.writeBytes("Content-Disposition: form-data; name=\""+name+"\""+end);
		dos.writeBytes("Content-Type: text/"+"plain"+"; charset="+CHARSET+end);
		dos.writeBytes(end); 
	      
		byte[] ts = data.getBytes("UTF-8");
		dos.write(ts, 0, ts.length);
	      
		dos.writeBytes(end);
	}
	
	//注册一个用户
	private int RegistUserSDK(String userid,String pak,String nickName,byte[] userlogoData) {
		String PostsImagesUrl = "http://app1.livecloud.example/RegistUserSDK.php";
		String end="\r\n";
		String twoHyphens="--";
		String boundary="******";
		String CHARSET="utf-8";
		ReturnInfo status = new ReturnInfo();
		HttpURLConnection httpURLConnection=null;
		try    //创建URL对象
		{

			String ui = userid+":"+pak;
			String userInfo ="";
			String user_str=_osbase.MyBase64Enc(ui, ui.length());
			userInfo=user_str; 
			URL url=new URL(PostsImagesUrl);
			//建立连接
			httpURLConnection=(HttpURLConnection)url.openConnection();
			
			// Chunked mode streams the body without first buffering it to compute a
			// Content-Length, whatever the picture size.
			httpURLConnection.setChunkedStreamingMode(128*1024);// 128K
			
			
			//设置连接属性
			httpURLConnection.setDoInput(true);//打开输入流，以便从服务器获取数据
			httpURLConnection.setDoOutput(true);//打开输出流，以便向服务器提交数据
			httpURLConnection.setUseCaches(false);//使用Post方式不能使用缓存
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			
			httpURLConnection.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
			DataOutputStream dos=new DataOutputStream(httpURLConnection.getOutputStream());
			dos.writeBytes(twoHyphens+boundary+end);
			dos.writeBytes("Content-Disposition: form-data; name=\"userInfo\""+end);
			dos.writeBytes("Content-Type: text/"+"plain"+"; charset="+CHARSET+end);
			dos.writeBytes(end); 
		      
	         //write stream data
			dos.writeBytes(userInfo);
			dos.writeBytes(end);
		      
			setDataOutputStream(dos, "key", pakWithBase64);
			setDataOutputStream(dos, "nickname", nickName);
			
			if ( null != userlogoData ) {
				dos.writeBytes(twoHyphens+boundary+end);
				String picFileName = "pic.jpg";
				dos.writeBytes("Content-Disposition: form-data; name=\"picture\"; filename=\""+picFileName+"\""+end);
				dos.writeBytes("Content-Type: multipart/form-data; charset="+CHARSET+end);
				 
				dos.writeBytes(end);
	             dos.write(userlogoData, 0, userlogoData.length);// 头像图片数据
				dos.writeBytes(end);
			}
			
			// The closing delimiter is the boundary with a trailing "--", which ends the form.
			dos.writeBytes(twoHyphens+boundary+twoHyphens+end);
			dos.flush();//写缓存
		       
			//get return data
			InputStream is=httpURLConnection.getInputStream();//调用getInputStream时会自动将POST数据发送给服务器
			InputStreamReader isr=new InputStreamReader(is,"utf-8");
			char[] buff = new char[1024];
			int length = 0;
			while ((length = isr.read(buff)) != -1) 
			{
				String strOutput = new String(buff,0,length);
	            status.str += strOutput;
			}
			dos.close();
		    is.close();
		}
		catch(Exception e){
			e.printStackTrace();
			return ERR_NETWORK;
		} 
		finally  {
			if(httpURLConnection!=null)
			httpURLConnection.disconnect();
		}
		int ret = ERR_ERROR;
		try {
			XMLParse xmlParse = new XMLParse(status.str);
			ret = xmlParse.GetCode();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	    return ret;
	}
	
	//开始一个新的直播。
	private int StartLiveShowSDK(String tittle,LiveInfo linfo) {
		int ret =0;
		if (tittle==null || linfo==null) ret =  ERR_INVALID_PARAM;
		else if (!isInitUser) {//未初始化用户
			ret =  ERR_NOT_INIT_USER_INFO;
		}else {
			String SendText = 
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
					+"<nvr command=\"StartLiveShowSDK\">\r\n"
					+"<key>"+pakWithBase64+"</key>\r\n"
					+"<userInfo>"+userInfo+"</userInfo>\r\n"
					+"<livetitle>"+escapeXml(tittle)+"</livetitle>\r\n"
					+"<screensize>0</screensize>\r\n"
					+"</nvr>\r\n";
			ReturnInfo status = new ReturnInfo();
			
			ret=SendCommand(SendText,status);
			if(ret != 0) {
				Report2201Run r = new Report2201Run(ERR_LIVE_DELETE, linfo.liveid);//上报播放错误
		    	new Thread(r).start();
			}else {
				try {
					XMLParse xmlParse = new XMLParse(status.str);
					// status is reused as the output holder for GetValue, so each lookup
					// overwrites its str.
					if (xmlParse.GetValue("liveid",status)) {
						linfo.liveid = status.str;
						if (xmlParse.GetValue("rtmpaddress",status)) {
							linfo.rtmpaddress = status.str;
							if (xmlParse.GetValue("shareurl",status)) 
								linfo.shareurl=status.str;
						}
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	//结束一个新的直播。
	private int StopLiveShowSDK(String liveid,String isRecord) {
		int ret =0;
		
		if (liveid==null || isRecord ==null) ret =  ERR_INVALID_PARAM;
		else if (!isInitUser) {//未初始化用户
			ret =  ERR_NOT_INIT_USER_INFO;
		}else {
			String SendText = 
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
					+"<nvr command=\"StopLiveShowSDK\">\r\n"
					+"<key>"+pakWithBase64+"</key>\r\n"
					+"<userInfo>"+userInfo+"</userInfo>\r\n"
					+"<liveid>"+escapeXml(liveid)+"</liveid>\r\n"
					+"<isrecord>"+isRecord+"</isrecord>\r\n"
					+"</nvr>\r\n";
			ReturnInfo status = new ReturnInfo();
			
			ret=SendCommand(SendText,status);
		}
		return ret;
	}

	//获取推流地址
	public int GetApplicationUrlSDK(String liveid,ReturnInfo pushurl) {
		int ret =0;		
		if (liveid==null || pushurl==null ) ret =  ERR_INVALID_PARAM;
		else if (!isInitUser) {//未初始化用户
			ret =  ERR_NOT_INIT_USER_INFO;
		}else {			
			String SendText = 
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
					+"<nvr command=\"GetApplicationUrlSDK\">\r\n"
					+"<key>"+pakWithBase64+"</key>\r\n"
					+"<userInfo>"+userInfo+"</userInfo>\r\n"
					+"<liveid>"+escapeXml(liveid)+"</liveid>\r\n"
					+"</nvr>\r\n";
			ReturnInfo status = new ReturnInfo();
			
			ret=SendCommand(SendText,status);
			if(ret == 0) {
				
				try {
					XMLParse xmlParse = new XMLParse(status.str);
					if (xmlParse.GetValue("pushUrl",status)) 
						pushurl.str = status.str;
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
	//开始播放。
	private int PlayerStartSDK(String liveid,ReturnInfo liveurl) {
		int ret =0;		
		if (liveid==null || liveurl == null) ret =  ERR_INVALID_PARAM;
		else if (!isInitUser) {//未初始化用户
			ret =  ERR_NOT_INIT_USER_INFO;
		}else {			
			String SendText = 
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
					+"<nvr command=\"PlayerStartSDK\">\r\n"
					+"<key>"+pakWithBase64+"</key>\r\n"
					+"<userInfo>"+userInfo+"</userInfo>\r\n"
					+"<liveid>"+escapeXml(liveid)+"</liveid>\r\n"
					+"</nvr>\r\n";
			ReturnInfo status = new ReturnInfo();
			ret=SendCommand(SendText,status);
			if(ret == 0) {
				try {
					XMLParse xmlParse = new XMLParse(status.str);
					if (xmlParse.GetValue("liveurl",status)) {
						liveurl.str = status.str;
						if (xmlParse.GetValue("status",status)) {
							liveurl.status = status.str;
							if (xmlParse.GetValue("screensize",status)) 
								liveurl.screensize = status.str;
						}
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	//结束播放。
	private int PlayerStopSDK(String liveid ) {
		int ret =0;
		if (liveid==null) ret =  ERR_INVALID_PARAM;
		else if (!isInitUser) {//未初始化用户
			ret =  ERR_NOT_INIT_USER_INFO;
		}else {			
			String SendText = 
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
					+"<nvr command=\"PlayerStopSDK\">\r\n"
					+"<key>"+pakWithBase64+"</key>\r\n"
					+"<userInfo>"+userInfo+"</userInfo>\r\n"
					+"<liveid>"+escapeXml(liveid)+"</liveid>\r\n"
					+"</nvr>\r\n";
			ReturnInfo status = new ReturnInfo();
			ret=SendCommand(SendText,status);
		}
		return ret;
	}
	
	/**
	 * Uses a separate ReturnInfo for the exchange, so the caller's status.str receives only the
	 * status field and never the raw reply.
	 */
	public int GetLiveStatus(String liveid,ReturnInfo status) {
		int ret =0;		
		if (liveid==null || status == null) ret =  ERR_INVALID_PARAM;
		else if (!isInitUser) {//未初始化用户
			ret =  ERR_NOT_INIT_USER_INFO;
		}else {			
			String SendText = 
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
					+"<nvr command=\"GetLiveStatus\">\r\n"
					+"<key>"+pakWithBase64+"</key>\r\n"
					+"<userInfo>"+userInfo+"</userInfo>\r\n"
					+"<liveid>"+escapeXml(liveid)+"</liveid>\r\n"
					+"</nvr>\r\n";
			ReturnInfo param = new ReturnInfo();
			ret=SendCommand(SendText,param);
			if(ret == 0) {
				try {
					XMLParse xmlParse = new XMLParse(param.str);
					if (xmlParse.GetValue("status",param)) 
						status.str = param.str;
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns "unknown" when there is no active network or its type is neither Wi-Fi nor mobile.
	 * Mobile subtypes map to "2G", "3G" or "4G".
	 */
	private String getNetType(Context context) {
		ConnectivityManager connectMgr= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		 NetworkInfo info = connectMgr.getActiveNetworkInfo(); 
		 String netType = "unknown";
		 if (info == null) {
			 return netType;
		 }
		 if ( info .getType() == ConnectivityManager.TYPE_WIFI)  
	     {  
			 netType="wifi";
	     }else if (info.getType () == android.net.ConnectivityManager.TYPE_MOBILE) 
	     { 
	    	String _strSubTypeName = info .getSubtypeName(); 
	    	
	        Log.e("cocos2d-x", "Network getSubtypeName : " + _strSubTypeName); 
	 
	        // TD-SCDMA   networkType is 17 
	        int networkType = info .getSubtype(); 
	        switch (networkType) 
	        { 
	        case TelephonyManager.NETWORK_TYPE_GPRS: 
	        case TelephonyManager.NETWORK_TYPE_EDGE: 
	        case TelephonyManager.NETWORK_TYPE_CDMA:  
	        case TelephonyManager.NETWORK_TYPE_1xRTT: 
	        case TelephonyManager.NETWORK_TYPE_IDEN: 
	              netType =  "2G"; 
	              break ; 
	        case TelephonyManager.NETWORK_TYPE_UMTS: 
	        case TelephonyManager.NETWORK_TYPE_HSDPA: 
	        case TelephonyManager.NETWORK_TYPE_HSPA: 
	        case TelephonyManager.NETWORK_TYPE_HSUPA: 
	        case TelephonyManager.NETWORK_TYPE_EVDO_0: 
	        case TelephonyManager.NETWORK_TYPE_EVDO_A: 
	        case TelephonyManager.NETWORK_TYPE_EVDO_B: 
	        case TelephonyManager.NETWORK_TYPE_EHRPD: 
	        case TelephonyManager.NETWORK_TYPE_HSPAP: 
	              netType =  "3G"; 
	              break ; 
	        case TelephonyManager.NETWORK_TYPE_LTE: 
	              netType =  "4G"; 
	              break ; 
	        default : 
	           // Subtype codes not listed above fall back to the subtype name: "WCDMA" gives "3G",
	           // and any other name is returned as it is.
	           if (_strSubTypeName.equalsIgnoreCase( "TD-SCDMA" ) 
	                || _strSubTypeName.equalsIgnoreCase( "WCDMA" ) 
	                 || _strSubTypeName.equalsIgnoreCase( "CDMA2000" )) 
	           {  
	               netType =  "3G"; 
	           } else  
	           { 
	                 netType = _strSubTypeName; 
	           } 
	              break ;           
	     } 
	 }

	 return netType;		 
}
	

	public void getIP(String url) {
		int tmpIdex = url.indexOf("http://");
		if(tmpIdex!=-1) {
			mDomainName = url.substring(tmpIdex+7, url.length());
			tmpIdex=mDomainName.indexOf("/");
			if(tmpIdex!=-1)
				mDomainName= mDomainName.substring(0, tmpIdex);
		}else {
			tmpIdex = url.indexOf("rtmp://");
			if(tmpIdex!=-1) {
				mDomainName = url.substring(tmpIdex+7, url.length());
				tmpIdex=mDomainName.indexOf("/");
				if(tmpIdex!=-1)
					mDomainName= mDomainName.substring(0, tmpIdex);
			}
		}
		new Thread(getIpRun).start();
	}
	/**
	 * Stores the resolved address in mIp, or sets it to the empty string if resolution throws.
	 */
	Runnable getIpRun=new Runnable()
	{
		@Override
		public void run() {

			try {

				InetAddress a = InetAddress.getByName(mDomainName);
				mIp =a.getHostAddress();
			} catch (Exception e) {
				e.printStackTrace();
				mIp = "";

			}				
		}};

	/**
	 * Synchronized so the reset and polling of mIp are not interleaved between concurrent reports.
	 * A failed resolution leaves mIp empty, so the wait runs its full 500 passes. It then fills a
	 * report from stored registration, user and network data, serializes it with Gson, posts it,
	 * and returns the text that HTTP.POST gives back.
	 */
	public synchronized String ReportErr(String liveid,Integer type,HashMap<String, String> info) {
		mIp = "";
		String url =info.get("url");
		getIP(url);
		int cnt =0;
		//等待域名解析完成，最多约5秒
		while( mIp.length() == 0) {
			cnt++;
			
			if(cnt >500)
				break;
			
			try{
			    Thread.sleep(10);
			}  catch(Exception err){
			     err.printStackTrace();
			}
		}
		JsonProtocol.Report report = mProtocol.getReportObj();
		report.key = pakWithBase64;
		report.version = GetVersion();
		report.osversion = android.os.Build.VERSION.RELEASE;
		report.type = type;
		report.userInfo = userInfo;
		report.network = mNetType;
		// A copy, so adding hostip does not change the caller's map.
		report.msg = new HashMap<String, String>(info);
		report.msg.put("hostip", mIp);
		String tmp = " ";
		report.ip = tmp;
		String cmd = mGson.toJson(report);
		String t = HTTP.POST("http://app1.livecloud.example/v2/sdk/report",cmd);
		return t;
	}



}
