/*
 * Hosts a fixed set of page controllers inside one activity, each bound to its own container view,
 * and switches which one is visible. The constructor builds one controller per navigation slot,
 * hides them all, and picks whether the article page or the square page acts as the main page.
 * show either runs a menu action or creates or resumes the chosen page, hides the rest and records
 * it in curShowType. Most activity lifecycle calls reach only the current page, while onDestroy
 * reaches every created page. A page whose checkin fails is replaced by the login page, which
 * returns to the requested page through a callback after login succeeds.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta.ColumnType;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder.RegEntryType;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingTaskListActivityController;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivityController;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.order.street.StreetController;
import com.dormevio.zhiyue.android.view.activity.sp.SpCatsController;
import com.dormevio.zhiyue.android.view.activity.sp.SpServiceAroundController;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivityController.LogoutSuccessCallback;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController.LoginSuccessCallback;
import com.dormevio.zhiyue.android.view.navigation.DistrictMenuWithFeedController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

import java.util.ArrayList;

public class NavPages {

	/**
	 * Each page gets its own block of 100 request codes. The constructor overwrites these static
	 * values with requestCode plus the same offsets, so requestCode 1000 gives ARTICLE 1100 and
	 * GROUP 1900.
	 */
	static int ARTICLE_REQUEST_CODE_BASE = 100;
	static int COMMUNITY_REQUEST_CODE_BASE = 200;
	static int MYPAGE_REQUEST_CODE_BASE = 300;
	static int CHATTING_REQUEST_CODE_BASE = 400;
	static int MORE_REQUEST_CODE_BASE = 500;
	static int LOGIN_REQUEST_CODE_BASE = 600;
	static int SP_REQUEST_CODE_BASE = 700;
	static int STREET_REQUEST_CODE_BASE = 800;
	static int GROUP_REQUEST_CODE_BASE = 900;
	
	/**
	 * Stays null until show switches to a page; while it is null, the forwarding methods below do
	 * nothing.
	 */
	Navigation.NavType curShowType;
	/**
	 * Indexed by NavType ordinal and sized by the MAX ordinal. Any slot the constructor does not
	 * fill stays null.
	 */
	ActivityController[] pages = new ActivityController[NavType.MAX.ordinal()];
	final Activity activity;
	MainNavPage mainNavPage;

	public NavPages(Activity activity, MainMeta mainMeta, ArrayList<ClipMeta> fixClip,int requestCode) {
		this.activity = activity;
		ARTICLE_REQUEST_CODE_BASE = requestCode+100;
		COMMUNITY_REQUEST_CODE_BASE = requestCode+200;
		MYPAGE_REQUEST_CODE_BASE = requestCode+300;
		CHATTING_REQUEST_CODE_BASE = requestCode+400;
		MORE_REQUEST_CODE_BASE = requestCode+500;
		LOGIN_REQUEST_CODE_BASE = requestCode+600;
		SP_REQUEST_CODE_BASE = requestCode+700;
		STREET_REQUEST_CODE_BASE = requestCode+800;
		GROUP_REQUEST_CODE_BASE = requestCode+900;
		
		// MainNavPage reads pages only inside its getters, so building it before the array is
		// filled is fine.
		mainNavPage = new MainNavPage(mainMeta, fixClip);
		String streetClipId = "";
		String groupClipId = "";
		String groupClipName = "";
		// When several clips share a column type, the last one wins; a type with no clip keeps its
		// empty string.
		for (ClipMeta meta : fixClip) {
			if(meta.getColumnType()==ColumnType.street)
				streetClipId = meta.getId();
			else if(meta.getColumnType()==ColumnType.group){
				groupClipId  = meta.getId();
				groupClipName = meta.getName();
			}
		}
		
		{
			int index = NavType.ARTICLE.ordinal();
			ViewGroup mainLayout = (ViewGroup) activity
					.findViewById(R.id.main_frame_manager);
			MainActivityController mac = new MainActivityController(activity, mainLayout, ARTICLE_REQUEST_CODE_BASE);
			mac.setMetaData(mainMeta);
			// The article page sits inside this host, so its own footer and header are off and
			// only the app header is kept.
			mac.setNeedFooter(false);
			mac.setNeedHeader(false);
			mac.setNeedAppHeader(true);
			pages[index] = mac;			
		}
		
		{
			int index = NavType.COMMUNITY.ordinal();
			ViewGroup communityLayout = (ViewGroup) activity
					.findViewById(R.id.community_manager);
			pages[index] = new CommunityActivityController(activity,
					communityLayout, COMMUNITY_REQUEST_CODE_BASE);
		}
		
		{
			int index = NavType.SQUARE.ordinal();
			ViewGroup districtLayout = (ViewGroup) activity
					.findViewById(R.id.district_manager);
			pages[index] = new DistrictMenuWithFeedController(activity, districtLayout);
			((DistrictMenuWithFeedController)pages[index]).setMetaData(mainMeta);
		}
		
		{
			int index = NavType.STREET.ordinal();
			ViewGroup streetLayout = (ViewGroup) activity
					.findViewById(R.id.street_manager);
			pages[index] = new StreetController(activity,
					streetLayout, STREET_REQUEST_CODE_BASE, streetClipId,groupClipName,false);
		}
		
		{
			int index = NavType.GROUP.ordinal();
			ViewGroup streetLayout = (ViewGroup) activity
					.findViewById(R.id.group_manager);
			pages[index] = new StreetController(activity,
					streetLayout, GROUP_REQUEST_CODE_BASE, groupClipId,groupClipName,true);
			
		}
		
		{
			int index = NavType.VIPCENTER.ordinal();
			ViewGroup vipProfileLayout = (ViewGroup) activity
					.findViewById(R.id.vip_profile_manager);
			pages[index] = new VipCenterActivityController(activity,
					vipProfileLayout, MYPAGE_REQUEST_CODE_BASE);
		}

		{
			int chatIndex = NavType.CHATTING.ordinal();
			ViewGroup chattingLayout = (ViewGroup) activity
					.findViewById(R.id.chatting_manager);
			pages[chatIndex] = new ChattingTaskListActivityController(activity,
					chattingLayout, CHATTING_REQUEST_CODE_BASE);
		}
		
		{
			int index = NavType.SP.ordinal();
			ViewGroup moreLayout = (ViewGroup) activity
					.findViewById(R.id.sp_manager);
			pages[index] = new SpCatsController(activity,
					moreLayout, SP_REQUEST_CODE_BASE);
		}
		{
			int index = NavType.SERVICEAROUND.ordinal();
			ViewGroup serviceAroundLayout = (ViewGroup) activity
					.findViewById(R.id.sa_manager);
			pages[index] = new SpServiceAroundController(activity,
					serviceAroundLayout, SP_REQUEST_CODE_BASE);
		}
		
		{
			int index = NavType.MORE.ordinal();
			ViewGroup moreLayout = (ViewGroup) activity
					.findViewById(R.id.more_manager);
			pages[index] = new MoreActivityController(activity,
					moreLayout);
		}
		
		{
			int index = NavType.LOGIN.ordinal();
			ViewGroup loginLayout = (ViewGroup) activity
					.findViewById(R.id.login_manager);
			pages[index] = new VipLoginActivityController(activity,
					loginLayout, LOGIN_REQUEST_CODE_BASE);
		}

		// Every built page is set not to finish the activity, gets no slide menu and starts
		// hidden; show later makes exactly one visible.
		for (ActivityController page : pages) {
			if (page != null) {
				page.setNeedFinish(false);
				page.setNeedSlideMenu(false);
				page.setVisible(false);
			}
		}
	}
	
	
	public NavType getMainNavType() {
		return mainNavPage.getMainNavType();
	};
	
	public MainMeta getMainMetaData() {
		return mainNavPage.getMainMeta();
	}
	
	/**
	 * Results go only to the current page, and only if that page has already been created.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (curShowType != null) 
		{
			ActivityController curPage = pages[curShowType.ordinal()];
			if(curPage.isCreated())
				curPage.onActivityResult(requestCode, resultCode, data);
		}	
	}
	
	/**
	 * Time in milliseconds of the last back press that showed the exit notice; 0 means none yet.
	 */
	long tmpTime = 0;

	/**
	 * The current page handles the key first and wins if it consumes it. Otherwise, when the back
	 * key goes down and the app does not finish on back, two presses within 2000 ms exit. For
	 * example, a press at 10000 shows the notice, and a press at 11500 is 1500 ms later, so it
	 * calls doubleBack and clears statistics. A press at 13000 is 3000 ms later, so it shows the
	 * notice again. When finishOnBack is true, false is returned and the activity handles back
	 * itself.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (curShowType != null) {
			ret = pages[curShowType.ordinal()].onKeyDownChild(keyCode, event);
			if(ret) return ret;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean finishOnBack = ((ZhiyueApplication)activity.getApplication()).finishOnBack();
			if (!finishOnBack) {
				ret = true;
				long time = System.currentTimeMillis();
				if (time - tmpTime > 2000) {
					Notice.notifyReadyToExit(activity);
					tmpTime = System.currentTimeMillis();
				} else {
					((ZhiyueApplication)activity.getApplication()).doubleBack();
					ZhiyueApplication.instance.getDataStatistic()
							.clear();
				}
			}
		}
		return ret;
	}
	
	/**
	 * A page that passes checkin is resumed with no object and the already-created flag. Otherwise
	 * an entry stamp is logged for chat or the VIP center, and the login page is shown with the
	 * current page as the return target.
	 */
	public void onResume() {
		if (curShowType != null) {
			if(pages[curShowType.ordinal()].checkin())
				pages[curShowType.ordinal()].onResume(null,true);
			else {
				if(NavType.CHATTING == curShowType){
					StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(RegEntryType.MESSAGE, "0"));
				}
				else if(NavType.VIPCENTER == curShowType){
					StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(RegEntryType.VIPCENTER, "0"));
				}
				show(NavType.LOGIN, new LoginContext(curShowType, null));
			}
		}
	}
	public void onPause() {
		if (curShowType != null)
			pages[curShowType.ordinal()].onPause();
	}

	/**
	 * Destroys every created page, not just the current one, since hidden pages keep their state.
	 */
	public void onDestroy() {
		for (ActivityController page : pages) {
			if(page!=null&& page.isCreated())
				page.onDestroy();
		}
	}
	
	public void onSaveInstanceState(Bundle outState) {
		if (curShowType != null) 
			pages[curShowType.ordinal()].onSaveInstanceState(outState);
	}
	
	public void finish() {
		if (curShowType != null) 
			pages[curShowType.ordinal()].finish();
	}
	
	/**
	 * Holds the page and argument to reopen once login succeeds. It is an inner class, so each
	 * instance is tied to this NavPages.
	 */
	public class LoginContext{
		public final NavType oldType;
		final Object context;

		public LoginContext(NavType oldType, Object context) {
			this.oldType = oldType;
			this.context = context;
		}
	}
	
	public  MenuAction getMenuAction(){
		return mainNavPage.getMenuAction();
	}
	
	public void show(NavType type, Object object) 
	{
		show(type, object, null);
	}

	/**
	 * The first six cases trigger menu actions and leave curShowType and the visible page
	 * unchanged. QRSCAN and PLUGIN cast object to ClipMeta. Every other type switches pages
	 * through its slot in the array.
	 */
	public void show(NavType type, Object object, Bundle savedInstanceState) {
		MenuAction menu = getMenuAction();
		switch (type) {
		case SEACH:
			menu.gotoSearch();
			break;
		case QRSCAN:
			ClipMeta cm = (ClipMeta)object;
			menu.gotoQrScan(cm.getUrl(),cm.getId(),cm.getName());
			break;
		case POST:
			menu.gotoTougao();
			break;
		case ORDER:
			menu.gotoPublishOrder();
			break;
		case PLUGIN:
			ClipMeta plugin = (ClipMeta)object;
			menu.gotoPlugin(plugin.getUrl(), plugin.getId(), plugin.getName(), plugin.getTemplate());
			break;
		case SHAREAPP:
			menu.gotoShareApp(null);
			break;
		default:
			int index = type.ordinal();
			if (pages.length > index) 
			{
				// curShowType is recorded before checkin, so a redirect to login first points here
				// and is then replaced by LOGIN in the nested show call.
				curShowType = type;
				ActivityController page = pages[index];
				if(page.checkin())
				{
					if (page != null) 
					{
						// Creates or resumes the page; only on success are the other pages hidden.
						if(createPage(page, object, savedInstanceState))
						{
							setPageVisible(page);
							// The article page is reloaded with object cast to MainMeta. For any
							// other target, when the article page is the main page, its menu is
							// cleared instead.
							if(type == NavType.ARTICLE)
								((MainActivityController)page).reload((MainMeta)object);
							else if(mainNavPage.mainNavType == NavType.ARTICLE) 
								((MainActivityController)pages[mainNavPage.mainNavType.ordinal()]).clearMenu();;
							// On success the login page replays show with the page and argument it
							// interrupted.
							if (type == NavType.LOGIN) {
								LoginContext loginContext = (LoginContext) object;
								((VipLoginActivityController) page).setLoginSuccessCallback(new LoginSuccessCallback() {
									@Override
									public void onSuccess() {
										show(loginContext.oldType, loginContext.context);
									}
								});
							} 
							else if(type == NavType.VIPCENTER)
							{
								((VipCenterActivityController) page).setLogoutSuccessCallback(new LogoutSuccessCallback() {
									@Override
									public void onSuccess() {
										// After logout, the login page opens with the VIP center
										// as its return target, keeping the same argument.
										show(NavType.LOGIN, new LoginContext(type, object));
										StatisticalUtil
										.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(RegEntryType.VIPCENTER, "0"));
									}
								});
							}
						}
						else
						{
							// Shows a failure notice and returns before any callback is installed;
							// visibility is left unchanged.
							Notice.notice(activity, "加载失败");
							return;
						}
					}
				}
				else 
				{
					// Checkin failed, so an entry stamp is logged for chat or the VIP center
					// before redirecting to login.
					if(NavType.CHATTING == type){
						StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(RegEntryType.MESSAGE, "0"));
					}
					else if(NavType.VIPCENTER == type){
						StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(RegEntryType.VIPCENTER, "0"));
					}
					show(NavType.LOGIN, new LoginContext(type, object));
				}
			}
		}
	}
	
	/**
	 * Notifies every visible page of re-entry; show keeps at most one page visible.
	 */
	public void reEntryPage()
	{
		for(ActivityController ac:pages)
		{
			if(ac != null && ac.getVisible())
				ac.onReEntry();
		}
	}
	
	/**
	 * A created page is resumed with the flag true. A new page is resumed with false only after
	 * onCreate succeeds. If onCreate returns false the page is not resumed and false is returned.
	 */
	private boolean createPage(ActivityController ac,Object object,Bundle savedInstanceState)
	{
		if(ac.isCreated())
			ac.onResume(object, true);
		else if(ac.onCreate(savedInstanceState, object))
			ac.onResume(object, false);
		else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Pauses and hides every other visible page, then marks the target visible. The target is not
	 * resumed here, because createPage has already resumed it.
	 */
	private void setPageVisible(ActivityController ac)
	{
		
		for(ActivityController tmp:pages)
		{
			if(tmp != null)
			{
				if(tmp != ac)
				{
					if(tmp.getVisible())
					{
						tmp.onPause();
						tmp.setVisible(false);
					}
				}
				else {
					ac.setVisible(true);
				}
			}
		}
	}
	
	/**
	 * When login is the current page, runs its stored success callback so the interrupted page is
	 * reopened. Nothing happens if no callback was set.
	 */
	public void pageHandleLoginIn()
	{
		if(curShowType==NavType.LOGIN)
		{
			VipLoginActivityController vlac = (VipLoginActivityController)pages[NavType.LOGIN.ordinal()];
			LoginSuccessCallback lsc = vlac.getLoginSuccessCallback();
			if(lsc != null)
				lsc.onSuccess();
		}
	}

	/**
	 * Chooses the main page from the fixed clips. The first clip with a null or article column
	 * gives ARTICLE, and the first square clip gives SQUARE; other types are skipped. With no
	 * match the choice is ARTICLE. For example, clips of street, square, article give SQUARE.
	 */
	class MainNavPage{
		MainMeta mainMeta;
		NavType mainNavType = null;

		MainNavPage(MainMeta meta, ArrayList<ClipMeta> fixClip) {
			for (ClipMeta clipMeta : fixClip) {
				ColumnType spaceType = clipMeta.getColumnType();
				if(spaceType==null||spaceType.equals(ColumnType.article)) {
					mainNavType = NavType.ARTICLE;
					break;
				}else if(spaceType.equals(ColumnType.square)){
					mainNavType = NavType.SQUARE;
					break;
				}
			}
			if(mainNavType==null) mainNavType = NavType.ARTICLE;
			this.mainMeta = meta;
		}
		
		/**
		 * Reads the meta from the live controller of the main page, so a later reload is
		 * reflected. The default branch returns the meta passed at construction.
		 */
		public MainMeta getMainMeta(){
			MainMeta mainMeta;
			switch (mainNavType) {
				case SQUARE:
					mainMeta = ((DistrictMenuWithFeedController)pages[mainNavType.ordinal()]).getMetaData();
					break;
				case ARTICLE:
					mainMeta = ((MainActivityController)pages[mainNavType.ordinal()]).getMetaData();
					break;
				default:
					mainMeta = this.mainMeta;
					break;
			}
			return mainMeta;
		}
		
		public NavType getMainNavType(){
			return mainNavType;
		}
		
		/**
		 * The square page supplies its own menu; every other main type uses the article
		 * controller's menu.
		 */
		public MenuAction getMenuAction(){
			MenuAction menuAction;
			switch (mainNavType) {
			case SQUARE:
				menuAction = ((DistrictMenuWithFeedController)pages[mainNavType.ordinal()]).getMenuAction();
				break;
			default:
				menuAction = ((MainActivityController)pages[mainNavType.ordinal()]).getMenuAction();
				break;
			}
			return menuAction;
		}
	}
}
