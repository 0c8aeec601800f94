package com.peldaro.ifensiapp.ui.fans;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.view.BadgeView;

import de.greenrobot.event.EventBus;

/**
 * 粉头条--粉头条
 *
 */
public class FansActivity extends IFBaseActivity implements View.OnClickListener, IOnClickOkListener {
	private FragmentManager mFragmentManager;
	private Fragment mFragments[] = new Fragment[4];
	private RadioButton radioButtons[] = new RadioButton[4];
	private TextView mTvHeader;// 头部标题
	private ImageButton mIbBack;
	private ImageView mIvPost;// 添加话题 创建活动
	private ImageView mIvAdd;// 添加加群
	private TextView mTvManage;// 群管理
	private BadgeView mBvTopic;
	private BadgeView mBvEvent;
	private int mTopic, mEvent, mTotal = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fans_add:// 添加粉团
			if (!new UserInfo(this).isLogin()) {
				openActivity(LoginActivity.class, null);
			} else {
				Intent in = new Intent();
				in.putExtra("groupid", ConstantValues.GROUPID);
				openActivity(IDoActivity.class, in);
			}
			break;

		case R.id.ib_fans_back:// 返回
			finish();
			break;

		case R.id.iv_fans_write:// 添加话题 创建活动
			if (mFragments[1] != null && mFragments[1].isVisible()) {
				Intent in = new Intent();
				in.putExtra("groupid", ConstantValues.GROUPID);
				openActivity(PostTopicActivity.class, in);
			}
			if (mFragments[2] != null && mFragments[2].isVisible()) {
				// 粉头条跳转到创建活动
				Intent intent = new Intent(this, PostEventActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.rb_fans: // 粉头条
			selectTab(0);
			break;

		case R.id.rb_topic: // 粉话题
			selectTab(1);
			break;
		case R.id.rb_event: // 粉活动
			selectTab(2);
			break;
		case R.id.rb_wish: // 粉心愿
			selectTab(3);
			break;

		default:
			break;
		}
	}

	private void setTitleLayout(int index) {
		mTvManage.setVisibility(View.GONE);
		mIvPost.setVisibility(View.GONE);
		mIvAdd.setVisibility(ConstantValues.ISCHECK ? View.GONE : View.VISIBLE);
		switch (index) {
		case 0:
			// 管理员可见
			mTvManage.setVisibility(ConstantValues.ISADMIN ? View.VISIBLE : View.GONE);
			break;
		case 1: // 话题
			// 记录当前时间戳
			InfoConfig.setData(this, "TIME" + ConstantValues.GROUPID, (System.currentTimeMillis() / 1000) + "");
			// 重置话题未读数
			InfoConfig.setData(this, "Topic" + ConstantValues.GROUPID, "0");
			mIvPost.setVisibility(ConstantValues.ISCHECK ? View.VISIBLE : View.GONE);
			mTotal = mTotal - mTopic;
			mTopic = 0;
			InfoConfig.setData(this, "Total" + ConstantValues.GROUPID, mTotal > 0 ? mTotal + "" : "0");
			mBvTopic.setBadgeCount(0);
			break;
		case 2:
			// 当前时间戳
			InfoConfig.setData(this, "TIME" + ConstantValues.GROUPID, (System.currentTimeMillis() / 1000) + "");
			// 重置活动未读数
			InfoConfig.setData(this, "Event" + ConstantValues.GROUPID, "0");
			mIvPost.setVisibility(ConstantValues.ISADMIN ? View.VISIBLE : View.GONE);
			mTotal = mTotal - mEvent;
			mEvent = 0;
			InfoConfig.setData(this, "Total" + ConstantValues.GROUPID, mTotal > 0 ? mTotal + "" : "0");
			mBvEvent.setBadgeCount(0);
			break;

		default:
			break;
		}
	}

	// 初始化粉团相关消息数量
	private void initBadgeView() {
		String huatiNum = InfoConfig.getData(this, "Topic" + ConstantValues.GROUPID, "");
		String eventNum = InfoConfig.getData(this, "Event" + ConstantValues.GROUPID, "");
		try {
			mTopic = Integer.parseInt(huatiNum);
			mEvent = Integer.parseInt(eventNum);
			mTotal = Integer.parseInt(InfoConfig.getData(this, "Total" + ConstantValues.GROUPID, ""));
		} catch (Exception e) {
		}
		mBvTopic.setBadgeCount(mTopic);
		mBvEvent.setBadgeCount(mEvent);
	}

	/**
	 * 刷新话题与活动未读数量
	 */
	public void onEventMainThread(IFEvent.IFFansSaveMsgEvent event) {
		initBadgeView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans_fans);
		EventBus.getDefault().register(this);
	}

	@Override
	public void initView() {
		mTvHeader = (TextView) findViewById(R.id.tv_fans_header);
		mTvManage = (TextView) findViewById(R.id.tv_fans_manage);
		mIbBack = (ImageButton) findViewById(R.id.ib_fans_back);
		mIvAdd = (ImageView) findViewById(R.id.iv_fans_add);

		radioButtons[0] = (RadioButton) findViewById(R.id.rb_fans); // 粉头条
		radioButtons[1] = (RadioButton) findViewById(R.id.rb_topic); // 粉话题
		radioButtons[2] = (RadioButton) findViewById(R.id.rb_event); // 粉活动
		radioButtons[3] = (RadioButton) findViewById(R.id.rb_wish); // 粉心愿

		// 添加小红点
		mBvTopic = new BadgeView(this);
		mBvTopic.setTargetView(radioButtons[1]);
		mBvEvent = new BadgeView(this);
		mBvEvent.setTargetView(radioButtons[2]);

		mIvPost = (ImageView) findViewById(R.id.iv_fans_write);

		mFragmentManager = getSupportFragmentManager();
		// 加载Title

		selectTab(getIntent().getIntExtra("index", 0));

		setResImage();
	}

	private void setResImage() {
		mIvAdd.setImageResource(R.drawable.vw_fans_add_group);
		mIbBack.setImageResource(R.drawable.vw_back);
		mIvPost.setBackgroundResource(R.drawable.vw_fans_write_event);
		radioButtons[0].setBackgroundResource(R.drawable.iv_fans_fans);
		radioButtons[1].setBackgroundResource(R.drawable.iv_fans_topic);
		radioButtons[2].setBackgroundResource(R.drawable.iv_fans_event);
		radioButtons[3].setBackgroundResource(R.drawable.iv_fans_wish);
	}

	private void releaseRes() {
		releaseBackground(mIvAdd, mIbBack, mIvPost, radioButtons[0], radioButtons[1], radioButtons[2], radioButtons[3]);
	}

	private void selectTab(int postion) {
		setTitleLayout(postion);
		RadioButton mButton;
		Fragment fragment;
		FragmentTransaction ft = mFragmentManager.beginTransaction();

		if (postion == 0) {
			// 名称
			mTvHeader.setText(ConstantValues.GROUPNAME);
			if (mFragments[postion] == null)
				mFragments[0] = new FansFragment();
		} else if (postion == 1) {
			// 名称
			mTvHeader.setText(R.string.fans_topic);
			if (mFragments[postion] == null)
				mFragments[1] = new TopicFragment();
		} else if (postion == 2) {
			// 名称
			mTvHeader.setText(R.string.menu_campaign);
			if (mFragments[postion] == null)
				mFragments[2] = new FansEventFragment();
		} else {
			// 名称
			mTvHeader.setText(R.string.fans_wish);
			if (mFragments[postion] == null)
				mFragments[3] = new WishFragment();
		}

		for (int i = 0; i < mFragments.length; i++) {
			fragment = mFragments[i];
			mButton = radioButtons[i];
			if (fragment != null && !fragment.isAdded()) {
				ft.add(R.id.fl_fans, fragment);
			}
			if (i == postion) {
				mButton.setChecked(true);
				if (fragment != null) {
					ft.show(fragment);
				}
			} else {
				mButton.setChecked(false);
				if (fragment != null) {
					ft.hide(fragment);
				}
			}
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	public void setListener() {
		mIbBack.setOnClickListener(this);
		mIvPost.setOnClickListener(this);
		mIvAdd.setOnClickListener(this);
		radioButtons[1].setOnClickListener(this);
		radioButtons[2].setOnClickListener(this);
		radioButtons[0].setOnClickListener(this);
		radioButtons[3].setOnClickListener(this);
	}

	@Override
	public void getData() {
		initBadgeView();
		Intent in = getIntent();
		int type = in.getIntExtra("type", 0);
		if (type == 1) {
			mIvAdd.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);// 解除注册
		releaseRes();
		super.onDestroy();
	}

	@Override
	public void onClickOk() {
		// 话题页
		if (mFragments[1] != null && mFragments[1].isVisible()) {
			mIvPost.setVisibility(ConstantValues.ISCHECK ? View.VISIBLE : View.GONE);
		}
		// 活动页
		if (mFragments[2] != null && mFragments[2].isVisible()) {
			mIvPost.setVisibility(ConstantValues.ISADMIN ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onFailed() {
	}
}
