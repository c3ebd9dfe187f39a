/*
 * Implements the account tab: it reads the current session (id, token, type, name, icon, phone)
 * from ACache, shows the name and avatar, and shows or hides menu rows depending on whether the
 * user type is "1" or "2". Every clickable row goes through onClick, which opens other screens,
 * starts an update check, logs out, or switches identity. qieHuan posts the switch request,
 * rewrites both the cache and the session fields from the reply, reapplies the type-specific
 * layout, resets the push alias and broadcasts the new identity over EventBus. The photo hooks
 * inherited from PictureHandlerFragment hand a cropped picture path to resultPhotoPath, which
 * uploads it as the avatar. The fragment is registered on EventBus from onCreateView until
 * onDestroyView, so name changes and red-dot events reach the live views.
 */
package com.midalor.dakamen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.FixNickNameEventType;
import com.midalor.dakamen.bean.MyTabRedIconEventType;
import com.midalor.dakamen.bean.QiehuanBean;
import com.midalor.dakamen.bean.QiehuanDetailsBean;
import com.midalor.dakamen.bean.QiehuanShenfenEventType;
import com.midalor.dakamen.bean.UploadIconBean;
import com.midalor.dakamen.custom.ActionSheetDialog;
import com.midalor.dakamen.custom.CircleImageView;
import com.midalor.dakamen.custom.MyAlertDialog;
import com.midalor.dakamen.custom.PictureHandlerFragment;
import com.midalor.dakamen.ui.DakaDetailActivity;
import com.midalor.dakamen.ui.FixPwdActivity;
import com.midalor.dakamen.ui.LoginActivity;
import com.midalor.dakamen.ui.MakeDakaActivity;
import com.midalor.dakamen.ui.MyTopicActivity;
import com.midalor.dakamen.ui.NewAboutActivity;
import com.midalor.dakamen.ui.NewHelpActivity;
import com.midalor.dakamen.ui.UserInfoActivity;
import com.midalor.dakamen.ui.WalletActivity;
import com.midalor.dakamen.ui.WalletForUserActivity;
import com.midalor.dakamen.ui.YouHuiQuanActivity;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.AdressApi;
import com.midalor.dakamen.utils.ApiParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Set;

import org.apache.http.entity.StringEntity;

/**
 * 我的
 *
 */
public class MyFragment extends PictureHandlerFragment implements View.OnClickListener {

	/**
	 * SharedPreferences file holding the login flag; logout commits false under KEY_IS_LOGIN here.
	 */
	private static final String LOGIN_PREFERENCE = "login_preferences";
	private static final String KEY_IS_LOGIN = "isLogin";
	private CircleImageView mUserIcon;
	private RelativeLayout topic_layout;
	private ImageView photo,qiehuan;
	private TextView mUserName;
	private TextView logOut;
	private ProgressBar mProgressBar,check_bar;
	private RelativeLayout headLayout, aboutLayout, my_icon_layout,fixLayout,
							qianbaoLayout,makeDakaLayout,youhuiquanLayout,helpLayout,checkLayout;
	/**
	 * Session values loaded from ACache in onCreateView. A successful switch overwrites all of
	 * them except phone, and the click handlers and avatar upload read them, so they always
	 * describe the identity currently on screen.
	 */
	private String userId, token, userType, phone, userName, userIcon;
	/**
	 * User list from the last switch reply; only element 0 is ever read.
	 */
	private ArrayList<QiehuanDetailsBean> beans;
	private SharedPreferences mSharedPreferences;
	private  ImageView redIcon;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_my, container, false);
		ACache mCache = ACache.get(getActivity());

		// These cache keys must match the ones qieHuan writes after a switch, or a recreated view
		// would show the old identity.
		userId = mCache.getAsString("userId");
		token = mCache.getAsString("token");
		userType = mCache.getAsString("user_type");
		userName = mCache.getAsString("nick_name");
		userIcon = mCache.getAsString("user_icon");
		phone = mCache.getAsString("phone");
		// Registered here and unregistered in onDestroyView. While registered, the onEventMainThread
		// handlers receive events on the main thread.
		EventBus.getDefault().register(this);
		// Only used at logout to clear the login flag.
		mSharedPreferences = this.getActivity().getSharedPreferences(LOGIN_PREFERENCE,
				Activity.MODE_PRIVATE);
		// init must run before the type branch below, because that branch dereferences views that
		// init assigns.
		init(view);

		// Only "1" and "2" change the layout; any other value, null included, keeps the layout's
		// defaults. Only views are hidden here, because a fresh inflate starts from the defaults;
		// qieHuan must also reshow them.
		if("1".equals(userType)){
			fixLayout.setVisibility(View.GONE);//用户角色进入我的界面，隐藏修改密码功能
			qiehuan.setImageResource(R.drawable.qiehuan_user);//切换图标
		}else if("2".equals(userType)){
			qiehuan.setImageResource(R.drawable.qiehuan_daka);
			youhuiquanLayout.setVisibility(View.GONE);
			photo.setVisibility(View.GONE);
			makeDakaLayout.setVisibility(View.GONE);
		}
		//设置小红点是否显示
		String hasUnread = mCache.getAsString("redIcon_topic");
		// Only the exact string "1" shows the dot; the topic row and a switch store "" so it stays
		// hidden on the next inflate.
		if("1".equals(hasUnread)){
			redIcon.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the dot's space so the row layout does not shift.
			redIcon.setVisibility(View.INVISIBLE);
		}
		loadData();

		return view;
	}

	private void init(View v) {

		redIcon = (ImageView) v.findViewById(R.id.icon_red_point);
		mProgressBar = (ProgressBar) v.findViewById(R.id.qiehuan_progress);
		qiehuan = (ImageView) v.findViewById(R.id.qiehuan);
		logOut = (TextView) v.findViewById(R.id.logout);
		headLayout = (RelativeLayout) v.findViewById(R.id.head_layout);
		my_icon_layout = (RelativeLayout) v.findViewById(R.id.my_icon_layout);
		photo = (ImageView) v.findViewById(R.id.photo);
		aboutLayout = (RelativeLayout) v.findViewById(R.id.about_layout);
		qianbaoLayout = (RelativeLayout) v.findViewById(R.id.qianbao_layout);
		makeDakaLayout = (RelativeLayout) v.findViewById(R.id.make_daka_layout);
		youhuiquanLayout = (RelativeLayout) v.findViewById(R.id.youhuiquan_layout);
		topic_layout = (RelativeLayout) v.findViewById(R.id.topic_layout);
		helpLayout = (RelativeLayout) v.findViewById(R.id.help_layout);
		fixLayout = (RelativeLayout) v.findViewById(R.id.fix_layout);
		checkLayout = (RelativeLayout) v.findViewById(R.id.check_layout);
		mUserIcon = (CircleImageView) v.findViewById(R.id.user_icon);
		mUserName = (TextView) v.findViewById(R.id.name);
		check_bar = (ProgressBar) v.findViewById(R.id.check_progress);
		headLayout.setOnClickListener(this);
		my_icon_layout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		qianbaoLayout.setOnClickListener(this);
		makeDakaLayout.setOnClickListener(this);
		youhuiquanLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		fixLayout.setOnClickListener(this);
		checkLayout.setOnClickListener(this);
		logOut.setOnClickListener(this);
		topic_layout.setOnClickListener(this);
		qiehuan.setOnClickListener(this);
	}

	private void loadData() {
		// Uses the cached icon address and name read just above; qieHuan and the upload path
		// refresh these views themselves afterwards.
		ImageLoader.getInstance().displayImage(userIcon, mUserIcon);
		mUserName.setText(userName);

	}

	//更新检测
	private void getVersion() {
		// Auto popup is off so the listener alone decides what to show: status 0 opens the update
		// dialog, 1 to 3 show a toast. Each handled status hides check_bar, which onClick made
		// visible before calling this.
		UmengUpdateAgent.forceUpdate(getActivity());
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
					case 0: // has update
						check_bar.setVisibility(View.GONE);
						UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
						break;
					case 1: // has no update
						check_bar.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT)
								.show();
						break;
					case 2: // none wifi
						check_bar.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
								.show();
						break;
					case 3: // time out
						check_bar.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "网络出现故障", Toast.LENGTH_SHORT)
								.show();
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each id handled here was given this listener in init.
		switch (v.getId()) {
			case R.id.qiehuan://切换
				qieHuan();
				break;
			case R.id.youhuiquan_layout: // 我的优惠券
				Intent intent = new Intent(getActivity(), YouHuiQuanActivity.class);
				intent.putExtra("youhuiquan_type", "0");
				intent.putExtra("channel", "list");
				startActivity(intent);
				break;
			case R.id.qianbao_layout: // 我的钱包
				// The wallet and profile rows pick a screen by type; a type other than "1" or "2"
				// makes the click do nothing.
				if ("2".equals(userType)) {
					Intent qianbao_intent = new Intent(getActivity(), WalletActivity.class);
					startActivity(qianbao_intent);
				} else if ("1".equals(userType)) {
					Intent qianbao_intent = new Intent(getActivity(), WalletForUserActivity.class);
					startActivity(qianbao_intent);
				}
				break;
			case R.id.head_layout: // 个人信息
				if ("2".equals(userType)) {
					Intent page_intent = new Intent(getActivity(), DakaDetailActivity.class);
					page_intent.putExtra("dakaId", userId);
					page_intent.putExtra("dakaName", userName);
					page_intent.putExtra("from", "my_page");
					page_intent.putExtra("dakaImg", userIcon);
					startActivity(page_intent);
				} else if ("1".equals(userType)) {
					Intent fix_intent = new Intent(getActivity(),
							UserInfoActivity.class);
					startActivity(fix_intent);
				}
				break;
			case R.id.my_icon_layout: //上传用户头像
				// Only type "1" gets the picker; for type "2" the photo badge is hidden anyway.
				// The middle sheet item has null text and a no-op listener. Both real choices pass
				// a null ImageView because resultPhotoPath ignores it.
				if("1".equals(userType)){
					new ActionSheetDialog(getActivity()).builder()
							.setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											startCamera(null);
										}
									})
							.addSheetItem(null, null, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {

								}
							})
							.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											startAlbum(null);
										}
									}).show();
				}
				break;
			case R.id.make_daka_layout:
				//使用新建打卡页面
				Intent make_intent = new Intent(getActivity(), MakeDakaActivity.class);
				startActivity(make_intent);
				break;
			case R.id.topic_layout: //话题
				// The dot is hidden at once and its cache entry set to "", so the next
				// onCreateView also keeps it hidden until the entry becomes "1" again.
				redIcon.setVisibility(View.INVISIBLE);
				ACache.get(getActivity()).put("redIcon_topic", "");
				Intent topic_intent = new Intent(getActivity(), MyTopicActivity.class);
				startActivity(topic_intent);
				break;
			case R.id.about_layout: //关于打卡们
				Intent about_intent = new Intent(getActivity(), NewAboutActivity.class);
				startActivity(about_intent);
				break;
			case R.id.help_layout:  //帮助
				Intent help_intent = new Intent(getActivity(), NewHelpActivity.class);
				startActivity(help_intent);
				break;
			case R.id.fix_layout: //修改密码
				Intent fixPwd_intent = new Intent(getActivity(), FixPwdActivity.class);
				startActivity(fixPwd_intent);
				break;
			case R.id.check_layout: //检测更新
				// Shown here and hidden by the update listener once a result arrives.
				check_bar.setVisibility(View.VISIBLE);
				getVersion();
				break;
			case R.id.logout:
				final MyAlertDialog dialog = new MyAlertDialog(getActivity())
						.builder().setTitle("提示").setMsg("确定退出?")
						.setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
				dialog.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//退出时清空推送别名

						SharedPreferences.Editor editor = mSharedPreferences.edit();
						editor.putBoolean(KEY_IS_LOGIN, false);
						editor.commit();
						JPushInterface.setAlias(getActivity(), "", new TagAliasCallback() {

							@Override
							public void gotResult(int responseCode, String alias, Set<String> tags) {
								if (responseCode == 0) {
									Log.i("lzl", "极光推送设置 alias 成功");
								} else {
									Log.i("lzl", "极光推送设置 alias 失败");
								}

							}
						});

						//加入onProfileSignOff(); 方法，用于统计帐号登出时间
						MobclickAgent.onProfileSignOff();

						getActivity().finish();

						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
				});
				dialog.show();
				break;
			default:
				break;
		}
	}

	//切换身份
	private void qieHuan() {
		// The request asks for the opposite type: current "1" sends type "2", current "2" sends
		// "1"; any other type sends no type key at all. The spinner stays until one of the
		// callbacks hides it.
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("phone", phone);
		if ("1".equals(userType))
			builder.put("type", "2");
		else if ("2".equals(userType))
			builder.put("type", "1");
		ApiParams apiParams = builder.build();
		String jsonString = JSON.toJSONString(apiParams);
		// utf-8 is a charset every Java platform must support, so this catch is not reached in
		// practice.
		try {
			params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.app-host.example/api/v6/userTypeSwitch", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception,
										   String msg) {
						// Replies can arrive after the fragment detached; then getActivity() is
						// null and Toast or ACache would have no context, so nothing is touched.
						if (getActivity() == null) { // the user has left; there is nothing to show
							return;
						}
						Toast.makeText(getActivity(), "服务异常，请重试！", Toast.LENGTH_SHORT)
								.show();
						mProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (getActivity() == null) {
							return;
						}
						mProgressBar.setVisibility(View.GONE);
						// A result of "-1" means the server refused and its message is shown; any
						// other result is treated as success and user element 0 is taken as the
						// new identity.
						QiehuanBean detailBean = JSON.parseObject(response.result,QiehuanBean.class);
						String result = detailBean.getResult();
						if("-1".equals(result)){
							Toast.makeText(getActivity(), detailBean.getMessage(), Toast.LENGTH_SHORT).show();
						}else{
							beans = detailBean.getUser();
							ACache mCache = ACache.get(getActivity());
							// The cache is written first so other screens and later inflates read
							// the new identity. openId and the three red-dot keys become "", which
							// none of the "1" checks match, so every dot starts hidden.
							mCache.put("user_type", beans.get(0).getType());
							mCache.put("userId", beans.get(0).getUser_id());
							mCache.put("token", beans.get(0).getAccess_token());
							mCache.put("nick_name", beans.get(0).getName());
							mCache.put("user_icon", beans.get(0).getIcon());
							mCache.put("openId","");
							//切换身份界面时候，把小红点的缓存置空
							mCache.put("redIcon","");
							//切换身份时候，也把我的界面小红点缓存置为空
							mCache.put("redIcon_topic","");
							//把相见小红点也销毁
							mCache.put("redIcon_xiangjian","");

							// Fields are updated too, so later clicks and uploads use the new id
							// and token; phone is kept because the switch does not return it.
							userType = beans.get(0).getType();
							userId = beans.get(0).getUser_id();
							token = beans.get(0).getAccess_token();
							userName = beans.get(0).getName();
							userIcon = beans.get(0).getIcon();
							// Unlike onCreateView, both branches set every toggled view
							// explicitly, because the live view still carries the previous type's
							// visibility. Example: switching from "2" to "1" reshows coupons,
							// photo badge and make-daka, and hides password change.
							if("1".equals(userType)){
								fixLayout.setVisibility(View.GONE);
								qiehuan.setImageResource(R.drawable.qiehuan_user);
								youhuiquanLayout.setVisibility(View.VISIBLE);
								photo.setVisibility(View.VISIBLE);
								makeDakaLayout.setVisibility(View.VISIBLE);
							}else if("2".equals(userType)){
								qiehuan.setImageResource(R.drawable.qiehuan_daka);
								fixLayout.setVisibility(View.VISIBLE);
								youhuiquanLayout.setVisibility(View.GONE);
								photo.setVisibility(View.GONE);
								makeDakaLayout.setVisibility(View.GONE);
							}
							ImageLoader.getInstance().displayImage(userIcon, mUserIcon);
							mUserName.setText(userName);


							//切换身份成功之后，应该把推送别名设置为当前用户的id
							JPushInterface.setAlias(getActivity(),beans.get(0).getUser_id(), new TagAliasCallback(){

								@Override
								public void gotResult(int responseCode, String alias, Set<String> tags) {
									if (responseCode == 0){
										Log.i("lzl", "极光推送设置 alias 成功+usedid=") ;
									}else {
										Log.i("lzl", "极光推送设置 alias 失败") ;
									}
								}

							});

							//可以将新的身份信息，用EventBus发送给其他界面
							EventBus.getDefault().post(
									new QiehuanShenfenEventType(beans.get(0).getUser_id(), beans.get(0).getAccess_token(), beans.get(0)
											.getType()));


						}
					}
				});
	}

	//上传用户信息
	private void uploadUserAvatar(final String filepath) {
		HttpUtils http = new HttpUtils();
		// Token and user id go into the URL built by AdressApi; the file is sent as the body part
		// named "update".
		String url = AdressApi.uploadUserAvatar(token, userId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("update", new File(filepath));
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				Log.i("mylog", "开始上传");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) { // the user has left; there is nothing to show
					return;
				}
				UploadIconBean bean = JSON.parseObject(responseInfo.result,
						UploadIconBean.class);
				String result = bean.getResult();
				if ("-1".equals(result)) {
					Toast.makeText(getActivity(), bean.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "上传头像成功",
							Toast.LENGTH_SHORT).show();
					// The local file is shown instead of downloading the returned address, while
					// the cache gets the server address so the next inflate loads it through
					// ImageLoader.
					setUserImage(filepath);
					//重新选取头像，应该把之前缓存的里面的头像信息修改过来
					ACache mCache = ACache.get(getActivity());
					mCache.put("user_icon", bean.getAddress());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "上传头像失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setUserImage(String filepath) {
		// decodeFile yields null for a missing or undecodable file; then the previous avatar
		// stays.
		Bitmap bitmap = BitmapFactory.decodeFile(filepath);
		if (bitmap != null)
			mUserIcon.setImageBitmap(bitmap);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register in onCreateView; after this the handlers below cannot touch the
		// destroyed view's widgets.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Name changed elsewhere: the label and the cache are updated together so a recreated view
	 * shows the same name.
	 */
	public void onEventMainThread(FixNickNameEventType event) {
		String content = event.getMsg();
		mUserName.setText(content);
		//重新设置了用户名字，同步更新缓存
		ACache.get(getActivity()).put("nick_name", content);

	}

	/**
	 * Only the view changes here; a recreated view decides from the "redIcon_topic" cache entry
	 * instead.
	 */
	public void onEventMainThread(MyTabRedIconEventType event){
		redIcon.setVisibility(View.VISIBLE);
	}


	// 由于拍照后，相机会自动将照片自动加载到系统相册中，此处可以将照片存储到自定义目录中
	@Override
	protected String getCameraAbsolutePath() {
		// Folder on external storage where the camera hook writes its pictures.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/dakamen";
	}

	@Override
	protected void resultPhotoPath(ImageView iv, String photoPath) {
		// Every picked or captured photo becomes the avatar; the ImageView argument is not used.
		uploadUserAvatar(photoPath);
	}

	// 设置是否裁剪图片
	@Override
	protected Crop getCrop() {
		// Crop enabled so the avatar is cropped before upload.
		return new Crop().setCrop(true);// 裁剪
	}


	//加入一部分代码使MobclickAgent 方法是Fragment 页面也可以正常的统计使用时长
	@Override
	public void onResume(){
		super.onResume();
		// Page start and end use the same name "my_page" so analytics can pair them into a visit
		// duration.
		MobclickAgent.onPageStart("my_page");
	}

	@Override
	public void onPause(){
		super.onPause();
		// Must mirror onResume; an unmatched start would not close the visit.
		MobclickAgent.onPageEnd("my_page");
	}

}
