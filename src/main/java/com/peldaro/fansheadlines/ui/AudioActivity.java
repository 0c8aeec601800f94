/*
 * Plays an article's audio and lets the user pause it, comment on it, share it and collect it,
 * with a scrolling comment barrage over the screen. getData fetches the audio record, shows its
 * thumbnail and passes its URL to a PlayerAudio that shares the seek bar, play button and time
 * label. getComment fetches comments and, when there are any, builds a DanMuView over the layout.
 * Both requests read articleid, and getData also uses player; initView sets both, so it must have
 * run before onCreate calls them. onDestroy stops the player.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonAudio;
import com.peldaro.fansheadlines.bean.JsonCollectionCallback;
import com.peldaro.fansheadlines.bean.JsonCommentList;
import com.peldaro.fansheadlines.bean.JsonSendComment;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.peldaro.fansheadlines.common.PlayerAudio;
import com.peldaro.fansheadlines.common.ShareHelper;
import com.peldaro.fansheadlines.view.DanMuView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AudioActivity extends BaseActivity {

	private ImageButton iv_back;
	private ImageView iv_play;
	private ImageView iv_bg;
	private TextView tv_newstitle;
	private SeekBar seekBar;
	private TextView tv_time;
	private ImageButton iv_comment;
	private ImageButton iv_share;
	private PlayerAudio player;
	private String articleid;
	private String shareurl;
	private String imgurl;
	private String title;
	private RelativeLayout rl_group;
	private DanMuView view;
	private EditText et;
	private ImageView iv_collection;
	private ImageView iv_barrage;
	/**
	 * Barrage toggle state. It exists before any DanMuView does, so a toggle made before comments
	 * arrive is applied when the view is created in getComment.
	 */
	private boolean danMuOpen = true;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio);
		// Keeps the keyboard hidden on entry even though the screen has a comment EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getData();
		getComment();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_play:
				// Decides by the player's live state at tap time. The icon then shows the action
				// the next tap will perform.
				if (player.mediaPlayer.isPlaying()) {
					iv_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
					player.pause();
				} else {
					iv_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
					player.play();
				}
				break;
			case R.id.iv_comment:
				intent = new Intent(this, NewsActivity.class);
				intent.putExtra("articleid", articleid);
				openActivity(CommentActivity.class, intent);
				break;
			case R.id.iv_share:
				new ShareHelper().showShare(this, title, shareurl, "本消息来自粉丝焦点", imgurl);
				break;
			case R.id.iv_collection:
				// The collect request's response is ignored here.
				ApiClient.collectionNews(this, articleid, new ApiClient.IHttpResponseCallback<JsonCollectionCallback>() {
					@Override
					public void onResponse(JsonCollectionCallback response) {
					}
				});
				break;
			case R.id.iv_barrage:
				// view is null until getComment has received a non-empty list, so only the flag
				// and icon change in that case.
				if (danMuOpen) {
					danMuOpen = false;
					iv_barrage.setImageResource(R.drawable.ic_barrage_press);
					if(view != null){
						view.setVisibility(View.GONE);
					}
				}else{
					danMuOpen = true;
					iv_barrage.setImageResource(R.drawable.ic_barrage_none);
					if(view != null){
						view.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void initView() {
		Intent intent = getIntent();
		articleid = intent.getStringExtra("articleid");
		shareurl = intent.getStringExtra("shareurl");
		imgurl = intent.getStringExtra("imgurl");
		title = intent.getStringExtra("title");

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.audio);
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		tv_newstitle = (TextView) findViewById(R.id.tv_newstitle);
		tv_newstitle.setText(title);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		// The play button and seek bar start disabled; nothing in this class enables them again,
		// and both are passed to PlayerAudio below.
		iv_play.setEnabled(false);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setEnabled(false);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_comment = (ImageButton) findViewById(R.id.iv_comment);
		iv_barrage = (ImageView) findViewById(R.id.iv_barrage);
		iv_share = (ImageButton) findViewById(R.id.iv_share);

		player = new PlayerAudio(this, seekBar, iv_play, tv_time);

		rl_group = (RelativeLayout) findViewById(R.id.rl_group);

		et = (EditText) findViewById(R.id.et);
		// The IME action is set to send so that the check below matches when the user presses the
		// keyboard's send key.
		et.setImeOptions(EditorInfo.IME_ACTION_SEND);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// The text is posted with articleid and the literal "3". The field is cleared only
				// when the response arrives, and the server's errmsg is shown as a toast.
				// Returning false leaves the editor's default handling in place.
				if (i == EditorInfo.IME_ACTION_SEND) {
					ApiClient.sendComment(AudioActivity.this, articleid, "3", et.getText().toString(), new ApiClient.IHttpResponseCallback<JsonSendComment>() {
						@Override
						public void onResponse(JsonSendComment response) {
							showToast(response.errmsg);
							et.setText("");
						}
					});
				}
				return false;
			}
		});
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_collection.setOnClickListener(this);
		iv_barrage.setOnClickListener(this);
	}

	/**
	 * On response, the thumbnail is loaded into the background with the app's shared display
	 * options, and playback of audio_url begins through the player created in initView.
	 */
	private void getData() {
		ApiClient.newsAudio(this, articleid, new ApiClient.IHttpResponseCallback<JsonAudio>() {
			@Override
			public void onResponse(JsonAudio response) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(response.data.audio_thumb, iv_bg, mAppContext.options);
				player.playUrl(response.data.audio_url);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the player when the screen is destroyed.
		player.stop();
	}

	/**
	 * Builds the barrage only for a non-empty comment list. It is 160 dp tall with a 48 dp top
	 * margin, fills the width and is added to rl_group. Its starting visibility follows danMuOpen.
	 */
	private void getComment() {
		ApiClient.commentList(this, articleid, "1", "3", true, new ApiClient.IHttpResponseCallback<JsonCommentList>() {
			@Override
			public void onResponse(JsonCommentList response) {
				if (response.data.size() != 0) {
					view = new DanMuView(AudioActivity.this, response.data);
					RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseHelper.dp2px(AudioActivity.this, 160));
					layoutParam.setMargins(0, BaseHelper.dp2px(AudioActivity.this, 48), 0, 0);
					view.setLayoutParams(layoutParam);
					view.setVisibility(danMuOpen ? View.VISIBLE : View.GONE);
					rl_group.addView(view);
					view.start();
				}
			}
		});
	}
}
