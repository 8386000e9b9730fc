/*
 * Shows a five-page intro pager whose last page offers phone login, phone sign-up, and QQ, WeChat
 * or Weibo sign-in. onCreate builds the pages and wires their buttons. It registers the device
 * when no deviceId is cached, and it asks whether sign-up needs an invite code. Every server reply
 * arrives in handler by msg.what and updates deviceId or networkState, or moves to another screen.
 * Third-party sign-in runs in this order: onClick sets shareMedia, then startOauth, then
 * shareAuthListener, which fetches the profile for userInfoAuthListener, which fills user and
 * calls checkBindPhone. Results from the platform apps reach Umeng through onActivityResult.
 */
package com.lanrovik.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.LanrovikApi;
import com.lanrovik.util.BitmapRecycler;
import com.lanrovik.util.DeviceIdProvider;
import com.lanrovik.util.SharedPreferencesUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * @Description 使用指导界面，手机注册，QQ，微信，新浪微博登录
 *
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager = null;
    View pageOne, pageTwo, pageThree, pageFour, pageFive;
	Animation logoAnimation;

    // 保存当前滑动页面位置
    private int currentIndex = -1;
    // 网络连接状态，-1未连接，0需要邀请码，1不需要邀请码
    private int networkState = 0;
    // 设备码
    protected String imei;
    int screenWidth;
    int screenHeight;
    private String model, osVersion;
    private String deviceId;
    /**
     * Built by userInfoAuthListener and passed as a Parcelable when handler case 21 opens the
     * phone-binding sign-up.
     */
    private User user;
    // 指示点
    private ImageView indicator1, indicator2, indicator3, indicator4,
            indicator5;
    /**
     * Read by GuidePagerAdapter.getPageTitle by position, so it needs one entry per page in the
     * same order.
     */
    private ArrayList<String> tabTitles;

	private ProgressDialog progressDialog;

	// 友盟分享的接口实例
	private UMShareAPI shareApi;
	// 三方登陆的平台资源标示
	private SHARE_MEDIA shareMedia;
	// 三方登陆的平台跳转按钮
	private LinearLayout weiboLayout, weixinLayout, qqLayout;

    /**
     * The Callback runs on the Looper of the creating thread, which is the UI thread. Returning
     * false lets Handler's own handleMessage run afterwards as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
				// "YES" means an invite code is required (0), and any other non-null string means
				// none is needed (1). A null obj leaves the state as it was.
				case 27:// 是否需要邀请码
					if (msg.obj != null) {
						if (((String) msg.obj).equals("YES")) {
							networkState = 0;
						} else {
							networkState = 1;
						}
					}
					break;
				// The raw reply string is forwarded as httpResult, and finish() drops the guide
				// from the back stack.
				case 6:// 点击登录成功
                {
                    AppLogger.debug("Login", "succeed+" + msg.obj);
                    Intent intent = new Intent(GuideActivity.this,
                            MainTabActivity.class);
                    intent.putExtra("httpResult", (String) msg.obj);
                    startActivity(intent);
                    finish();
                    break;
                }
                case 19:{// 设备注册成功
                    // The id is cached in the "deviceId" preferences, where Enter and Login read it, so
                    // later launches skip postDevice in onCreate. commit() writes synchronously.
                    deviceId = (String) msg.obj;
                    AppLogger.debug("handle", "MSG_DEVICE_SUCCEED"+deviceId);
                    SharedPreferences.Editor editor = getSharedPreferences("deviceId",
                            Context.MODE_PRIVATE)
                            .edit();
                    editor.putString("deviceId", deviceId);
                    editor.commit();
                    break;
                }
                // The bindPhone extra and type 7 set this path apart from plain sign-up, which
                // passes type 5. The deviceId going with it may still be empty if registration has
                // not replied.
                case 21:{// 需要绑定手机号
                    Intent registerIntent = new Intent(GuideActivity.this,
                            SignupActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("userInfo", user);
                    registerIntent.putExtras(bundle);
                    registerIntent.putExtra("type", 7);
                    registerIntent.putExtra("bindPhone", "bindPhone");
                    registerIntent.putExtra("deviceId", deviceId);
                    startActivity(registerIntent);
                    break;
                }
                case 404:// 服务器连接异常
                    Toast.makeText(GuideActivity.this, "服务器连接异常", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flags are set before setContentView, so the layout is measured without
		// the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		// Must run before the pageFive lookups below, which would otherwise dereference a null
		// view.
		initViews();
		logoAnimation = AnimationUtils.loadAnimation(this, R.anim.logo);
		((Button) pageFive.findViewById(R.id.btn_login))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GuideActivity.this,
								LoginActivity.class);
						intent.putExtra("deviceId", deviceId);
						startActivity(intent);
					}
				});

		((Button) pageFive.findViewById(R.id.btn_signup))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// For -1 the check is re-sent as well as the toast shown, so a later tap
						// can use the fresh state.
						switch (networkState) {
						case -1:
							Toast.makeText(GuideActivity.this, "网络异常，请稍后再试",
									Toast.LENGTH_SHORT).show();
                            LanrovikApi.checkNeedInviteCode(handler);
							break;
						case 0:
							startActivity(new Intent(GuideActivity.this,
									InviteCodeActivity.class).putExtra(
									"deviceId", deviceId));
							break;
						case 1:
							Intent intent = new Intent(GuideActivity.this,
									SignupActivity.class);
							intent.putExtra("type", 5);
							intent.putExtra("deviceId", deviceId);
							startActivity(intent);
							break;

						default:
							break;
						}
					}
				});

		// This list order fixes the page positions 0 to 4, which the indicator switch and
		// tabTitles also follow.
		ArrayList<View> views = new ArrayList<View>();
		views.add(pageOne);
		views.add(pageTwo);
		views.add(pageThree);
		views.add(pageFour);
		views.add(pageFive);

        tabTitles = new ArrayList<String>();
        tabTitles.add("tab1");
        tabTitles.add("tab2");
        tabTitles.add("tab3");
        tabTitles.add("tab4");
        tabTitles.add("tab5");

		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		// The page-change listener is registered further down, so the starting dot is filled here
		// by hand.
		currentIndex = 0;
		viewPager.setCurrentItem(currentIndex);
		indicator1.setImageResource(R.drawable.ic_full);
		// The width is read but unused, and returning false leaves every drag event unconsumed.
		viewPager.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();

				return false;
			}
		});

        // Each case fills one dot and empties the other four. Only reaching the last page (4)
        // records the launch.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        indicator1.setImageResource(R.drawable.ic_full);
                        indicator2.setImageResource(R.drawable.ic_empty);
                        indicator3.setImageResource(R.drawable.ic_empty);
                        indicator4.setImageResource(R.drawable.ic_empty);
                        indicator5.setImageResource(R.drawable.ic_empty);
                        break;
                    case 1:
                        indicator2.setImageResource(R.drawable.ic_full);
                        indicator1.setImageResource(R.drawable.ic_empty);
                        indicator3.setImageResource(R.drawable.ic_empty);
                        indicator4.setImageResource(R.drawable.ic_empty);
                        indicator5.setImageResource(R.drawable.ic_empty);
                        break;
                    case 2:
                        indicator3.setImageResource(R.drawable.ic_full);
                        indicator2.setImageResource(R.drawable.ic_empty);
                        indicator1.setImageResource(R.drawable.ic_empty);
                        indicator4.setImageResource(R.drawable.ic_empty);
                        indicator5.setImageResource(R.drawable.ic_empty);
                        break;
                    case 3:
                        indicator4.setImageResource(R.drawable.ic_full);
                        indicator3.setImageResource(R.drawable.ic_empty);
                        indicator2.setImageResource(R.drawable.ic_empty);
                        indicator1.setImageResource(R.drawable.ic_empty);
                        indicator5.setImageResource(R.drawable.ic_empty);
                        break;
                    case 4:
                        indicator5.setImageResource(R.drawable.ic_full);
                        indicator4.setImageResource(R.drawable.ic_empty);
                        indicator3.setImageResource(R.drawable.ic_empty);
                        indicator2.setImageResource(R.drawable.ic_empty);
                        indicator1.setImageResource(R.drawable.ic_empty);
                        logoAnimation.setStartTime(1000);
                        SharedPreferencesUtil.setLaunched(true); // the guide is seen to its end
                        break;
                }
                // Updated after the switch, so it always holds the page just selected.
                currentIndex = position;
                System.out.println("[SelectPicActivity->]currIndex = "
                        + currentIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 友盟三方登陆
		shareApi = UMShareAPI.get(this);
        // All three sign-in buttons live on the last page and share this activity's onClick.
        weiboLayout = (LinearLayout) pageFive.findViewById(R.id.share_liner_weibo);
        qqLayout = (LinearLayout) pageFive.findViewById(R.id.share_liner_qq);
        weixinLayout = (LinearLayout) pageFive.findViewById(R.id.share_liner_weixinfriend);
        weiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);

        // 获取设备信息
        TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
        // getDeviceId can throw (for example, without the phone-state permission) or return null,
        // and a generated UUID then stands in as imei.
        try {
            imei = tm.getDeviceId();
            if (imei == null) {
                imei = DeviceIdProvider.generateUuid();
            }
        } catch (Exception e) {
            e.printStackTrace();
            imei = DeviceIdProvider.generateUuid();
            AppLogger.debug("uuid", imei);
        }

        // 获取屏幕分辨率
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        model = android.os.Build.MODEL;
        osVersion = android.os.Build.VERSION.RELEASE;
        // An empty string here means no device has been registered yet. postDevice then runs, and
        // its reply (case 19) fills the cache, so later launches skip the call.
        SharedPreferences preferences=getSharedPreferences("deviceId",
                Context.MODE_PRIVATE);
        deviceId = preferences.getString("deviceId", "");
        AppLogger.debug("deviceId", deviceId);
        if(TextUtils.isEmpty(deviceId)) {
            LanrovikApi.postDevice(imei, model, osVersion, screenWidth,
                    screenHeight, handler);
        }

        // Runs on every launch, so networkState is refreshed each time the guide opens.
        LanrovikApi.checkNeedInviteCode(handler);
	}

	/**
	 * First stage of third-party sign-in. A non-null authorization result leads to a profile
	 * request whose reply goes to userInfoAuthListener. Only cancel and error dismiss the progress
	 * dialog here; on success it stays up until the second stage.
	 */
	private UMAuthListener shareAuthListener = new UMAuthListener() {

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			AppLogger.verbose("onCancel", "Authorize onCancel");
			if (progressDialog!=null&&progressDialog.isShowing())
				progressDialog.dismiss();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			if (data != null) {
				AppLogger.verbose("umAuthListener", action + "Authorize succeed" + "\n" + data.toString());
				// The API instance is fetched again with this activity before requesting the
				// platform profile.
				shareApi = UMShareAPI.get(GuideActivity.this);
				shareApi.getPlatformInfo(GuideActivity.this, platform,
						userInfoAuthListener);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			AppLogger.verbose("onError", "Authorize fail");
			if (progressDialog!=null&&progressDialog.isShowing())
				progressDialog.dismiss();
		}
	};

	/**
	 * Second stage: turns the platform profile into a User and checks whether that account is
	 * bound to a phone.
	 */
	private UMAuthListener userInfoAuthListener = new UMAuthListener() {

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			if (progressDialog!=null&&progressDialog.isShowing())
				progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT)
					.show();

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			AppLogger.verbose("umAuthListener", action + "Authorize succeed" + "\n" + data.toString());
			// The User fields are filled as follows: school holds the deviceId, district the
			// platform account id, address a platform tag, and phone the gender.
			user = new User();

            user.setSchool(deviceId);
            if (platform.equals(SHARE_MEDIA.QQ)) {
                user.setDistrict(data.get("openid"));
                user.setAddress("QQAUTH");
                user.setNickname(data.get("screen_name"));
                user.setAvatar(data.get("profile_image_url"));
                // Each platform encodes gender differently: QQ "男", WeChat "2" and Weibo "1" map
                // to MALE, and any other value to FEMALE. If the key is missing, get returns null
                // and the equals call throws.
                if (data.get("gender").equals("男")) {
                    user.setPhone("MALE");
                } else {
                    user.setPhone("FEMALE");
                }
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                user.setDistrict(data.get("unionid"));
                user.setAddress("WEIXINAUTH");
                if (data.get("sex").equals("2")) {
                    user.setPhone("MALE");
                } else {
                    user.setPhone("FEMALE");
                }
                user.setNickname(data.get("nickname"));
                user.setAvatar(data.get("headimgurl"));
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                user.setDistrict(data.get("uid"));
                user.setAddress("WEIBOAUTH");
                user.setSign(data.get("description"));
                user.setNickname(data.get("screen_name"));
                user.setAvatar(data.get("profile_image_url"));
                if (data.get("gender").equals("1")) {
                    user.setPhone("MALE");
                } else {
                    user.setPhone("FEMALE");
                }

            }

            if (progressDialog!=null&&progressDialog.isShowing())
                progressDialog.dismiss();
            // Without a deviceId the sign-in stops. Registration is re-sent and the user is asked
            // to retry once case 19 has cached the id.
            if(TextUtils.isEmpty(deviceId)){
                LanrovikApi.postDevice(imei, model, osVersion, screenWidth,
                        screenHeight, handler);
                Toast.makeText(GuideActivity.this, "正在获取到设备ID,请稍后再试",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty platform id removes the stored authorization, so the next attempt starts a
            // new one.
            if (TextUtils.isEmpty(user.getDistrict())) {
                shareApi.deleteOauth(GuideActivity.this, platform, shareAuthListener);
                Toast.makeText(GuideActivity.this, "未拉取到授权信息，请稍后再试",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Sends the platform id, platform tag and deviceId. The reply comes back through
            // handler.
            LanrovikApi.checkBindPhone(user.getDistrict(), user.getAddress(),
                    deviceId, handler);
        }


        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (progressDialog!=null&&progressDialog.isShowing())
                progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * shareMedia must already be set, which onClick does. The dialog stays shown until one of the
     * listeners dismisses it.
     */
    public void startOauth() {
        if (!shareApi.isInstall(this, shareMedia)) {
            Toast.makeText(this, "授权失败，未安装" + shareMedia + "客户端",
                    Toast.LENGTH_SHORT).show();

        } else {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("授权中，请稍候...");
            progressDialog.show();
            shareApi.doOauthVerify(this, shareMedia, shareAuthListener);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so Umeng can finish the sign-in that the platform app returned from
		// and call the listeners.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		indicator1 = (ImageView) findViewById(R.id.icon_1);
		indicator2 = (ImageView) findViewById(R.id.icon_2);
		indicator3 = (ImageView) findViewById(R.id.icon_3);
		indicator4 = (ImageView) findViewById(R.id.icon_4);
		indicator5 = (ImageView) findViewById(R.id.icon_5);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent. The adapter attaches each page to the pager when it is shown.
		pageOne = inflater.inflate(R.layout.pager1, null);
		pageTwo = inflater.inflate(R.layout.pager2, null);
		pageThree = inflater.inflate(R.layout.pager3, null);
		pageFour = inflater.inflate(R.layout.pager4, null);
		pageFive = inflater.inflate(R.layout.pager5, null);
	}

    /**
     * 引导图片适配器
     *
     */
	class GuidePagerAdapter extends PagerAdapter {

        /**
         * Holds the list passed to the constructor, which supplies both the page count and the
         * views.
         */
        private List<View> pages;

        public GuidePagerAdapter(List<View> views) {
            pages = views;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }

        /**
         * Only detaches the view. The view stays in pages and instantiateItem adds it back when it
         * is needed again.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pages.get(arg1));
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pages.get(arg1));
            return pages.get(arg1);
        }
    }

    /**
     * @Description:Activity@onDestroy方法，释放指示点图片
     *
     */
	@Override
	protected void onDestroy() {
        // Frees the indicator dot images once the activity is being destroyed.
        super.onDestroy();
        BitmapRecycler.recycle(indicator1);
        BitmapRecycler.recycle(indicator2);
        BitmapRecycler.recycle(indicator3);
        BitmapRecycler.recycle(indicator4);
        BitmapRecycler.recycle(indicator5);
    }

    /**
     * 三方平台跳转
     *
     */
	@Override
	public void onClick(View v) {
		// Each platform button first records its platform, which startOauth then reads.
		switch (v.getId()) {
		case R.id.share_liner_qq:
			shareMedia = SHARE_MEDIA.QQ;
			startOauth();
			break;
		case R.id.share_liner_weixinfriend:
			shareMedia = SHARE_MEDIA.WEIXIN;
			startOauth();
			break;
		case R.id.share_liner_weibo:
			shareMedia = SHARE_MEDIA.SINA;
			startOauth();
			break;

		default:
			break;
		}
	}

}
