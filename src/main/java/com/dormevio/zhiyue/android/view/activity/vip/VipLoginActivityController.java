/*
 * Drives a login/register screen hosted in an activity or a fragment: onCreate wires the header,
 * caches the application and user settings, then builds a two-page ViewPager (login fragment,
 * register fragment) with a sliding underline indicator under the two tab labels. Every successful
 * path (password login, QQ or WeChat bind, third-party SNS result, registration) ends in
 * loginSuccess, which refreshes the user, stores the avatar, sets successLogin and fires
 * loginSuccessCallback. Request codes for SNS logins are offset by requestCodeBase so
 * onActivityResult can tell them apart from the fixed register, user-login and bind-phone codes.
 * finish reports successLogin to the activity as RESULT_CODE_LOGIN or RESULT_CODE_UNLOGIN.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.BrowserBase;
import com.dormevio.zhiyue.android.view.activity.fixnav.NavPages;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.ayncio.UserBind;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录 activity
 * <p/>
 * add 标签fragment 添加注册界面
 */
public class VipLoginActivityController extends ActivityController {

    /**
     * Result code set by finish when a login succeeded; onActivityResult also treats it as success
     * for the user-login request.
     */
    public static final int RESULT_CODE_LOGIN = 1;
    public static final int RESULT_CODE_UNLOGIN = 2;

    @Override
    public boolean onCreate(Bundle savedInstanceState, Object intent) {
        if (isNeedSlideMenu()) {
            menu = new MenuSetter(getActivity()).initSlidingMenu(SlidingMenu.TOUCHMODE_MARGIN);
        }
        if (!isNeedFinish()) {
            findViewById(R.id.btn_header_left).setVisibility(View.GONE);
        }
        loadingField = findViewById(R.id.loading_field);
        ((TextView) findViewById(R.id.loading_text)).setText("登录中...");
        application = (ZhiyueApplication) getApplication();
        userSettings = application.getAppContext().getUserSettings();
        // The loading overlay starts hidden and is shown only while a reload or bind is in
        // progress.
        loadingField.setVisibility(View.GONE);

        findViewById(R.id.btn_more).setVisibility(View.VISIBLE); // 更多Button
        findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreActivity.start(getActivity());
            }
        });

        initLastUserAvatar();
        initWidth();
        initViewPager();

        setViewHideSoftInput();
        created = true;
        return true;
    }


    /**
     * Shows the avatar saved from the last successful login, or the default avatar when none is
     * stored; also re-run from onResume so the picture follows account changes.
     */
    private void initLastUserAvatar() {
        String lastAvatar = userSettings.getUserAvatar();
        if (StringUtils.isNotBlank(lastAvatar)) {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(lastAvatar, (ImageView) findViewById(R.id.image_last_login_avatar),
                    ImageLoaderZhiyue.getUserAvatarImageOptions());
        } else {
            ((ImageView) findViewById(R.id.image_last_login_avatar)).setImageResource(R.drawable.default_avatar_ios7);
        }
    }

    private void setViewHideSoftInput() {
        findViewById(R.id.lay_last_login_avatar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on touch-down over the avatar area and returns false so the
                // touch still reaches other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
                }
                return false;
            }
        });
    }

    /**
     * 初始化vp
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        // requestCodeBase is handed to the login fragment so the request codes it uses line up
        // with the SNS range checked in onActivityResult.
        loginFragment = UserLoginFragment.newInstance(requestCodeBase);
        loginFragment
                .setLoginSuccessCallback(new UserLoginFragment.LoginSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        loginSuccess();
                    }
                });
        loginFragment
                .setQQLoginCallback(new UserLoginFragment.QQLoginCallback() {
                    @Override
                    public void onSuccess() {
                        // A QQ login only signals success here; reloadUser fetches vendors
                        // remotely first and then calls loginSuccess.
                        reloadUser();
                    }
                });
        fragmentList.add(loginFragment);
        fragmentList.add(UserRegisterFragment.newInstance());
        text_login = (TextView) findViewById(R.id.text_login);
        text_register = (TextView) findViewById(R.id.text_register);
        text_login.setOnClickListener(new TabOnClickListener(0));
        text_register.setOnClickListener(new TabOnClickListener(1));
        // Inside a host fragment the pager must use that fragment's child manager; otherwise the
        // activity's support manager is used.
        viewPager.setAdapter(new FragmentAdapter(fragment != null ? fragment.getChildFragmentManager() : fragmentActivity.getSupportFragmentManager()));

        String name = userSettings.getUserAvatar();
        // A stored avatar means someone has logged in on this device before, so the login tab
        // opens; otherwise the register tab opens with its label highlighted and the underline
        // moved to the second tab.
        if (StringUtils.isNotBlank(name)) {
            viewPager.setCurrentItem(0);
            currIndex = 0;
        } else {
            viewPager.setCurrentItem(1);
            currIndex = 1;
            text_login.setTextColor(getResources().getColor(R.color.font_white_half_alpha));
            text_register.setTextColor(getResources().getColor(R.color.font_white));
            //设置位移
            setIvBottomLinePosition(position_two + offset);
        }
        // The listener is attached after setCurrentItem, so the initial page choice does not run
        // onPageSelected; currIndex and label colours are therefore set by hand above.
        viewPager.setOnPageChangeListener(new TabOnPageChangeListener());
    }

    /**
     * Computes underline positions so it sits centred under each half of the screen. Example:
     * screenW 1080, line width 100 gives offset 270 - 50 = 220 (left margin under tab 0) and
     * position_two 810 - 50 - 220 = 540, the distance between the two tab centres, so tab 1 sits
     * at 540 + 220 = 760.
     */
    private void initWidth() {
        ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        //获取屏幕信息
        DisplayMetrics dm = ((ZhiyueApplication) getActivity().getApplication()).getDisplayMetrics();
        int screenW = dm.widthPixels;
        //每份的间隙
        offset = (int) (screenW / 4.0 - bottomLineWidth / 2.0);
        position_one = 0;
        position_two = (int) (screenW / 4.0 * 3 - bottomLineWidth / 2.0);
        //重置位移
        position_two -= offset;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ivBottomLine.getLayoutParams());
        layoutParams.setMargins(offset, 0, 0, 0);
        ivBottomLine.setLayoutParams(layoutParams);
    }

    /**
     * 设置底部下标栏位置
     *
     * @param position
     */
    private void setIvBottomLinePosition(int position) {
        // Only the left margin is set; callers pass the absolute left margin, e.g. position_two +
        // offset for the second tab.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ivBottomLine.getLayoutParams());
        layoutParams.setMargins(position, 0, 0, 0);
        ivBottomLine.setLayoutParams(layoutParams);
    }

    public void setLoginSuccessCallback(
            LoginSuccessCallback loginSuccessCallback) {
        this.loginSuccessCallback = loginSuccessCallback;
    }

    public LoginSuccessCallback getLoginSuccessCallback() {
        return loginSuccessCallback;
    }

    /**
     * Default callback closes the host activity with RESULT_OK; callers may replace it through
     * setLoginSuccessCallback, and a null callback is skipped in loginSuccess.
     */
    LoginSuccessCallback loginSuccessCallback = new LoginSuccessCallback() {

        @Override
        public void onSuccess() {

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    };

    /**
     * 登陆成功回调函数
     *
     */
    public interface LoginSuccessCallback {
        void onSuccess();
    }

    /**
     * 登陆成功
     */
    private void loginSuccess() {

        application.onUserChanged();
        String avatar = application.getZhiyueModel().getUserAvatar();
        application.getUserSettings().setUserAvatar(avatar);
        successLogin = true;
        if (loginSuccessCallback != null) {
            loginSuccessCallback.onSuccess();
        }
        notice("登录成功");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes strictly between LOGIN_BEGIN and LOGIN_END are SNS login results; everything else
        // is checked against the fixed register, user-login and bind-phone codes. With
        // requestCodeBase 1000, codes 1001 to 1004 take the SNS path while 100, 101 and 102 take
        // this branch.
        if (requestCode <= ACTIVITY_REQUESTCODE_LOGIN_BEGIN
                || requestCode >= ACTIVITY_REQUESTCODE_LOGIN_END) {
            if (requestCode == ACTIVITY_REQUESTCODE_REGISTER) {
                if (resultCode == Activity.RESULT_OK) {
                    // 用户成功登录
                    reloadUser();
                }
            } else if (requestCode == ACTIVITY_REQUESTCODE_USER_LOGIN) {
                if (resultCode == VipLoginActivityController.RESULT_CODE_LOGIN) {
                    // 用户成功登录

                    loginSuccess();
                }
            } else if (requestCode == ACTIVITY_REQUESTCODE_SNS_BIND_PHONE) {
                // For result 100 the PHONE_NUM extra is prefilled into the login form and the
                // pager switches to the login tab; RESULT_OK reloads the user; any other result
                // just hides the loading overlay.
                if (resultCode == 100) {
                    String phoneNum = data.getStringExtra("PHONE_NUM");
                    loadingField.setVisibility(View.GONE);
                    viewPager.setCurrentItem(0);
                    loginFragment.setPhoneNum(phoneNum);
                } else if (resultCode == Activity.RESULT_OK) {
                    reloadUser();
                } else {
                    loadingField.setVisibility(View.GONE);
                }
            }
            return;
        }

        // The statistic defaults to unknown and only becomes OK on RESULT_OK, so duplicate-auth
        // and need-bind-phone results are also recorded as unknown.
        String result = TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN;

        if (resultCode == Activity.RESULT_OK) {
            // 用户成功登录
            reloadUser();
            result = TraceActionCommiterBuilder.ERROR_CODE_OK;
        } else if (resultCode == BrowserBase.RESULT_AUTH_DUPLICATE) {
            AuthDeduplicateDialog dialog =
                    new AuthDeduplicateDialog(getActivity());
            dialog.show();
        } else if (resultCode == BrowserBase.RESULT_NEED_BIND_PHONE) {
            // The bind-phone screen is started with ACTIVITY_REQUESTCODE_SNS_BIND_PHONE, so its
            // result comes back through the fixed-code branch above.
            String userId = data.getStringExtra("TARGET_ID");
            VipSnsLoginBindPhoneVerifyActivity.startForResult(getActivity(), userId, ACTIVITY_REQUESTCODE_SNS_BIND_PHONE);
        }
        // Statistics are committed only for Sina Weibo, Tencent Weibo and Renren requests; other
        // codes in the range are handled above but not traced.
        if (ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO == requestCode) {// 新浪
            StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
                    .buildRegActionStamp(
                            TraceActionCommiterBuilder.RegActionType.SNS_RESULT,
                            Vender.SINA_WEIBO_TAG, result));
        } else if (ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO == requestCode) {// 腾讯
            StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
                    .buildRegActionStamp(
                            TraceActionCommiterBuilder.RegActionType.SNS_RESULT,
                            Vender.TENGXUN_WEIBO_TAG, result));
        } else if (ACTIVITY_REQUESTCODE_LOGIN_RENREN == requestCode) {
            StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
                    .buildRegActionStamp(
                            TraceActionCommiterBuilder.RegActionType.SNS_RESULT,
                            Vender.RENREN_TAG, result));
        }

    }

    /**
     * Shows the loading overlay, reloads vendor bindings from the remote source, then hides the
     * overlay and completes the login; the loaded Vendors value is not inspected before
     * loginSuccess runs.
     */
    private void reloadUser() {
        loadingField.setVisibility(View.VISIBLE);

        new VenderLoader(application.getZhiyueModel(),
                ContentProviderTemplateMethod.ExcuteType.REMOTE, application.isNav(),
                application.isFixNav()).setCallbak(new VenderLoader.Callbak() {

            @Override
            public void handle(Vendors venders) {
                loadingField.setVisibility(View.GONE);
                loginSuccess();
                    /*
                     * 更新 qq session 里的 token
					 */
                QQSession qqSession = application.getQqSession();
                // The QQ session may be null, e.g. when no QQ login has happened, so its token is
                // restored only when one exists.
                if (qqSession != null) {
                    qqSession.restoreQQToken(getActivity());
                }

            }
        }).execute();
    }

    @Override
    public void finish() {
        getActivity().setResult(
                successLogin ? VipLoginActivityController.RESULT_CODE_LOGIN : VipLoginActivityController.RESULT_CODE_UNLOGIN);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Instance fields rather than constants because the two base-taking constructors shift them by
     * requestCodeBase; the defaults equal a base of 0, which the single-argument constructor
     * keeps.
     */
    private int ACTIVITY_REQUESTCODE_LOGIN_BEGIN = 0;
    private int ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO = 1;
    private int ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO = 2;
    private int ACTIVITY_REQUESTCODE_LOGIN_QQ = 3;
    private int ACTIVITY_REQUESTCODE_LOGIN_RENREN = 4;
    private int ACTIVITY_REQUESTCODE_LOGIN_END = 5;

    /**
     * Fixed codes not shifted by requestCodeBase.
     */
    private int ACTIVITY_REQUESTCODE_REGISTER = 100;
    private int ACTIVITY_REQUESTCODE_USER_LOGIN = 101;
    private int ACTIVITY_REQUESTCODE_SNS_BIND_PHONE = 102;

    private boolean successLogin = false;
    private View loadingField;
    private ZhiyueApplication application;
    /**
     * Set at the end of onCreate and reported by isCreated.
     */
    boolean created = false;

    public VipLoginActivityController(Activity activity, ViewGroup parentView, int requestCodeBase) {
        this(activity, parentView, requestCodeBase, null);
    }

    public VipLoginActivityController(Activity activity, ViewGroup parentView, int requestCodeBase, Fragment fragment) {
        super(activity, parentView);
        this.requestCodeBase = requestCodeBase;
        // BEGIN and END are exclusive bounds, so BEGIN itself and END itself are not treated as
        // SNS codes in onActivityResult.
        ACTIVITY_REQUESTCODE_LOGIN_BEGIN = requestCodeBase + 0;
        ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO = requestCodeBase + 1;
        ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO = requestCodeBase + 2;
        ACTIVITY_REQUESTCODE_LOGIN_QQ = requestCodeBase + 3;
        ACTIVITY_REQUESTCODE_LOGIN_RENREN = requestCodeBase + 4;
        ACTIVITY_REQUESTCODE_LOGIN_END = requestCodeBase + 5;
        this.fragment = fragment;
    }

    @Override
    public boolean isCreated() {
        return created;
    }

    public VipLoginActivityController(Activity activity) {
        super(activity, null);
    }

    @Override
    public void onResume(Object intent, boolean isNeedReLoad) {
        // A WeChat token left in the user manager is consumed here once and then cleared, so a
        // later resume does not bind again with the same token.
        ZhiyueModel zhiyueModel = application.getZhiyueModel();
        String weiXinToken = zhiyueModel.getUserManager().getWeiXinToken();
        if (StringUtils.isNotBlank(weiXinToken)) {
            wxLogin(weiXinToken);
            zhiyueModel.getUserManager().setWeiXinToken("");
        }
        // needMoreBtn is true only when the login page was reached from the VIP centre; a
        // non-LoginContext intent leaves it unchanged.
        if (intent != null && intent instanceof NavPages.LoginContext) {
            Navigation.NavType oldType = ((NavPages.LoginContext) intent).oldType;
            if (oldType == Navigation.NavType.VIPCENTER) {
                needMoreBtn = true;
            } else {
                needMoreBtn = false;
            }
        }

        initLastUserAvatar();

    }

    /**
     * Binds the WeChat account only when vendors are loaded and the WeChat vendor has a non-blank
     * token and secret; otherwise it returns silently. The stored secret is decoded with the token
     * before UserBind sends it along with the WeChat token.
     */
    private void wxLogin(String token) {
        ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
        ZhiyueModel zhiyueModel = application.getZhiyueModel();
        Vendors venders = zhiyueModel.getVendors();
        if (venders != null) {
            Vender vender = venders.getVendor(Vender.WEIXIN_TAG);
            if (vender == null) {
                return;
            }

            if (vender.getKey() == null || !StringUtils.isNotBlank(vender.getKey().getToken()) || !StringUtils.isNotBlank(vender.getKey().getSecret())) {
                return;
            }
            String userTokenWX = vender.getKey().getToken();
            String userSecretWX = vender.getKey().getSecret();
            userSecretWX = StringUtils.decodeSecret(userSecretWX, userTokenWX);
            UserBind bind = new UserBind(zhiyueModel);

            bind.bind(Vender.WEIXIN_TAG, userTokenWX, userSecretWX, token, new UserBind.Callback() {

                @Override
                public void onBeginBind() {
                    loadingField.setVisibility(View.VISIBLE);
                }

                @Override
                public void handle(Exception e, BindUser bindUser) {
                    loadingField.setVisibility(View.GONE);
                    if (e == null && bindUser != null) {
                        // A bind that needs a phone number defers loginSuccess to the bind-phone
                        // result; the statistic is still recorded as OK in both cases.
                        if (bindUser.isNeedBindPhone()) {
                            VipSnsLoginBindPhoneVerifyActivity.startForResult(activity, bindUser.getTargetId(), ACTIVITY_REQUESTCODE_SNS_BIND_PHONE);
                        } else {
                            loginSuccess();
                        }
                        StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
                                .buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.SNS_RESULT, Vender.WEIXIN_TAG, TraceActionCommiterBuilder.ERROR_CODE_OK));
                    } else {
                        // Either an exception or a null bind result counts as failure and is
                        // traced as unknown.
                        notice(R.string.login_fail);
                        StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
                                .buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.SNS_RESULT, Vender.WEIXIN_TAG, TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN));
                    }
                }
            });
        }
    }


    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its pages whenever the adapter is notified of
            // a change.
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the fragment's hashCode, giving each fragment instance its own id
            // within FragmentPagerAdapter.
            return fragmentList.get(position).hashCode();
        }
    }

    /**
     * Maps a tab label to a page index; tapping a label scrolls the pager, and the page-change
     * listener then updates colours and currIndex.
     */
    class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    private ViewPager viewPager;
    private TextView text_login;
    private TextView text_register;
    private ImageView ivBottomLine;
    private int bottomLineWidth;
    private int offset = 0;
    /**
     * Index of the page last selected; read by onPageScrolled to decide the direction the
     * underline is moving.
     */
    private int currIndex = 0;
    private int position_one;
    private int position_two;
    private List<Fragment> fragmentList;
    private UserLoginFragment loginFragment;
    private UserSettings userSettings;
    private UserRegisterFragment registerFragment;

    class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ivBottomLine.getLayoutParams());
            if (position == 0 && currIndex == 0) {
                layoutParams.leftMargin = (int) (offset + position_two * positionOffset);
            } else if (position == 0 && currIndex == 1) {
                layoutParams.leftMargin = (int) (position_two + offset - position_two * (1 - positionOffset));
            } else if (position == 1 && currIndex == 1) {
                // Resting on page 1 pins the underline under the second tab; other position and
                // currIndex combinations set no left margin here.
                layoutParams.leftMargin = position_two + offset;
            }
            ivBottomLine.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // Colours are swapped only when the page actually changes, so reselecting the
                    // current page leaves them as they are.
                    if (currIndex == 1) {
                        text_register.setTextColor(getResources().getColor(R.color.font_white_half_alpha));
                        text_login.setTextColor(getResources().getColor(R.color.font_white));
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        text_login.setTextColor(getResources().getColor(R.color.font_white_half_alpha));
                        text_register.setTextColor(getResources().getColor(R.color.font_white));
                    }
                    break;
            }
            // Updated last so the colour checks above compare against the previous page.
            currIndex = position;
        }
    }

    private Fragment fragment;
    boolean needMoreBtn = false;
    /**
     * Base for the SNS request codes; also passed to the login fragment.
     */
    private int requestCodeBase = 0;
    private SnsLoginViewContrller snsLoginViewContrller;
    private SlidingMenu menu;

}
