/*
 * Wraps each server call the app makes in a static method. Each method builds a RequestParams
 * form, sends it through one shared AsyncHttpClient and decodes the reply with Gson. Most calls
 * add a _secdata field produced by XXTEA.encrypt from the AppContext value, and several also add
 * appid, memberid, did or profile fields read from that same AppContext. Each parsing handler
 * extends BaseHttpResponseHandler, calls its onSuccess first, parses the body into a bean, and
 * falls back to a freshly built bean when Gson yields null. In most calls a bean whose result is 1
 * goes to the caller's IHttpResponseCallback, and anything else shows a Toast or ends silently.
 * Two download methods write to external storage, and the app package is opened only after its
 * signatures match the installed app.
 */
package com.peldaro.fansheadlines.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.app.AppContext;
import com.peldaro.fansheadlines.bean.JsonAudio;
import com.peldaro.fansheadlines.bean.JsonCamaign;
import com.peldaro.fansheadlines.bean.JsonCamaignJoin;
import com.peldaro.fansheadlines.bean.JsonChangeInfo;
import com.peldaro.fansheadlines.bean.JsonCollection;
import com.peldaro.fansheadlines.bean.JsonCollectionCallback;
import com.peldaro.fansheadlines.bean.JsonCommentList;
import com.peldaro.fansheadlines.bean.JsonFeedback;
import com.peldaro.fansheadlines.bean.JsonHot;
import com.peldaro.fansheadlines.bean.JsonHotSearch;
import com.peldaro.fansheadlines.bean.JsonImg;
import com.peldaro.fansheadlines.bean.JsonLogin;
import com.peldaro.fansheadlines.bean.JsonMoreNews;
import com.peldaro.fansheadlines.bean.JsonMoreStar;
import com.peldaro.fansheadlines.bean.JsonMyReply;
import com.peldaro.fansheadlines.bean.JsonNews;
import com.peldaro.fansheadlines.bean.JsonNewsCommon;
import com.peldaro.fansheadlines.bean.JsonOtherLogin;
import com.peldaro.fansheadlines.bean.JsonRegister;
import com.peldaro.fansheadlines.bean.JsonSearch;
import com.peldaro.fansheadlines.bean.JsonSendComment;
import com.peldaro.fansheadlines.bean.JsonSendReply;
import com.peldaro.fansheadlines.bean.JsonSms;
import com.peldaro.fansheadlines.bean.JsonSpecial;
import com.peldaro.fansheadlines.bean.JsonStar;
import com.peldaro.fansheadlines.bean.JsonStarNews;
import com.peldaro.fansheadlines.bean.JsonTodayTrends;
import com.peldaro.fansheadlines.bean.JsonVideo;
import com.peldaro.fansheadlines.bean.JsonVote;
import com.peldaro.fansheadlines.bean.JsonWelcome;
import com.peldaro.fansheadlines.common.XXTEA;
import com.peldaro.fansheadlines.xlistview.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.Header;

/**
 * 服务器API客户端
 */
public class ApiClient {
	
	/**
	 * The one AsyncHttpClient shared by every request in this class. It starts null and is created
	 * on first use by getClientInstance, so callers should always go through that method and not
	 * read this field directly.
	 */
	private static AsyncHttpClient clientInstance = null;
	
	/**
	 * Page size sent as limit by newsList, hotList, specialList, starnewsList, camaignList and
	 * collectionList. starList takes its limit from the caller, and myReply, moreStar, moreNews
	 * and commentList pass their own literal sizes (15, 30, 30 and 100).
	 */
	public static final int LIMIT = 15;
	
	private static String httpGet(String url, Context context){
		String result = "";
		ApiClient.getClientInstance().get(context, url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});
		return result;
	}
	
	private static String httpPost(String url,Context context, RequestParams params){
		String result = "";
		getClientInstance().post(context, url, params, new BaseHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {				
				System.out.println("result:"+result);
			}

		});
		return result;
	}
	
	/**
	 * Builds the shared client lazily using double-checked locking. The outer null test skips the
	 * lock once the client exists. The inner test stops a thread that was waiting on the lock from
	 * replacing the instance the first thread already created.
	 */
	public static AsyncHttpClient getClientInstance(){
		if(clientInstance == null){
			// The lock is taken on the AsyncHttpClient class object, so any other code that
			// synchronizes on that class contends with this creation step.
			synchronized(AsyncHttpClient.class){
				if(clientInstance == null){
					clientInstance = new AsyncHttpClient();
				}
			}
		}
		return clientInstance;
	}

	/**
	 * Returns parsed unless it is null, in which case it returns fallback. The handlers need this
	 * because Gson's fromJson returns null for an empty body, which would otherwise overwrite the
	 * pre-built bean and make the following result check throw a NullPointerException.
	 */
	private static <T> T orDefault(T parsed, T fallback) {
		return parsed != null ? parsed : fallback;
	}

	/**
	 * 欢迎页接口
	 */
	public static void welcome(final Context context,final IHttpResponseCallback<JsonWelcome> callback) {
		// Fetches launch data by sending only the action launchinfo and _secdata. It is a POST to
		// the focus module endpoint (m=focus, c=api_2_4), which most content calls in this class
		// share.
		RequestParams params = new RequestParams();
		params.put("a", "launchinfo");
		// AppContext is reached through getApplicationContext, so context may be an Activity or
		// any other Context, as long as the application object is an AppContext; otherwise this
		// cast throws ClassCastException.
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		// The loopj client sends the request asynchronously and this method returns at once. The
		// parsed reply can reach the caller only through callback, never as a return value.
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						// The base handler's onSuccess runs before the body is parsed, so whatever
						// it does with the raw reply happens even when the JSON later turns out to
						// be unusable.
						super.onSuccess(statusCode, headers, result);
						// Built before parsing so that a JsonSyntaxException or a null from Gson
						// still leaves a non-null bean for the result test below.
						JsonWelcome jsonWelcome = new JsonWelcome();
						Gson gson = new Gson();
						try {
							jsonWelcome = orDefault(gson.fromJson(result, JsonWelcome.class), jsonWelcome);
						} catch (JsonSyntaxException e) {
							// Malformed JSON is only printed. Control then falls through to the
							// result check using the default bean.
							e.printStackTrace();
						}
						// Only result 1 counts as success. For any other value, including whatever
						// a default bean carries after a parse failure, the user sees the generic
						// error_data toast and callback is not called.
						if (jsonWelcome.result == 1) {
							callback.onResponse(jsonWelcome);
						} else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
							
							
					}
				});
	}

	/**
     * 资讯列表接口
     */
	public static void newsList(final Context context,int start,final IHttpResponseCallback<JsonNews> callback) {
		// Requests one page of the main news list. start comes from the caller and limit is always
		// LIMIT, so a call with start 0 asks the server for the first page with limit 15.
		RequestParams params = new RequestParams();
		params.put("a", "newslist");
		params.put("limit", LIMIT);
		// start is passed through exactly as given; this method does no arithmetic on it, so the
		// caller must compute the value for the next page.
		params.put("start", start);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonNews jsonNews = new JsonNews();
						Gson gson = new Gson();
						try {
							jsonNews = orDefault(gson.fromJson(result, JsonNews.class), jsonNews);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonNews.result == 1) {
							callback.onResponse(jsonNews);
						} else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	
	
	/**
	 * 热门资讯接口
	 */
	public static void hotList(final Context context,int start,final IHttpResponseCallback<JsonHot> callback) {
		// Same request shape as newsList but with the action hotlist, so paging works the same way
		// through start and LIMIT.
		RequestParams params = new RequestParams();
		params.put("a", "hotlist");
		params.put("limit", LIMIT);
		params.put("start", start);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonHot jsonHot = new JsonHot();
						Gson gson = new Gson();
						try {
							jsonHot = orDefault(gson.fromJson(result, JsonHot.class), jsonHot);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// The unbraced if covers only the callback line below it; the else toast
						// handles every result other than 1.
						if (jsonHot.result == 1)
							callback.onResponse(jsonHot);
						else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 *  解析普通文章
	 */
	public static void newsCommon(final Context context,String articleid, final IHttpResponseCallback<JsonNewsCommon> callback) {
		// Loads one ordinary article by articleid with the action newsdata. testnews sends an
		// identical form to a different host.
		RequestParams params = new RequestParams();
		params.put("a", "newsdata");
		params.put("articleid", articleid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonNewsCommon jsonNewsCommon = new JsonNewsCommon();
						Gson gson = new Gson();
						try {
							// The reply is decoded as JsonNewsCommon. A body that is empty or
							// malformed leaves the default instance in place, which then fails the
							// result check.
							jsonNewsCommon = orDefault(gson.fromJson(result, JsonNewsCommon.class), jsonNewsCommon);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonNewsCommon.result == 1) {
							callback.onResponse(jsonNewsCommon);
						} else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 解析视频类型资讯
	 */
	public static void newsViode(final Context context,String articleid, final IHttpResponseCallback<JsonVideo> callback) {
		// Loads a video-type article by articleid with the action video and decodes the reply as
		// JsonVideo. Like the other article loaders, it sends no paging fields.
		RequestParams params = new RequestParams();
		params.put("a", "video");
		params.put("articleid", articleid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonVideo jsonVideo = new JsonVideo();
						Gson gson = new Gson();
						try {
							jsonVideo = orDefault(gson.fromJson(result, JsonVideo.class), jsonVideo);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonVideo.result == 1) {
							callback.onResponse(jsonVideo);
						} else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	
	public static void newsAudio(final Context context,String articleid, final IHttpResponseCallback<JsonAudio> callback) {
		// Audio counterpart of the article loaders: the action audio, one articleid, the reply
		// decoded as JsonAudio, and the same error_data toast for any result other than 1.
		RequestParams params = new RequestParams();
		params.put("a", "audio");
		params.put("articleid", articleid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonAudio jsonAudio = new JsonAudio();
						Gson gson = new Gson();
						try {
							jsonAudio = orDefault(gson.fromJson(result, JsonAudio.class), jsonAudio);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonAudio.result == 1) {
							callback.onResponse(jsonAudio);
						} else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 解析图文类型资讯
	 */
	public static void newsImg(final Context context,String articleid, final IHttpResponseCallback<JsonImg> callback) {
		// Image-and-text article loader using the action imagedata. Its success and failure
		// handling matches newsCommon except for the bean type.
		RequestParams params = new RequestParams();
		params.put("a", "imagedata");
		params.put("articleid", articleid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonImg jsonImg = new JsonImg();
						Gson gson = new Gson();
						try {
							jsonImg = orDefault(gson.fromJson(result, JsonImg.class), jsonImg);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonImg.result == 1) {
							callback.onResponse(jsonImg);
						} else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}


	/**
	 * 专题列表接口
	 */
	public static void specialList(final Context context,String topicid,int startid,final IHttpResponseCallback<JsonSpecial> callback) {
		// Lists the articles of one topic. topicid selects the topic, the startid argument is sent
		// under the key start, and limit is LIMIT.
		RequestParams params = new RequestParams();
		params.put("a", "topiclist");
		params.put("topicid", topicid);
		params.put("start", startid);
		params.put("limit", LIMIT);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonSpecial jsonSpecial = new JsonSpecial();
						Gson gson = new Gson();
						try {
							jsonSpecial = orDefault(gson.fromJson(result, JsonSpecial.class), jsonSpecial);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonSpecial.result == 1) {
							callback.onResponse(jsonSpecial);
						} else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 列出全部明星功能接口
	 */
	public static void starList(final Context context,int start,int limit,final IHttpResponseCallback<JsonStar> callback) {
		// Unlike the other list calls, this one sends the caller's limit argument as the page
		// size, together with the action starsrank.
		RequestParams params = new RequestParams();
		params.put("a", "starsrank");
		params.put("limit", limit);
		params.put("start", start);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonStar jsonStar = new JsonStar();
						Gson gson = new Gson();
						try {
							jsonStar = orDefault(gson.fromJson(result, JsonStar.class), jsonStar);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonStar.result == 1) {
							callback.onResponse(jsonStar);
						} else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 明星资讯列表接口
	 */
	public static void starnewsList(final Context context,int start,String starid,final IHttpResponseCallback<JsonStarNews> callback) {
		// Articles for one star, selected by starid and paged by start with limit LIMIT. The
		// signature takes start before starid, the opposite order to specialList, where the id
		// comes first.
		RequestParams params = new RequestParams();
		params.put("a", "starsarticle");
		params.put("starid", starid);
		params.put("start", start);
		params.put("limit", LIMIT);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonStarNews jsonStarNews = new JsonStarNews();
						Gson gson = new Gson();
						try {
							jsonStarNews = orDefault(gson.fromJson(result, JsonStarNews.class), jsonStarNews);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonStarNews.result == 1) {
							callback.onResponse(jsonStarNews);
						} else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 明星-活动资讯列表接口
	 */
	public static void camaignList(final Context context,int start,final IHttpResponseCallback<JsonCamaign> callback) {
		// Activity list paged by start and LIMIT with the action activitylist; the result is
		// parsed as JsonCamaign.
		RequestParams params = new RequestParams();
		params.put("a", "activitylist");
		params.put("limit", LIMIT);
		params.put("start", start);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonCamaign json = new JsonCamaign();
						Gson gson = new Gson();
						try {
							json = orDefault(gson.fromJson(result, JsonCamaign.class), json);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (json.result == 1) {
							callback.onResponse(json);
						} else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 参与活动
	 */
	public static void camaignSingle(final Context context,String aid,final IHttpResponseCallback<JsonCamaign> callback) {
		// Sends the action joinactivity for activity aid. The reply is decoded as JsonCamaignJoin
		// rather than the JsonCamaign type named in the callback parameter.
		RequestParams params = new RequestParams();
		params.put("a", "joinactivity");
		params.put("aid", aid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonCamaignJoin json = new JsonCamaignJoin();
						Gson gson = new Gson();
						try {
							json = orDefault(gson.fromJson(result, JsonCamaignJoin.class), json);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// On result 1 the toast shows the server's errmsg field. Any other result
						// produces no message.
						if (json.result == 1) {
							Toast.makeText(context, json.errmsg, Toast.LENGTH_SHORT).show();
						} 
					}
				});
	}


	/**
	 * 收藏列表接口
	 */
	public static void collectionList(final Context context,int start,XListView xListView,final IHttpResponseCallback<JsonCollection> callback) {
		// Lists the member's saved items on the member module endpoint (m=member). appid and
		// memberid are read from AppContext at call time, so the values sent are whatever those
		// fields hold at that moment.
		RequestParams params = new RequestParams();
		params.put("a", "collection_show");
		params.put("limit", LIMIT);
		params.put("start", start);
		params.put("appid", ((AppContext) context.getApplicationContext()).appid);
		params.put("memberid", ((AppContext) context.getApplicationContext()).memberid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=member&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonCollection jsonCollection = new JsonCollection();
						Gson gson = new Gson();
						try {
							jsonCollection = orDefault(gson.fromJson(result, JsonCollection.class), jsonCollection);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonCollection.result == 1)
							callback.onResponse(jsonCollection);
						else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * 收藏新闻
	 */
	public static void collectionNews(final Context context,String contentid,final IHttpResponseCallback<JsonCollectionCallback> callback) {
		// Saves one item, identified by contentid, with a fixed type of 3 for the current memberid
		// and appid.
		RequestParams params = new RequestParams();
		params.put("a", "add_collection");
		params.put("type", "3");
		params.put("memberid", ((AppContext) context.getApplicationContext()).memberid);
		params.put("appid", ((AppContext) context.getApplicationContext()).appid);
		params.put("contentid", contentid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=member&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonCollectionCallback jsonCollection = new JsonCollectionCallback();
						Gson gson = new Gson();
						try {
							jsonCollection = orDefault(gson.fromJson(result, JsonCollectionCallback.class), jsonCollection);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// There are three outcomes. Result 1 shows collection_succeed, 501 shows
						// error_collection_2, and every other result, including a parse failure,
						// shows error_collection.
						if (jsonCollection.result == 1) {
							Toast.makeText(context, R.string.collection_succeed, Toast.LENGTH_SHORT).show();
						} else if (jsonCollection.result == 501) {
							Toast.makeText(context, R.string.error_collection_2, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.error_collection, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	

	public static void loginAuths() {

	}
	
	/**
	 * 登陆接口
	 */
	public static void login(final Context context,String password,String email,final IHttpResponseCallback<JsonLogin> callback) {
		// Sends password and email with the action login to the member endpoint over https.
		// register and findpswd also use https; the other fixed endpoints here use http.
		RequestParams params = new RequestParams();
		params.put("a", "login");
		params.put("password", password);
		params.put("email", email);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "https://v2.api.newsfeed.example/index.php?m=member&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonLogin loginJson = new JsonLogin();
						Gson gson = new Gson();
						try {
							loginJson = orDefault(gson.fromJson(result, JsonLogin.class), loginJson);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (loginJson.result == 1) {
							callback.onResponse(loginJson);
						} else {
							// On failure the toast text is the server's error_msg field. After a
							// parse failure, it is whatever error_msg a default JsonLogin holds.
							Toast.makeText(context, loginJson.error_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * callback接口
	 */
	public static void outherLogin(final Context context,String token,String openid,String expires_in,int type,final IHttpResponseCallback<JsonOtherLogin> callback) {
		// Forwards the caller's token, openid, expires_in and integer type with the action
		// callback. It also sends appid and the did field from AppContext.
		RequestParams params = new RequestParams();
		params.put("a", "callback");
		params.put("token", token);
		params.put("openid", openid);
		params.put("expires_in", expires_in);
		params.put("appid", ((AppContext) context.getApplicationContext()).appid);
		params.put("did", ((AppContext) context.getApplicationContext()).did);
		params.put("type", type);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=member&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonOtherLogin otherJson = new JsonOtherLogin();
						Gson gson = new Gson();
						try {
							otherJson = orDefault(gson.fromJson(result, JsonOtherLogin.class), otherJson);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (otherJson.result == 1) {
							callback.onResponse(otherJson);
						} else {
							// This reply reports failure through its msg field, not the error_msg
							// field that the login and register beans use.
							Toast.makeText(context, otherJson.msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 注册接口
	 */
	public static void register(final Context context,String nick,String password,String email,String id_code,final IHttpResponseCallback<JsonRegister> callback) {
		// Creates an account with the action register. The argument named email is sent under the
		// key mobile, and appid is added from AppContext.
		RequestParams params = new RequestParams();
		params.put("a", "register");
		params.put("nick", nick);
		params.put("password", password);
		params.put("mobile", email);
		params.put("id_code", id_code);
		params.put("appid", ((AppContext) context.getApplicationContext()).appid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "https://v2.api.newsfeed.example/index.php?m=member&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonRegister registerJson = new JsonRegister();
						Gson gson = new Gson();
						try {
							registerJson = orDefault(gson.fromJson(result, JsonRegister.class), registerJson);
						
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (registerJson.result == 1) {
							callback.onResponse(registerJson);
						} else {
							Toast.makeText(context, registerJson.error_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取验证码接口
	 */
	public static void getCode(final Context context,String nick,String type,String mobile,final IHttpResponseCallback<JsonSms> callback) {
		// The action member_sms is fixed in the URL's query (m=mobile) rather than sent as an a
		// form field. The form therefore carries only nick, type, mobile and _secdata.
		RequestParams params = new RequestParams();
		params.put("nick", nick);
		params.put("type", type);
		params.put("mobile", mobile);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=mobile&c=api_2_4&a=member_sms", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonSms smsJson = new JsonSms();
						Gson gson = new Gson();
						try {
							smsJson = orDefault(gson.fromJson(result, JsonSms.class), smsJson);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (smsJson.result == 1) {
							callback.onResponse(smsJson);
						} else {
							Toast.makeText(context, smsJson.error_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	public static void getCode2(final Context context,String mobile,String type,final IHttpResponseCallback<JsonSms> callback) {
		// Uses the same SMS endpoint as getCode but sends no nick and fixes fp_type at 1. The
		// reply is parsed and reported exactly as in getCode.
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("mobile", mobile);
		params.put("fp_type", "1");
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=mobile&c=api_2_4&a=member_sms", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonSms smsJson = new JsonSms();
						Gson gson = new Gson();
						try {
							smsJson = orDefault(gson.fromJson(result, JsonSms.class), smsJson);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (smsJson.result == 1) {
							callback.onResponse(smsJson);
						} else {
							Toast.makeText(context, smsJson.error_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 重置密码确认接口
	 */
	public static void findpswd(final Context context,String mobile,String password,String id_code,final IHttpResponseCallback<JsonSms> callback) {
		// Submits password for mobile together with id_code through the action update_password
		// over https. It reuses JsonSms as the reply type.
		RequestParams params = new RequestParams();
		params.put("a", "update_password");
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("id_code", id_code);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "https://v2.api.newsfeed.example/index.php?m=member&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonSms smsJson = new JsonSms();
						Gson gson = new Gson();
						try {
							smsJson = orDefault(gson.fromJson(result, JsonSms.class), smsJson);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (smsJson.result == 1) {
							callback.onResponse(smsJson);
						} else {
							Toast.makeText(context, smsJson.error_msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 评论列表
	 */
	public static void commentList(final Context context,String contentid,String isreply,String moduleid,boolean isDanmu ,final IHttpResponseCallback<JsonCommentList> callback) {
		// Fetches comments with a GET instead of a POST, so the loopj client appends these params
		// to the URL's query string. limit is fixed at 100 and no start is sent, so only one batch
		// is requested.
		RequestParams params = new RequestParams();
		params.put("contentid", contentid);
		params.put("isreply", isreply);
		params.put("limit", 100);
		params.put("appid", ((AppContext) context.getApplicationContext()).appid);
		params.put("moduleid", moduleid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().get(context, "http://v2.api.newsfeed.example/index.php?m=comment&c=api_2_4&a=commentlist", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonCommentList commentListJson = new JsonCommentList();
						Gson gson = new Gson();
						try {
							commentListJson = orDefault(gson.fromJson(result, JsonCommentList.class), commentListJson);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// When isDanmu is true, a result other than 1 shows nothing; when it is
						// false, error_data is shown. The anonymous handler can read isDanmu
						// because the parameter is effectively final.
						if (commentListJson.result == 1) {
							callback.onResponse(commentListJson);
						} else if (!isDanmu){
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 发表评论
	 */
	public static void sendComment(final Context context,String contentid,String content,final IHttpResponseCallback<JsonSendComment> callback) {
		RequestParams params = new RequestParams();
		System.out.println("contentid" + contentid);
		System.out.println("moduleid3");
		System.out.println("content" + content);
		System.out.println("memberid" + ((AppContext) context.getApplicationContext()).memberid);
		System.out.println("username" + ((AppContext) context.getApplicationContext()).nikename);
		System.out.println("headface" + ((AppContext) context.getApplicationContext()).headface);
		System.out.println("appid" + ((AppContext) context.getApplicationContext()).appid);
		
		
		// Sends the comment as a GET with moduleid fixed at 3. The author's memberid, nikename
		// (sent as username), headface and appid all come from AppContext.
		params.put("contentid", contentid);
		params.put("moduleid", 3);
		params.put("content", content);
		params.put("memberid", ((AppContext) context.getApplicationContext()).memberid);
		params.put("username", ((AppContext) context.getApplicationContext()).nikename);
		params.put("headface", ((AppContext) context.getApplicationContext()).headface);
		params.put("appid", ((AppContext) context.getApplicationContext()).appid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().get(context, "http://v2.api.newsfeed.example/index.php?m=comment&c=api_2_4&a=add_comment", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonSendComment  sendCommentJson = new JsonSendComment();
						Gson gson = new Gson();
						try {
							sendCommentJson = orDefault(gson.fromJson(result, JsonSendComment.class), sendCommentJson);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (sendCommentJson.result == 1) {
							callback.onResponse(sendCommentJson);
						} else {
							// On failure the toast shows the server's errmsg field from
							// JsonSendComment.
							Toast.makeText(context, sendCommentJson.errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 评论回复列表
	 */
	public static void replyList(){
		
	}
	
	/**
	 * 回复
	 */
	public static void sendReply(final Context context,String commentid,String tomemberid,String tousername,String content,final IHttpResponseCallback<JsonSendReply> callback){
		// Replies to comment commentid, addressed to tomemberid and tousername. It is again a GET
		// whose params land in the query string, with the sender's identity taken from AppContext.
		RequestParams params = new RequestParams();
		params.put("commentid", commentid);
		params.put("content", content);
		params.put("tomemberid", tomemberid);
		params.put("tousername", tousername);
		params.put("memberid", ((AppContext) context.getApplicationContext()).memberid);
		params.put("username", ((AppContext) context.getApplicationContext()).nikename);
		params.put("headface", ((AppContext) context.getApplicationContext()).headface);
		params.put("appid", ((AppContext) context.getApplicationContext()).appid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().get(context, "http://v2.api.newsfeed.example/index.php?m=comment&c=api_2_4&a=add_reply", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonSendReply sendReplyJson = new JsonSendReply();
						Gson gson = new Gson();
						try {
							sendReplyJson = orDefault(gson.fromJson(result, JsonSendReply.class), sendReplyJson);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// Only result 1 is acted on. Any other result, or a body that does not
						// parse, ends without any message.
						if (sendReplyJson.result == 1) {
							callback.onResponse(sendReplyJson);
						}
					}
				});

	}

	/**
	 *  热门搜索
	 */
	public static void hotSearch(final Context context,final IHttpResponseCallback<JsonHotSearch> callback) {
		// Sends only the action hotsearch. No _secdata is added, as with search, moreStar,
		// moreNews, vote and feedback.
		RequestParams params = new RequestParams();
		params.put("a", "hotsearch");
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonHotSearch jsonHotSearch = new JsonHotSearch();
						Gson gson = new Gson();
						try {
							jsonHotSearch = orDefault(gson.fromJson(result, JsonHotSearch.class), jsonHotSearch);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonHotSearch.result == 1) {
							callback.onResponse(jsonHotSearch);
							
						}
					}
				});
	}

	/**
	 * 明星搜索
	 */
	public static void search(final Context context,String cname, final IHttpResponseCallback<JsonSearch> callback) {
		// Star search by cname with submit set to 1. moreStar and moreNews use the same starsearch
		// action but replace submit with starmore or newsmore.
		RequestParams params = new RequestParams();
		params.put("a", "starsearch");
		params.put("submit", "1");
		params.put("cname", cname);
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonSearch jsonSearch = new JsonSearch();
						Gson gson = new Gson();
						try {
							jsonSearch = orDefault(gson.fromJson(result, JsonSearch.class), jsonSearch);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonSearch.result == 1) {
							callback.onResponse(jsonSearch);

						}
					}
				});
	}

	/**
	 * 明星搜索更多明星
	 */
	public static void moreStar(final Context context,String cname, final IHttpResponseCallback<JsonMoreStar> callback) {
		// Expanded star results: the starmore flag with a fixed limit of 30, which is twice LIMIT.
		// No start is sent.
		RequestParams params = new RequestParams();
		params.put("a", "starsearch");
		params.put("starmore", "1");
		params.put("limit", 30);
		params.put("cname", cname);
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonMoreStar jsonMoreStar = new JsonMoreStar();
						Gson gson = new Gson();
						try {
							jsonMoreStar = orDefault(gson.fromJson(result, JsonMoreStar.class), jsonMoreStar);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonMoreStar.result == 1) {
							callback.onResponse(jsonMoreStar);

						}
					}
				});
	}

	/**
	 * 搜索更多新闻
	 */
	public static void moreNews(final Context context,String cname, final IHttpResponseCallback<JsonMoreNews> callback) {
		// Expanded news results for cname, using the newsmore flag and the same fixed limit of 30.
		RequestParams params = new RequestParams();
		params.put("a", "starsearch");
		params.put("newsmore", "1");
		params.put("limit", 30);
		params.put("cname", cname);
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonMoreNews jsonMoreNews = new JsonMoreNews();
						Gson gson = new Gson();
						try {
							jsonMoreNews = orDefault(gson.fromJson(result, JsonMoreNews.class), jsonMoreNews);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonMoreNews.result == 1) {
							callback.onResponse(jsonMoreNews);

						}
					}
				});
	}

	/**
	 * vote接口
	 */
	public static void vote(final Context context,String articleid,String type, final IHttpResponseCallback<JsonVote> callback) {
		// Records a vote of the given type on articleid. The did field from AppContext is sent
		// under the key uuid.
		RequestParams params = new RequestParams();
		params.put("a", "vote");
		
		params.put("articleid", articleid);
		params.put("type", type);
		params.put("uuid", ((AppContext) context.getApplicationContext()).did);
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonVote jsonVote = new JsonVote();
						Gson gson = new Gson();
						try {
							jsonVote = orDefault(gson.fromJson(result, JsonVote.class), jsonVote);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// On success, vote_succeed is shown before the bean is passed on, so the
						// toast appears even if the callback then throws. Any other result shows
						// error_vote.
						if (jsonVote.result == 1) {
							Toast.makeText(context, R.string.vote_succeed, Toast.LENGTH_SHORT).show();
							callback.onResponse(jsonVote);
						} else {
							Toast.makeText(context, R.string.error_vote, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 意见反馈
	 */
	public static void feedback(final Context context,String content,final IHttpResponseCallback<JsonFeedback> callback) {
		// Posts to a different module and version (m=topic, c=api_2_3, a=report, type=5 in the
		// query). The body carries only content and appid.
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("appid", ((AppContext) context.getApplicationContext()).appid);
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=topic&c=api_2_3&a=report&type=5", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonFeedback jsonFeedback = new JsonFeedback();
						Gson gson = new Gson();
						try {
							jsonFeedback = orDefault(gson.fromJson(result, JsonFeedback.class), jsonFeedback);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonFeedback.result == 1) {
							callback.onResponse(jsonFeedback);
						} else {
							Toast.makeText(context, jsonFeedback.errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 我的回复列表
	 */
	public static void myReply(final Context context,int start, final IHttpResponseCallback<JsonMyReply> callback) {
		// Fetches the member's comments with the action member_comment as a GET. The page size is
		// the literal 15, which equals LIMIT, and no memberid is sent in the form.
		RequestParams params = new RequestParams();
		params.put("a", "member_comment");
		params.put("start", start);
		params.put("limit", 15);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		
		getClientInstance().get(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonMyReply jsonMyReply = new JsonMyReply();
						Gson gson = new Gson();
						try {
							jsonMyReply = orDefault(gson.fromJson(result, JsonMyReply.class), jsonMyReply);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonMyReply.result == 1) {
							callback.onResponse(jsonMyReply);
						}
					}
				});

	}

	/**
	 * 修改用户信息接口
	 */
	public static void changeInfo(final Context context,String key,String value, final IHttpResponseCallback<JsonChangeInfo> callback) {
		System.out.println("key"+key);
		System.out.println("value"+value);
		RequestParams params = new RequestParams();
		params.put("a", "edit_info");
		// The gender key is mapped to a code. A value equal to the literal compared here is sent
		// as 1, and any other value, including an empty string, is sent as 2. Every other key is
		// sent with its value unchanged. key must not be null, and value must not be null when key
		// is gender, because equals is called on them.
		if(key.equals("gender")){
				if(value.equals("男")){
					params.put(key, "1");
				}else{
					params.put(key, "2");
				}
			
		}else{
			params.put(key, value);
		}
		
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=member&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonChangeInfo jsonChangeInfo = new JsonChangeInfo();
						Gson gson = new Gson();
						try {
							jsonChangeInfo = orDefault(gson.fromJson(result, JsonChangeInfo.class), jsonChangeInfo);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonChangeInfo.result == 1) {
							callback.onResponse(jsonChangeInfo);
						}
					}
				});

	}

	/**
	 * 修改用户头像
	 */
	public static void changeHead(final Context context,final File file, final IHttpResponseCallback<JsonChangeInfo> callback) {
		// Uploads a new avatar. Putting a File into RequestParams makes the loopj client send the
		// form as multipart, with the file under headface.
		RequestParams params = new RequestParams();
		
	
		params.put("a", "edit_headface");
		
		try {
			
			// If the file cannot be opened, the FileNotFoundException is printed and the request
			// still goes out with only a and _secdata.
			params.put("headface", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=member&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonChangeInfo jsonChangeInfo = new JsonChangeInfo();
						Gson gson = new Gson();
						try {
							jsonChangeInfo = orDefault(gson.fromJson(result, JsonChangeInfo.class), jsonChangeInfo);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonChangeInfo.result == 1) {
							callback.onResponse(jsonChangeInfo);
						}
					}
				});

	}

	/**
	 * 获取今日动态
	 */
	public static void todayTrends(final Context context,
			final IHttpResponseCallback<JsonTodayTrends> callback) {
		// Loads notice info with the action noticeinfo. Only result 1 reaches the callback, and
		// other outcomes produce no message.
		RequestParams params = new RequestParams();
		params.put("a", "noticeinfo");
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonTodayTrends jsonTodayTrends = new JsonTodayTrends();
						Gson gson = new Gson();
						try {
							jsonTodayTrends = orDefault(gson.fromJson(result, JsonTodayTrends.class), jsonTodayTrends);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonTodayTrends.result == 1) {
							callback.onResponse(jsonTodayTrends);
						}
					}
				});

	}

	/**
	 * upShare
	 */
	public static void shareCallback(final Context context,String articleid) {
		// Posts articleid with the action shareup. The reply goes only to the base handler;
		// nothing is parsed or reported to the user.
		RequestParams params = new RequestParams();
		params.put("articleid", articleid);
		params.put("a", "shareup");
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v2.api.newsfeed.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
					}
				});

	}

	/**
	 * 下载图片
	 */
	public static void download(final Context context,final String fileurl) {
		// The target file is named with the current time in milliseconds plus .jpg, inside the
		// FenSiJiaoDian folder on external storage, so each call normally gets a new name.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "FenSiJiaoDian" + File.separator
				+ new Date().getTime() + ".jpg";
		final File file = new File(path);

		RequestParams params = new RequestParams();
		params.put("fileurl", fileurl);

		// FileAsyncHttpResponseHandler streams the response body into file. fileurl is both the
		// request URL and a query param on this GET.
		ApiClient.getClientInstance().get(context,fileurl, params, new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// The toast shows the path of the file the handler wrote, which is the file
				// created above.
				Toast.makeText(context, "已保存到：" + file.getPath(), Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 下载app
	 */
	public static void downloadapp(final Context context,final String url) {
		// Unlike download, this always saves to the same fixed APK name in the FenSiJiaoDian
		// folder, so each update overwrites the previous file.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "FenSiJiaoDian" + File.separator
				+ "fansHeadlines" + ".apk";
		final File file = new File(path);

		RequestParams params = new RequestParams();
		params.put("fileurl", url);

		ApiClient.getClientInstance().get(context, url, params, new FileAsyncHttpResponseHandler(file) {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {				
				// A success callback with no file on disk is still reported as a failed update.
				if (!file.exists()) {
					Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// The package must pass isSignedLikeInstalled before it is opened. A file that
				// fails the check is deleted and the update is reported as failed.
				if (!isSignedLikeInstalled(context, file)) {
					file.delete();
					Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// An ACTION_VIEW intent with the package-archive MIME type and a file URI for the
				// downloaded path asks the system to open the APK.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(
						Uri.parse("file://" + file.toString()),
						"application/vnd.android.package-archive");
				context.startActivity(i);				
			}

		});

	}

	/**
	 * Returns true only when the archive declares this app's own package name and its signatures
	 * equal the installed app's. Arrays.equals compares the two Signature arrays element by
	 * element in order, so both the count and each entry must agree. For example, an installed app
	 * with one signature fails against an archive that lists two.
	 */
	private static boolean isSignedLikeInstalled(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		// A null archive, null or empty signatures, or a different package name each return false
		// before the installed app is consulted.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be found, the check returns false.
			return false;
		}
	}

	/**
	 *  测试接口
	 */
	public static void testnews(final Context context,String articleid, final IHttpResponseCallback<JsonNewsCommon> callback) {
		// Same newsdata form and handling as newsCommon, but sent to a separate test host instead
		// of the main API host.
		RequestParams params = new RequestParams();
		params.put("a", "newsdata");
		params.put("articleid", articleid);
		params.put("_secdata", XXTEA.encrypt(((AppContext) context.getApplicationContext()).getSecDataValue()));
		getClientInstance().post(context, "http://v1.testnews.example/index.php?m=focus&c=api_2_4", params,
				new BaseHttpResponseHandler(context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						super.onSuccess(statusCode, headers, result);
						JsonNewsCommon jsonNewsCommon = new JsonNewsCommon();
						Gson gson = new Gson();
						try {
							jsonNewsCommon = orDefault(gson.fromJson(result, JsonNewsCommon.class), jsonNewsCommon);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (jsonNewsCommon.result == 1) {
							callback.onResponse(jsonNewsCommon);
						} else {
							Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Single-method callback through which each call hands over its parsed bean. It is invoked
	 * only on the success path and never carries an error, so failures reach the caller only as
	 * toasts or not at all.
	 */
	public static interface IHttpResponseCallback<T> {
		void onResponse(T o);
	}
	
	

}
