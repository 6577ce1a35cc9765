/*
 * Drives a home feed screen: a list whose header holds a headline carousel, a paged menu grid and
 * an empty-feed notice, under a floating search bar. Its rows mix portal articles, server ads and
 * Baidu native ads. The list controller's refresh and load-more callbacks run update and
 * loadMoreItems, which fetch pages through the model's AppPortalItemsManager; insertAds then
 * rebuilds the rows, and each row is bound by its type. onCreate must run before the other hooks,
 * because it builds listController and the headline that update, onResume and onReEntry use.
 * Region picking, logins and phone binding are started from here, and onActivityResult handles
 * their results, which can trigger a remote reload.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.AppPortalItems;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.FeedAdMeta;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.AppPortalItemsManager;
import com.dormevio.zhiyue.android.model.manager.CardMetaBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.SquareSearchActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.AppClipsLoader;
import com.dormevio.zhiyue.android.view.ayncio.AppResLoader;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.navigation.controller.DistrictSplitMenuPapersController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.MainAd;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.dormevio.zhiyue.android.view.widget.UninterceptableViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * Implements IReLoadableMainActivity by delegating reload to a fresh Reloader. It implements
 * GotoArticle and ClipNavigator by opening articles through ArticleActivityFactory and clips
 * through MenuAction.
 */
public class DistrictMenuWithFeedController extends ActivityController implements IReLoadableMainActivity,
		ArticleActivityFrame.GotoArticle,ClipNavigator {

	/**
	 * Request codes for activities started from here, or from MenuAction and
	 * AttachedVenderCheckCallback, which receive several of them in their constructors.
	 * onActivityResult tells results apart only by these values, so every value here is kept
	 * distinct from the others.
	 */
	public static final int ACTIVITY_REQUESTCODE_BIND_PHONE = 201;

	private static final int REQUEST_FOR_CONTRIB_FLAG = 8;
	private static final int REQUEST_FOR_VIPCENTER_FLAG = 5;
	private static final int REQUEST_LOGIN_FOR_CHAT_FLAG = 2;
	private static final int REQUEST_LOGIN_FOR_PUBLISH = 3;
	private static final int REQUEST_LOGIN_FOR_TOUGAO = 4;
	private static final int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 6;
	private static final int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 7;
	private static final int REQUEST_LOGIN_FOR_ORDER  = 9;
	private static final int REQUEST_LOGIN_FOR_CHATTING  = 1;
	private static final int REQUEST_FOR_REGION = 10;

	public static final int ACTIVITY_REQUESTCODE_POINT_SHOP_PHONE = 200;
    private static final int REQUEST_LOGIN_FOR_SHAREAPP = 11;
	private static final int REQUEST_LOGIN_FOR_VIPCENTER = 12;

	static final String TAG = "DistrictMenuWithFeedController";
	protected ZhiyueApplication application;
	/**
	 * Taken once from the application in the constructor; several methods still call
	 * application.getZhiyueModel() directly and reach the same model.
	 */
	private final ZhiyueModel zhiyueModel;
	protected ZhiyueScopedImageFetcher scopedImageFetcher;
	protected MenuAction menuAction;
	UserSettings userSettings;
	/**
	 * User id recorded at onCreate and at each update result; onResume compares it with the
	 * model's current id to force a remote reload after a user switch.
	 */
	String currentUserId;
	// main list view
	GenericLoadMoreListController listController;
	/**
	 * Inflated lazily by getHeaderView and shared by the headline, the menu, the empty-state view
	 * and the list controller. It is the list's header row, so its top offset drives the search
	 * bar fade in initSearchView.
	 */
	View headerView;
	MainAd mainAd;
	MainListHeadLine mainListHeadLine;
	/**
	 * Registered in initSearchView and removed again in onDestroy.
	 */
	AppCountsManager.Listener badgeListener;
	/**
	 * Created on the first initMenu call; later calls only reinitialise it.
	 */
	DistrictSplitMenuPapersController paperController;
	/**
	 * Set from outside through setMetaData; onCreate reads its clip id when opening arguments are
	 * a MainMeta.
	 */
	private MainMeta metaData;
	/**
	 * Becomes true only at the end of onCreate and is what isCreated reports.
	 */
	protected boolean created = false;
	boolean waitRegionResult = false;// 标记是否因为等待分区选择回调
	/**
	 * Time in milliseconds of the last back press that showed the exit notice; starting at 0 makes
	 * the first press always show the notice.
	 */
	long tmpTime = 0;
	
	protected AttachedVenderCheckCallback attachedVenderCheckCallback;

	/**
	 * Runs before onCreate, so it only wires model objects and starts background loads and touches
	 * no views. menuAction gets a Reloader and the login request codes, so logins it starts use
	 * this controller's codes.
	 */
	public DistrictMenuWithFeedController(Activity activity, ViewGroup root) {
		super(activity, root);
		application = (ZhiyueApplication) activity.getApplication();
		zhiyueModel = application.getZhiyueModel();
		scopedImageFetcher = application.createScopedImageFetcher();
		menuAction = new MenuAction(activity, new Reloader(activity),REQUEST_LOGIN_FOR_CHATTING,
                REQUEST_LOGIN_FOR_TOUGAO,REQUEST_LOGIN_FOR_PUBLISH,REQUEST_FOR_VIPCENTER_FLAG,REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG,REQUEST_LOGIN_FOR_ORDER,REQUEST_LOGIN_FOR_SHAREAPP);
		userSettings = application.getUserSettings();
		// Starts user and clip loading early, so gotoClip and the menu can find the clips in the
		// model later.
		loadData();

	}

	/**
	 * Refreshes the feed's first page. With forceRemote it first calls appStartup for build,
	 * version, user, navigation, counts and items, and ignores any failure so the portal items
	 * still refresh. The handle callback then refreshes the headline, menu and list. Runs from
	 * pull-to-refresh through loadNew, from onResume after a region or user change, and after a
	 * region pick.
	 */
	private void update(final boolean forceRemote) {
		// 请求城市文章列表
		GenericAsyncTask<AppStartup> load = new GenericAsyncTask<AppStartup>() {
			@Override
			protected void query(
					GenericAsyncTask<AppStartup>.Result result)
					throws Exception {
				if (forceRemote) {
					try {
						result.result = application.getZhiyueModel().appStartup(
								"build;version;user;navi;counts;items",
								false,
								application.isNav(), application.isFixNav() );
					} catch (Exception e) {
					}
				}
				// 更新数据
				AppPortalItemsManager appPortalItemsManager = application
						.getZhiyueModel().getAppPortalItemsManager();
				// getNew loads the first page into the manager. handle reads the items back from
				// the manager rather than from the task result, which stays null unless
				// forceRemote succeeded.
				appPortalItemsManager.getNew(false,
						false);

			}
		}.setCallback(new GenericAsyncTask.Callback<AppStartup>() {

			@Override
			public void onBegin() {

			}

			@Override
			public void handle(Exception e, AppStartup result,
					int newCount) {
				// Ends the loading indicator first, so it stops even when no items arrive.
				listController.destoryLoading();

				// Record the user this data was loaded for; onResume compares against it.
				currentUserId = zhiyueModel.getUserId();

				if (application.getNewMessageChecker() != null) {
					application.getNewMessageChecker().onAppCountChange();
				}

				// Only a remote startup can have changed app resources, so the headline and menu
				// are rebuilt only in that case. initMenu then reinitialises the existing pager
				// controller instead of building a new one.
				if (forceRemote) {
					AppResource appResource = application
							.getZhiyueModel().getAppResource();
					onGotAppResource(appResource);
					onAdGotAppRes(appResource);

					// 设置分类分类菜单文件夹
					initMenu();
				}

				AppPortalItemsManager appPortalItemsManager = application
						.getZhiyueModel().getAppPortalItemsManager();

				AppPortalItems appPortalItems = appPortalItemsManager
						.getAppPortalItems();
				// An empty or missing page leaves the previous rows on screen; only a non-empty
				// page replaces them through insertAds.
				if (appPortalItems != null
						&& appPortalItems.getAppPortalItems() != null
						&& appPortalItems.getAppPortalItems().size() > 0) {
					listController.setData(insertAds());
					// A next marker of "-1" means no further page, so the load-more footer is
					// hidden; any other marker keeps it.
					if (!StringUtils.equals(appPortalItems.getNext(), "-1")) {
						listController.resetFooter(true);
					} else {
						listController.resetFooter(false);
					}
				}

				// getDataCount counts every row the controller holds, ads included; the empty
				// notice shows only when that is zero.
				setNoneItem(listController.getDataCount() > 0 ? false
						: true);
			}
		});

		load.execute();

	}

	/**
	 * Fetches the next page through the same AppPortalItemsManager. On success the list is rebuilt
	 * in full from the manager's items through insertAds, rather than the new page being appended,
	 * so pinned rows and ads are placed again over the whole list.
	 */
	private void loadMoreItems() {
		final AppPortalItemsManager appPortalItemsManager = application
				.getZhiyueModel().getAppPortalItemsManager();

		GenericAsyncTask<AppPortalItems> load = new GenericAsyncTask<AppPortalItems>() {

			@Override
			protected void query(
					GenericAsyncTask<AppPortalItems>.Result result)
					throws Exception {

				result.count = appPortalItemsManager.getMore(false,
						false);
				result.result = appPortalItemsManager
						.getAppPortalItems();
			}

		}.setCallback(new GenericAsyncTask.Callback<AppPortalItems>() {

			@Override
			public void onBegin() {

			}

			@Override
			public void handle(Exception e, AppPortalItems result,
					int newCount) {
				listController.destoryLoading();
				// A negative count or a null result leaves the current rows untouched.
				if (newCount >= 0 && result != null) {
					listController.setData(insertAds());
				}
				
				//设置FooterView
	            if (result!=null&&!StringUtils.equals(result.getNext(), "-1") ) {
	            	listController.resetFooter(true);
	            }else {
	            	listController.resetFooter(false);
	            }

				setNoneItem(listController.getDataCount() > 0 ? false
						: true);

			}

		});
		load.execute();

	}

	/**
	 * Builds the displayed rows from the manager's current items and ads. Pinned items are pulled
	 * out and placed first. Each server ad goes before the non-pinned item at its 1-based pos:
	 * non-pinned A, B, C with ads at pos 2 and 3 give A, ad1, B, ad2, C, because the second insert
	 * index is 3 - 1 + 1 = 3. Baidu native ads from nrAdList are then put ahead of everything,
	 * pinned items included. The method is synchronized on this controller.
	 */
	private synchronized List<Object> insertAds() {
		AppPortalItemsManager manager = application.getZhiyueModel()
				.getAppPortalItemsManager();
		List<Object> list = new ArrayList<Object>();
		List<CardMetaAtom> items = manager.getAppPortalItems()
				.getAppPortalItems();

		List<CardMetaAtom> pinnedItems = new ArrayList<CardMetaAtom>();
		List<CardMetaAtom> noPinnedItems = new ArrayList<CardMetaAtom>();
		List<FeedAdMeta> ads = manager.getAds();
		for (CardMetaAtom item : items) {
			if (item.isPin()) {
				pinnedItems.add(item);
			} else {
				noPinnedItems.add(item);
			}
		}
		list.addAll(noPinnedItems);
		int itemSize = noPinnedItems.size();
		int adSize = ads.size();
		int addedCount = 0;
		try {
			// Ads are read in list order, and the loop stops at the first pos beyond the
			// non-pinned count. With 3 items, an ad at pos 4 ends the loop, and any later ads are
			// dropped even if their pos would fit.
			for (int i = 0; i < adSize; i++) {
				FeedAdMeta ad = ads.get(i);
				int pos = ad.getPos();
				if (pos > itemSize) {
					break;
				}
				// addedCount shifts each index by the ads already inserted. A pos of 0 or less
				// with no earlier insert gives a negative index; the thrown exception, swallowed
				// below, ends insertion and keeps the ads already placed.
				list.add(pos - 1 + addedCount, ad);
				addedCount++;
			}
		} catch (Exception e) {
		}
		// Pinned items go to the top in their original order, ahead of the rows that now include
		// ads.
		list.addAll(0, pinnedItems);
		// 加入百度广告
		list.addAll(0, nrAdList);
		return list;
	}

	/**
	 * Runs from the constructor. A missing user triggers a vendor query whose success callback
	 * does nothing here. Missing clips are loaded local-first, and any error is sent to
	 * ZhiyueEventTrace with the same message whatever the exception type. The callback keeps no
	 * copy of the clips; gotoClip reads them back from the model.
	 */
	private void loadData() {
		if (application.getZhiyueModel().getUser() == null) {
			VendorQueryTask task = new VendorQueryTask(getActivity());
			task.setCallback(new VendorQueryTask.Callback() {
				@Override
				public void success() {
				}
			});
			task.execute();
		}

		if (application.getZhiyueModel().getAppClips() == null) {
			AppClipsLoader getMenuItemsTask = new AppClipsLoader(application
					.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
					application.isNav(), application.isFixNav(),false)
					.setCallback(new AppClipsLoader.Callback() {
						@Override
						public void handle(Exception e, ClipMetaList appClips) {
							if (e != null || appClips == null) {
								if (e != null) {
									if (e instanceof NetworkUnusableException
											|| e instanceof HttpException) {
										ZhiyueEventTrace
												.startException(
														getActivity(),
														"Menu getAppClips - "
																+ e.getMessage());
									} else {
										ZhiyueEventTrace
												.startException(
														getActivity(),
														"Menu getAppClips - "
																+ e.getMessage());
									}
								}
							}
						}
					});
			getMenuItemsTask.execute();
		}

	}

	/**
	 * Each reload builds a fresh Reloader on the host activity and passes every argument through
	 * unchanged.
	 */
	@Override
	public void reload(final CardLink.ShowType showType, final String title,
			final IReLoadableMainActivity.DataType dataType, final String clipId,
			final String tagId, final int sub,
			final boolean lbs, final boolean privated,
			final boolean remote, List<ClipMeta.Tag> tags, boolean isMain,
			Map<String, String> params) {
		new Reloader(activity).reload(showType, title, dataType, clipId,
				tagId, sub, lbs, privated, remote,
				tags, isMain, params);
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	/**
	 * Order matters: the headline and menu are built into the header before the list controller is
	 * created with that header, and initMenu looks up main_list directly. update, loadMoreItems
	 * and the row binders all use listController, so they depend on this method having run.
	 */
	@Override
	public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
		currentUserId = zhiyueModel.getUserId();
		initHeadline();
		initMenu();
		initAd();

		// 列表
		LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.main_list);

		// Rows are bound by type: CardMetaAtom articles, server FeedAdMeta ads and Baidu
		// NativeResponse ads each have their own binder, and any other object is left unbound.
		// loadNew forwards its force flag to update, and loadMore ignores the old rows and calls
		// loadMoreItems.
		listController = new GenericLoadMoreListController<Object>(getActivity(), listView, getHeaderView(),
				new SimpleSetViewCallBack<Object>() {

					@Override
					public void setData(View item, Object o,
							GenericListController.ViewStamp viewStamp) {
						if(o instanceof CardMetaAtom){
							setArticleData(item, viewStamp, (CardMetaAtom)o);
						}else if(o instanceof FeedAdMeta){
							setAdData(item, viewStamp, (FeedAdMeta)o);
						}else if(o instanceof NativeResponse){
							setBaiduAdData(item, (NativeResponse)o);
						}
					}

				}, new GenericLoadMoreListController.LoadCallBack() {

					@Override
					public void loadNew(boolean isForce) {
						update(isForce);
					}

					@Override
					public void loadMore(List<Object> olds) {
						loadMoreItems();
					}
				}) {
			
			// Maps a row to its layout. FeedAdMeta template 1 and template 2 each have their own
			// layout, templates 3 and 4 share a third, and any other template yields 0. Articles
			// and Baidu ads both use the portal item layout, which is why setBaiduAdData can cast
			// the tag to PortalItemHolderView.
			@Override
			protected int getLayoutItemId(Object o) {
				int id =0;
				if(o instanceof FeedAdMeta){
					FeedAdMeta adMeta = (FeedAdMeta)o;
					int template = adMeta.getTemplate();
					if (template==1) {
						id = R.layout.feed_ad_item_1;
					}else if (template==2) {
						id = R.layout.feed_ad_item_2;
					}else if (template==3||template==4) {
                        id = R.layout.feed_ad_item_3_4;
                    }
				}else{
					id = R.layout.nav_district_menu_portal_item;
				}
				return id;
			}
			
			// Builds the holder for the id from getLayoutItemId, and any id other than the portal
			// layout gets an AdItemHolderView. For templates 3 and 4 only the image is looked up,
			// so the text fields stay null and setAdData must not touch them for those templates.
			@Override
			public GenericListController.BaseHolderView genericHolderView(View view,int id) {
				GenericListController.BaseHolderView holderView = null;
				if (id==R.layout.nav_district_menu_portal_item) {
					PortalItemHolderView portal = new PortalItemHolderView();
					holderView = portal;
					portal.lay_images = (LinearLayout)view.findViewById(R.id.lay_images);
					portal.frame= (FrameLayout) view.findViewById(R.id.frame_image_1);
					portal.img= (ImageView) view.findViewById(R.id.image_1);
					portal.text_images_count = (TextView) view.findViewById(R.id.text_images_count);
					portal.lay_user_avatar= (FrameLayout) view.findViewById(R.id.lay_user_avatar);
					portal.text_user_name = (TextView)view.findViewById(R.id.text_user_name);
					portal.text_clip_name = (TextView) view.findViewById(R.id.text_clip_name);
					portal.image_user_avatar = (ImageView) view.findViewById(R.id.image_user_avatar);
					portal.text_comments_count = (TextView) view.findViewById(R.id.text_comments_count);
					portal.text_title = (TextView) view.findViewById(R.id.text_title);
					portal.text_pin = (TextView) view.findViewById(R.id.text_pin);
					portal.text_share = (TextView) view.findViewById(R.id.text_share);
				}else{
					AdItemHolderView adHolder = new AdItemHolderView();
					if (id == R.layout.feed_ad_item_1) {
						adHolder.text_title = (TextView) view.findViewById(R.id.text_title);
						adHolder.text_user_name = (TextView) view.findViewById(R.id.text_user_name);
						adHolder.text_clip_name = (TextView) view.findViewById(R.id.text_clip_name);
						adHolder.image_user_avatar = (ImageView) view.findViewById(R.id.image_user_avatar);
						adHolder.text_comments_count = (TextView) view.findViewById(R.id.text_comments_count);
						adHolder.iv = (ImageView) view.findViewById(R.id.iv);
					}else if (id == R.layout.feed_ad_item_2){
						adHolder.text_user_name = (TextView) view.findViewById(R.id.text_user_name);
						adHolder.text_clip_name = (TextView) view.findViewById(R.id.text_clip_name);
						adHolder.image_user_avatar = (ImageView) view.findViewById(R.id.image_user_avatar);
						adHolder.text_comments_count = (TextView) view.findViewById(R.id.text_comments_count);
						adHolder.text_title = (TextView) view.findViewById(R.id.text_title);
						adHolder.iv = (ImageView) view.findViewById(R.id.iv);
					}else if (id == R.layout.feed_ad_item_3_4){
						adHolder.iv = (ImageView) view.findViewById(R.id.iv);
					}
					holderView = adHolder;
				}
				return holderView;
			}
			
		};
		
		// Hide the load-more footer until the first page tells whether more exists.
		listController.resetFooter(false);

		initSearchView(listView);

		AppResource appResource = application.getZhiyueModel().getAppResource();
		// Fetch app resources again when none are cached or the startup call failed, so the
		// headline can still fill in.
		if (appResource == null || !application.isAppStartupSuccess()) {
			reloadAppRes();
		}

		// Opening arguments of type MainMeta let MainAttatchedEventController try to jump straight
		// to a target. When a result arrives with the chat-login code and RESULT_FIRST_USER,
		// onActivityResult calls this callback's onNotAnonymous.
		if (inputArgs != null && inputArgs instanceof MainMeta) {
			getMenuAction().logEnterClip(metaData.getClipId());
            attachedVenderCheckCallback = new AttachedVenderCheckCallback(getActivity(), REQUEST_LOGIN_FOR_CHAT_FLAG, REQUEST_FOR_VIPCENTER_FLAG, REQUEST_FOR_CONTRIB_FLAG);
			MainAttatchedEventController controller = new MainAttatchedEventController((MainMeta)inputArgs,getActivity(),this,this,attachedVenderCheckCallback);
			controller.tryJump();
			Log.d(TAG, "THREAD ID = "+Thread.currentThread().getId());
			
		}

		created = true;
		return true;
	}

	//adapfloat bar
	private void initSearchView(final LoadMoreListView listView){
		// Sets up the search bar floating over the list: its background takes the theme's
		// navigation colour at low alpha and grows more opaque as the header scrolls away. Tapping
		// the search area opens SquareSearchActivity with no transition; the message icon and the
		// badge both lead to gotoVipMessageCenter.
		final TypedArray ta = getActivity().getTheme()
				.obtainStyledAttributes(
						new int[] { R.attr.cuttColorNavBg });
		// Reads the single requested attribute at index 0, with 0 as the default, then recycles
		// the TypedArray, which must not be used afterwards.
		final int color = ta.getColor(0, 0);
		ta.recycle();
		final View searchLine = findViewById(R.id.search_container);
		searchLine.setBackgroundColor(color);
		final Drawable background = searchLine.getBackground();
		// 0x0d is 13 of 255, about 5% opacity, matching the 0.05 floor of the scroll formula
		// below.
		background.setAlpha(0x0d);
		searchLine.findViewById(R.id.search_container).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SquareSearchActivity.start(getActivity(), "");
						getActivity().overridePendingTransition(0, 0);
					}
				});
		searchLine.findViewById(R.id.tv_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoVipMessageCenter();
			}
		});
		// The listener returned here is removed again in onDestroy.
		badgeListener = BadgeRegister.resisterUserCenterMessage(getActivity(), (Button) searchLine.findViewById(R.id.cue_number));
		searchLine.findViewById(R.id.cue_number).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoVipMessageCenter();
			}
		});
		listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView abs, int i, int j,
					int k) {
				// Only react while no pull is in progress. A pull hides the bar in onPullEvent,
				// and the first scroll back in the RESET state shows it again.
				if (listView.getState() == PullToRefreshBase.State.RESET) {
					searchLine.setVisibility(View.VISIBLE);
					final View headerView = getHeaderView();
					final View headline_root = headerView.findViewById(R.id.headline_root);
					int y = headerView.getTop();
					int h = headline_root.getHeight();
					// h is the distance over which the bar fades in: headline height minus bar
					// height. The header's top goes negative as it scrolls up.
					h -=  searchLine.getHeight();
					if (y < 0) {
						int a;
						if (Math.abs(y) > h) {
							a = 0xe5;
						} else {
							// Alpha grows linearly from 5% to 90% of 255. With h = 400 and y =
							// -200 it gives (0.5*0.85 + 0.05)*255 = 121. At y = -400 it reaches
							// 229, the same as the 0xe5 used once the header has scrolled past h,
							// so there is no jump. With y at 0 or above, the alpha is left as it
							// was.
							a = (int) (((-y * 1.0f / h * 0.85) + 0.05) * 255);
						}
						background.setAlpha(a);
					}
				}
			}
		});
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>(){
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				//add alpha 0.05adapfloat bar
				searchLine.setVisibility(View.GONE);
				// Any pull event hides the bar and resets its starting alpha, so it reappears
				// faint.
				background.setAlpha(0x0d);
			}
			
		});
	}

	/**
	 * Checks login state local-first. A signed-in user goes to the message center, and any
	 * exception from starting it is swallowed. An anonymous user is sent to VIP login with
	 * REQUEST_LOGIN_FOR_VIPCENTER, and a RESULT_FIRST_USER result for that code calls this method
	 * again.
	 */
	private void gotoVipMessageCenter() {
		VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback(){
			@Override
			public void onNotAnonymous(Object context1) {
				try {
					VipMessageCenterActivity.startForResult(getActivity(), FixNavActivity.REQUEST_GO_VIP_MESSAGE_CENTER);
				} catch (Exception ignore) {
				}
			}
			@Override
			public void onAnonymous(Object context1) {
				VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN_FOR_VIPCENTER, TraceActionCommiterBuilder.RegEntryType.VIP_MESSAGE, "0");
			}
		};
		VenderLoader.checkAnonymous(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, REQUEST_LOGIN_FOR_CHATTING, callbak, null, application.isNav(), application.isFixNav());
	}

	/**
	 * draw ads
	 */
	private void setAdData(View item, GenericListController.ViewStamp viewStamp, final FeedAdMeta data){
		// Binds a server ad row by template. An impression, action "1", is reported on every bind,
		// so a row bound again as the list scrolls reports again; each click reports action "2".
		// The holder came from genericHolderView for the same template, so only the fields that
		// layout has are set.
		final int adId = data.getId();
		sendAdView(adId+"", "1");
		AdItemHolderView hv = (AdItemHolderView)item.getTag();
		if (data!=null) {
			int template = data.getTemplate();
			final VoArticleDetail article = data.getArticle();
			final ClipInfo clip = data.getClip();
			ArticleStatBvo articleStat =null;
			if (article!=null) {
				articleStat = article.getStat();
			}
			// Template 1: brand logo as avatar, brand name, title, clip source and comment count,
			// plus a screen-wide image at the height65 size.
			if (template==1) {
				ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(
						data.getLogo(), hv.image_user_avatar,
						ImageLoaderZhiyue.getUserAvatarImageOptions());
				hv.text_user_name.setText(data.getBrand());
				hv.text_title.setText(data.getTitle());
				if (clip!=null) {
					hv.text_clip_name.setText(String.format(
							getString(R.string.portal_item_clip_source),
							clip.getName()));
				}
				if (articleStat!=null) {
					hv.text_comments_count.setText(articleStat.getComments() + "");
				}
				ImageLoaderZhiyue.getInstance().displayImageSize(hv.iv, data.getPic(), ImageLoaderZhiyue.SizeModel.widthScreen, ImageLoaderZhiyue.SizeModel.height65);

			}else if (template==2) {
				ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(
						data.getLogo(), hv.image_user_avatar,
						ImageLoaderZhiyue.getUserAvatarImageOptions());
				hv.text_user_name.setText(data.getBrand());
				// Template 2 indents the title with two ideographic spaces and two plain ones and
				// shows the picture through displayImagePortrait60to60.
				hv.text_title.setText("\u3000\u3000  "+ data.getTitle());
				if (clip!=null) {
					hv.text_clip_name.setText(String.format(
							getString(R.string.portal_item_clip_source),
							clip.getName()));
				}
				if (articleStat!=null) {
					hv.text_comments_count.setText(articleStat.getComments() + "");
				}
				ImageLoaderZhiyue.getInstance()
				.displayImagePortrait60to60(data.getPic(), hv.iv,
						ImageLoaderZhiyue.getThumbnailImageOptions());

			}else if (template==3||template==4) {
				// Templates 3 and 4 show only the picture, at the height72 size.
				ImageLoaderZhiyue.getInstance().displayImageSize(hv.iv, data.getPic(), ImageLoaderZhiyue.SizeModel.widthScreen, ImageLoaderZhiyue.SizeModel.height72);
			}
			final int type = data.getType();
			final String link = data.getLink();
			// For templates 1 to 3 the click follows type: 0 opens link in InternalBrowser, 1
			// opens the ad's article, and other types set no listener.
			if (template==1||template==2||template==3) {
				if (type==0) {//0外链接,1文章
					item.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							sendAdView(adId+"", "2");
							Intent intent=new Intent(getActivity(), InternalBrowser.class);
			 			    intent.putExtra("url", link);
			 			    getActivity().startActivity(intent);
						}
					});
				}else if (type==1) {
					item.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							sendAdView(adId+"", "2");
							if(article == null)return ;
							// The article is built into a CardMetaAtom so it opens like a portal
							// item. share is any non-zero value, while link, comment and like need
							// exactly 1.
							CardMetaBuilder cardMetaBuilder = zhiyueModel.getCardMetaBuilder();
							CardMetaAtom atom = cardMetaBuilder.buildCardMeta(article);
							boolean showLink = atom.getArticle().getHref() == 1;
							boolean share = atom.getArticle().getShare() != 0;
							boolean comment = atom.getArticle().getCmtAble() == 1;
							boolean like = atom.getArticle().getLikeAble() == 1;
							int action = atom.getArticle().getAction();
							String clipId =  article.getClipId();
							ZhiyueApplication.instance.getDataStatistic().setCurrentArticle("article_link");
							ArticleActivityFactory.start(getActivity(), application.getAppChName(), atom, like, share, showLink,
									comment, true, clipId, action);
						}
					});
				}
				
			}else if (template==4) {
				// Template 4 always opens the ad's article, whatever its type; a null article
				// makes the click do nothing beyond the report.
				item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						sendAdView(adId+"", "2");
						if(article == null)return ;
						CardMetaBuilder cardMetaBuilder = zhiyueModel.getCardMetaBuilder();
						CardMetaAtom atom = cardMetaBuilder.buildCardMeta(article);
						boolean showLink = atom.getArticle().getHref() == 1;
						boolean share = atom.getArticle().getShare() != 0;
						boolean comment = atom.getArticle().getCmtAble() == 1;
						boolean like = atom.getArticle().getLikeAble() == 1;
						int action = atom.getArticle().getAction();
						String clipId =  article.getClipId();
						ZhiyueApplication.instance.getDataStatistic().setCurrentArticle("article_link");
						ArticleActivityFactory.start(getActivity(), application.getAppChName(), atom, like, share, showLink,
								comment, true, clipId, action);	
					}
				});
			}
			
		}
	}

	//load baidu data
	private void setBaiduAdData(View item, final NativeResponse data){
		// Fills the portal item layout from a Baidu NativeResponse: the icon or a default avatar,
		// the title, and the cover image when there is one. Pin label, image count, comment count,
		// clip and user name are cleared, because a recycled row may have held an article.
		// recordImpression runs on each bind, and clicks go to handleClick, so reporting and the
		// click target are left to the Baidu SDK.
		final PortalItemHolderView portalItemHolderView = (PortalItemHolderView) item.getTag();
		String logo = data.getIconUrl();
		if (StringUtils.isNotBlank(logo)) {
			ImageLoaderZhiyue.getInstance().displayImage(logo,
					portalItemHolderView.image_user_avatar,
					ImageLoaderZhiyue.getUserAvatarImageOptions());
		}else {
			ImageLoaderZhiyue.getInstance().displayImage("drawable://" + R.drawable.forum_default_head_small,
					portalItemHolderView.image_user_avatar,
					ImageLoaderZhiyue.getUserAvatarImageOptions());
		}
		
		portalItemHolderView.text_title.setText(data.getTitle());
		portalItemHolderView.text_pin.setVisibility(View.GONE);
		String cover = data.getImageUrl();
		if (StringUtils.isNotBlank(cover)) {
			portalItemHolderView.lay_images.setVisibility(View.VISIBLE);
			portalItemHolderView.frame.setVisibility(View.VISIBLE);
			ImageLoaderZhiyue.getInstance().displayImage(cover, portalItemHolderView.img, ImageLoaderZhiyue.getThumbnailImageOptions());
		}else{
			portalItemHolderView.lay_images.setVisibility(View.GONE);
		}
		portalItemHolderView.text_images_count.setVisibility(View.INVISIBLE);
		portalItemHolderView.text_comments_count.setText("");
		portalItemHolderView.text_clip_name.setText("");
		portalItemHolderView.text_user_name.setText("");
		if(data.isDownloadApp()){
		}

		data.recordImpression(item);
		item.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				data.handleClick(v);
			}
		});
	}

	private void setArticleData(View item, final GenericListController.ViewStamp viewStamp, final CardMetaAtom data){
		// Binds a portal article row. The share label takes precedence: an article with
		// shareExtScore 1 shows it with an indented title without checking the pin. Otherwise a
		// positive pin shows the pin label with the same indent.
		final PortalItemHolderView portalItemHolderView = (PortalItemHolderView) item.getTag();
		final Article article = data.getArticle();
		if (data != null && article != null) {
			// 分享
			if (article.getShareExtScore() == 1) {
				portalItemHolderView.text_share.setVisibility(View.VISIBLE);
				portalItemHolderView.text_title.setText("\u3000    "
						+ article.getTitle());				
			} else {
				portalItemHolderView.text_share.setVisibility(View.GONE);
				// 置顶
				if (article.getPin()>0) {
					portalItemHolderView.text_pin.setVisibility(View.VISIBLE);
					portalItemHolderView.text_title.setText("\u3000    "
							+ article.getTitle());
					
				} else {
					portalItemHolderView.text_pin.setVisibility(View.GONE);
					portalItemHolderView.text_title.setText(article.getTitle());
				}
			}
			// 默认隐藏图片
			portalItemHolderView.lay_images.setVisibility(View.GONE);
			// 有图片
			if (StringUtils.isNotBlank(article.getImageId())) {
				// The cover is looked up in the content's image map by the article's imageId; with
				// no matching entry, the image area stays hidden.
				HashMap<String, ImageInfo> images = article.getContent()
						.getImages();
				ImageInfo imageInfo = images.get(article.getImageId());
				if (imageInfo != null) {
					portalItemHolderView.lay_images.setVisibility(View.VISIBLE);
					// 加载首图
					if (imageInfo != null
							&& StringUtils.isNotBlank(imageInfo.getImageId())) {
						portalItemHolderView.frame.setVisibility(View.VISIBLE);
						ImageLoaderZhiyue.getInstance()
								.displayImagePortrait60to60(imageInfo,
										portalItemHolderView.img,
										ImageLoaderZhiyue.getThumbnailImageOptions());
					} else {
						portalItemHolderView.frame.setVisibility(View.INVISIBLE);
					}
					// 显示图片数量
					int imagesCount = article.getContent().getImages() == null ? 0
							: article.getContent().getImages().size();
					// The count text is always set but shown only for more than one image;
					// INVISIBLE keeps its layout space so the row does not shift.
					portalItemHolderView.text_images_count
							.setText(String
									.format(getString(R.string.forum_images_count),
											imagesCount));
					if (imagesCount > 1) {
						portalItemHolderView.text_images_count
								.setVisibility(View.VISIBLE);
					} else {
						portalItemHolderView.text_images_count
								.setVisibility(View.INVISIBLE);
					}
				}
			}

			// 帖子user
			if (data.getArticle().getCreator() != null) {
				// Articles with a creator show its name and avatar. Both open the creator's
				// profile only when the creator has a non-blank user id; otherwise their listeners
				// are cleared, so a recycled row cannot open an earlier row's profile.
				portalItemHolderView.lay_user_avatar.setVisibility(View.VISIBLE);
				portalItemHolderView.text_user_name.setVisibility(View.VISIBLE);
				portalItemHolderView.image_user_avatar
						.setVisibility(View.VISIBLE);
				portalItemHolderView.text_user_name.setText(data.getArticle()
						.getCreator().getName());
				ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(
						data.getArticle().getCreator().getAvatar(),
						portalItemHolderView.image_user_avatar,
						ImageLoaderZhiyue.getUserAvatarImageOptions());
				View.OnClickListener onClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						UserInfoActivityFactory.start(getActivity(), article.getCreator()
								.getUserId(), article.getCreator().getAvatar(),
								article.getCreator().getName(), false);
					}
				};
				if (StringUtils.isNotBlank(data.getArticle().getCreator()
						.getUserId())) {
					portalItemHolderView.image_user_avatar
							.setOnClickListener(onClickListener);
					portalItemHolderView.text_user_name
							.setOnClickListener(onClickListener);
				} else {
					portalItemHolderView.image_user_avatar
							.setOnClickListener(null);
					portalItemHolderView.text_user_name
							.setOnClickListener(null);
				}
				
			
			}
			// 匿名大V
			else {
				// Without a creator, the row shows the admin name and a default avatar with no
				// click action.
				portalItemHolderView.text_user_name.setVisibility(View.VISIBLE);
				portalItemHolderView.image_user_avatar
						.setVisibility(View.VISIBLE);
				portalItemHolderView.lay_user_avatar.setVisibility(View.VISIBLE);
				portalItemHolderView.text_user_name.setText(R.string.admin_name);
				ImageLoaderZhiyue.getInstance().displayImage(
						"drawable://" + R.drawable.forum_default_head_small,
						portalItemHolderView.image_user_avatar,
						ImageLoaderZhiyue.getUserAvatarImageOptions());
				portalItemHolderView.image_user_avatar.setOnClickListener(null);
				portalItemHolderView.text_user_name.setOnClickListener(null);
			}

			// 帖子所属频道
			if (data.getClip() != null && data.getClip().getMeta()!=null&&
					 StringUtils.isNotBlank(data.getClip().getMeta().getName())) {
				// Shows the clip source when the clip has a named meta. The listener is cleared
				// first and set again only in the default branch, so the listed column types
				// (contrib, feed, chatting, user, post, order, sp, shareApp, group) show the name
				// without making it tappable.
				final ClipMeta clipMeta = data.getClip().getMeta();
				portalItemHolderView.text_clip_name.setVisibility(View.VISIBLE);
				portalItemHolderView.text_clip_name
						.setText(String.format(
								getString(R.string.portal_item_clip_source),
								clipMeta.getName()));
                portalItemHolderView.text_clip_name.setOnClickListener(null);
				if (clipMeta.getColumnType() != null) {

					switch (clipMeta.getColumnType()) {
					case contrib:
						break;
					case feed:
						break;
					case chatting:
						break;
					case user:
						break;
					case post:
						break;
					case order:
						break;
					case sp:
						break;
                    case shareApp:
                        break;
                    case group:
                        break;
					default:
                        portalItemHolderView.text_clip_name.setOnClickListener(new  View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                // Records the clip as the current square source, first as article
                                // and then, for PRODUCT and NEW_PRODUCT sub types, as street, or
                                // for GROUP as group. It then opens the clip through MenuAction.
                                ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_article",clipMeta.getItemId());
                                switch (ClipMeta.toSubType(clipMeta.getSub())) {
                                    case PRODUCT:
                                    case NEW_PRODUCT:
                                        ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_street",clipMeta.getItemId());
                                        break;
                                    case GROUP:
                                        ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_group",clipMeta.getItemId());
                                        break;
                                    default:
                                        break;
                                }
                                menuAction.gotoClip(clipMeta, true);
                            }
                        });
						break;

					}

				}

			} else {
				// Without a named clip, the label keeps its space but is hidden and not tappable.
				portalItemHolderView.text_clip_name.setVisibility(View.INVISIBLE);
				portalItemHolderView.text_clip_name
						.setOnClickListener(null);
			}

			// 评论
			if (article.getStat().getCommentCount() == 0) {
				// A zero count clears the text instead of showing 0.
				portalItemHolderView.text_comments_count.setText(null);
			} else {
				portalItemHolderView.text_comments_count
						.setText(Integer.toString(article.getStat()
								.getCommentCount()));
			}

            // Counts pinned articles across every row the list holds, recomputed at each bind; the
            // click handler uses it to turn a row position into a rank among non-pinned articles.
            int pinCount = 0;
            List<Object> listData = listController.getData();
            for (Object obj : listData) {
                if (obj instanceof CardMetaAtom) {
                    CardMetaAtom o = (CardMetaAtom) obj;
                    if (o != null && o.getArticle() != null
                            && o.getArticle().getPin() > 0) {
                        pinCount++;
                    }
                }
            }
            final int finalPinCount = pinCount;

			// click event
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean showLink = article.getHref() == 1;
					boolean share = article.getShare() != 0;
					boolean comment = article.getCmtAble() == 1;
					boolean like = article.getLikeAble() == 1;
					String clipId = article.getClipId();
					final int action = article.getAction();

					ZhiyueApplication.instance.getDataStatistic().setCurrentArticle("article_link");
					ViewArticleCommiter.ViewArticleStamp stamp = null;
					
					if (article.getPin() > 0) {
                        // Pinned articles report their position plus one. Other articles subtract
                        // the pinned count, so with two pinned rows, a non-pinned row at position
                        // 2 reports 2 + 1 - 2 = 1.
                        int finalPos = viewStamp.getPosition() + 1;
                        stamp = ViewArticleCommiter.buildPinArticleStamp(
                                ViewArticleCommiter.ArticleClip.HOME_PAGE.getValue(),
                                data.getArticleId(), finalPos,
                                ViewArticleCommiter.getCatByArticle(article));
                    } else {
                        int finalPos = viewStamp.getPosition() + 1 - finalPinCount;
                        stamp = ViewArticleCommiter.buildClipArticleStamp(
                                ViewArticleCommiter.ArticleClip.HOME_PAGE.getValue(),
                                data.getArticleId(), finalPos ,
                                ViewArticleCommiter.getCatByArticle(article));
                    }
					StatisticalUtil.articleViewCommit(stamp);

					// Opens the article with the flags derived above; the argument before clipId
					// is false here, while the ad, headline and gotoArticle paths pass true.
					ArticleActivityFactory.start(getActivity(), application.getAppChName(), data, like, share, showLink,
							comment, false, clipId, action);
				}
			});

		}
	}

	/**
	 * Reports an ad event to the server through a GenericAsyncTask. The callback ignores the
	 * outcome, so a failed report is silently lost. Action "1" is sent when an ad row is bound and
	 * "2" when it is clicked.
	 */
	private void sendAdView(final String adId,final String action) {
		new GenericAsyncTask<List<String>>() {
			@Override
			protected void query(GenericAsyncTask<List<String>>.Result result)
					throws Exception {
				zhiyueModel.adView(adId,action);
			}
		}.setCallback(new GenericAsyncTask.Callback<String>() {

			@Override
			public void onBegin() {
				
			}

			@Override
			public void handle(Exception e, String result, int newCount) {
			}

		}).execute();
	}
	
	/**
	 * The constructor already assigns menuAction, so the null branch runs only if the field was
	 * cleared. In that case this controller is passed where the constructor passes a Reloader.
	 */
	public MenuAction getMenuAction() {
		if (null == menuAction) {
			menuAction = new MenuAction(getActivity(), this,REQUEST_LOGIN_FOR_CHATTING,
                    REQUEST_LOGIN_FOR_TOUGAO,REQUEST_LOGIN_FOR_PUBLISH,REQUEST_FOR_VIPCENTER_FLAG,REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG,REQUEST_LOGIN_FOR_ORDER,REQUEST_LOGIN_FOR_SHAREAPP);
		}
		return menuAction;
	}

	public void setMetaData(MainMeta metaData) {
		this.metaData = metaData;

	}

	public MainMeta getMetaData() {
		return metaData;
	}

	/**
	 * Handles back only on ACTION_DOWN; if the application's finishOnBack returns true, false is
	 * returned and the key is not consumed here. Otherwise a press more than 2000 ms after the
	 * last notice shows the exit notice and restarts the window. A second press inside it, for
	 * example 1500 ms later, finishes through the application.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (((ZhiyueApplication) getApplication()).finishOnBack()) {
				return false;
			}
			if ((System.currentTimeMillis() - tmpTime) > 2000L) {
				Notice.notifyReadyToExit(getActivity());
				tmpTime = System.currentTimeMillis();
			} else {
				((ZhiyueApplication) getApplication()).finish(getActivity());
			}
			return true;
		}
		return false;
	}

	/**
	 * Looks up the clip in the model's cached clip list; while that list is null, the call does
	 * nothing.
	 */
	@Override
	public void gotoClip(String clipId, boolean isRemote) {
		ClipMetaList clipMetaList = application.getZhiyueModel().getAppClips();

		if (clipMetaList != null) {
			ClipMeta clip = clipMetaList.getClip(clipId);
			menuAction.gotoClip(clip, isRemote);
		}
	}

	/**
	 * Falls back to the clip meta's id when the article carries no clip id, and shows an error
	 * notice if ArticleActivityFactory.start returns false.
	 */
	@Override
	public void gotoArticle(CardMetaAtom atom) {
		boolean showLink = atom.getArticle().getHref() == 1;
		boolean share = atom.getArticle().getShare() != 0;
		boolean comment = atom.getArticle().getCmtAble() == 1;
		boolean like = atom.getArticle().getLikeAble() == 1;
		int action = atom.getArticle().getAction();

		String clipId = atom.getArticle().getClipId();
		if (StringUtils.isBlank(clipId)) {
			if (atom.getClip() != null && atom.getClip().getMeta() != null)
				clipId = atom.getClip().getMeta().getId();
		}
		if (!ArticleActivityFactory.start(getActivity(), application.getAppChName(), atom, like, share, showLink,
				comment, true, clipId, action))
			Notice.notice(getActivity(), R.string.error_article_data);
	}

	/**
	 * Dispatches on request code. Chat login with RESULT_FIRST_USER resumes the attached vendor
	 * check. Contribution login is handed to TougaoActivity. The point shop result leads to phone
	 * binding when the user has no phone, and otherwise, like a successful binding, to the score
	 * mall. VIP login with RESULT_FIRST_USER retries the message center.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_LOGIN_FOR_CHAT_FLAG == requestCode
				&& Activity.RESULT_FIRST_USER == resultCode) {
            attachedVenderCheckCallback.onNotAnonymous(null);
		}else if (requestCode == REQUEST_FOR_REGION) {
			// Cleared whatever the result, so the next onResume may ask for a region again if none
			// was chosen.
			waitRegionResult = false;
			// 返回
			if (resultCode == Activity.RESULT_OK) {
				// Reload remotely only on RESULT_OK and when the application marks the region as
				// changed, then reset that mark.
				if (application.isRegionChanged()) {
					update(true);
					application.setRegionChanged(false);
				}
			}
		}else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO) {
			TougaoActivity.onBindSnsActivityResult(getActivity(), resultCode, getMenuAction());
		}
		else if (requestCode == ACTIVITY_REQUESTCODE_POINT_SHOP_PHONE&& Activity.RESULT_OK == resultCode) {
			// 询问是否绑定手机
			User user = application.getZhiyueModel().getUser();
			// Without a loaded user, nothing happens.
			if (user != null) {
				if (TextUtils.isEmpty(user.getPhone())) {
					VipBindPhoneActivity.startForResult(activity, ACTIVITY_REQUESTCODE_BIND_PHONE, "", "bind");
				} else {
					ScoreMallBrowserFactory.start(this.activity, "", menuAction.getPointUrl());
				}
			}
		} else if (requestCode == ACTIVITY_REQUESTCODE_BIND_PHONE && Activity.RESULT_OK == resultCode) {
			ScoreMallBrowserFactory.start(this.activity, "", menuAction.getPointUrl());
		}else if (requestCode == REQUEST_LOGIN_FOR_VIPCENTER && Activity.RESULT_FIRST_USER == resultCode) {
			gotoVipMessageCenter();
		}
	}

	/**
	 * Resumes the headline carousel first. When regions are enabled and no user region is known,
	 * the region picker opens and the method returns; waitRegionResult keeps it from opening again
	 * on each resume until a region result arrives. Otherwise a changed region or a different user
	 * id triggers update(true), and the region mark is reset after the update starts.
	 */
	@Override
	public void onResume(Object inputArgs, boolean skipCreate) {
		mainListHeadLine.onResume();
		if (!waitRegionResult
				&& application.getAppParams().isRegionEnabled()
				&& (application.getZhiyueModel().getUser() == null || application
						.getZhiyueModel().getUser().getRegion() == null)) {
			PortalRegionListActivity.startForResult(getActivity(),
					REQUEST_FOR_REGION, null, "");
			waitRegionResult = true;

			return;
		}
		if (application.isRegionChanged()) {
			update(true);
			application.setRegionChanged(false);
		} else if (!StringUtils.equals(currentUserId, zhiyueModel.getUserId())) {
			update(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the headline carousel after the base class pause.
		mainListHeadLine.onPause();
	}

	@Override
	public void finish() {

	}

	@Override
	public void onDestroy() {
		// Unregisters the badge listener added in initSearchView.
		zhiyueModel.getAppCountsManager().removeListener(badgeListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}
	/**
	 * Inflates the header once with no parent and returns the same view afterwards; every header
	 * lookup goes through here, so all of them see one instance.
	 */
	private View getHeaderView(){
		if (headerView != null) {
			return headerView;
		}else{
			headerView=View.inflate(getActivity(), R.layout.nav_district_menu_pager_with_headline, null);
			return headerView;
		}
	}

	/**
	 * Empty here; being protected, a subclass can override it, and onCreate calls it after the
	 * headline and menu are built.
	 */
	protected void initAd() {
		
	}

	/**
	 * The first call finds the grid pager and its indicator row in the header, hands the list's
	 * refreshable view to the pager through setRequestEventView, and builds the controller. Later
	 * calls, from update after a remote startup, only reInit it.
	 */
	protected void initMenu() {
		if (paperController == null) {
			final UninterceptableViewPager paper = (UninterceptableViewPager) getHeaderView().findViewById(R.id.nav_grid_pager);
			final LinearLayout nav = (LinearLayout) getHeaderView().findViewById(R.id.nav_footer);
			paper.setRequestEventView(((LoadMoreListView) findViewById(R.id.main_list)).getRefreshableView());
			paperController = new DistrictSplitMenuPapersController(activity, paper, nav, menuAction);
		} else {
			paperController.reInit();
		};
	}
	protected void initHeadline() {
		final ViewGroup headlineRoot = (ViewGroup) getHeaderView().findViewById(R.id.headline_root);
		final 	float radio = 0.5307f;//240/452
		// The headline area's height is the screen width times the ratio: on a 1080-pixel-wide
		// screen, (int)(1080*0.5307) = 573 pixels.
		int height = (int) (application.getDisplayMetrics().widthPixels*radio);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		headlineRoot.setLayoutParams(layoutParams);

		// The carousel gets the same width and ratio, is added into the sized area, and is filled
		// at once from the cached app resource.
		mainListHeadLine = new MainListHeadLine(getActivity(),
				application.getDisplayMetrics().widthPixels, radio, 4000,
				new MainListHeadLine.Listerner() {
					@Override
					public void onPageClick(final CardMetaAtom atom,
											int position) {
						// Opens a tapped headline article after reporting its 1-based carousel
						// position. The clip id falls back to the clip meta's id, as in
						// gotoArticle; share here needs exactly 1.
						boolean like = atom.getArticle().getLikeAble() == 1;
						boolean share = atom.getArticle().getShare() == 1;
						int action = atom.getArticle().getAction();
						String title = atom.getArticle().getTitle();
						boolean showLink = atom.getArticle().getHref() == 1;
						boolean comment = atom.getArticle().getCmtAble() == 1;

						String clipId = atom.getArticle().getClipId();
						if (StringUtils.isBlank(clipId)) {
							if (atom.getClip() != null && atom.getClip().getMeta() != null)
								clipId = atom.getClip().getMeta().getId();
						}

						StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(ViewArticleCommiter.HeadLineClip.HOME_PAGE,
								atom.getArticle().getId(), position+1, ViewArticleCommiter.getCatByArticle(atom.getArticle())));
						ArticleActivityFactory.start(getActivity(), application.getAppChName(), atom, like, share, showLink,
								comment, true, clipId, action);
					}

					@Override
					public void onPageScrollStateChanged(int state,
														 int curPosition) {
					}
				});
		headlineRoot.addView(mainListHeadLine.getView());
		mainListHeadLine.getPager().setRequestEventView(
				((LoadMoreListView) findViewById(R.id.main_list))
						.getRefreshableView());
		AppResource appResource = application.getZhiyueModel()
				.getAppResource();
		onGotAppResource(appResource);
	}
	private void setNoneItem(boolean isShow){
		// Shows or removes the empty-feed notice inside the header; GONE also frees its space.
		if (isShow) {
			getHeaderView().findViewById(R.id.lay_portal_item_none).setVisibility(View.VISIBLE);
		}else {
			getHeaderView().findViewById(R.id.lay_portal_item_none).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Chooses between the headline carousel and a static title image. With headlines, the carousel
	 * shows them and the background image hides. Without headlines, the carousel hides and the
	 * title image loads if the resource names one; otherwise the whole headline area collapses. A
	 * null resource always leaves the area hidden.
	 */
	private void onGotAppResource(AppResource appResource) {
		final ImageView imgBg = (ImageView) getHeaderView().findViewById(
				R.id.nav_grid_bg);
		final ViewGroup headlineRoot = (ViewGroup) getHeaderView().findViewById(R.id.headline_root);

		if (appResource != null) {
			List<HeadLine> headLines = appResource.getHeadLines();
			if (headLines != null && headLines.size() > 0) {
				mainListHeadLine.setData(headLines);
			} else {
				mainListHeadLine.getView().setVisibility(View.GONE);
				imgBg.setVisibility(View.VISIBLE);
				if (StringUtils.isNotBlank(appResource.getNaviTitleImg())) {
					scopedImageFetcher.loadImage(
							appResource.getNaviTitleImg(), imgBg);
					headlineRoot.setVisibility(View.VISIBLE);
					
				}else{
					headlineRoot.setVisibility(View.GONE);
				}
				return;
			}
			imgBg.setVisibility(View.GONE);
			mainListHeadLine.getView().setVisibility(View.VISIBLE);
			headlineRoot.setVisibility(View.VISIBLE);

		} else {
			mainListHeadLine.getView().setVisibility(View.GONE);
			imgBg.setVisibility(View.VISIBLE);
			if (appResource!=null&&StringUtils.isNotBlank(appResource.getNaviTitleImg())) {
				scopedImageFetcher.loadImage(appResource.getNaviTitleImg(), imgBg);
				headlineRoot.setVisibility(View.VISIBLE);
				
			}else{
				headlineRoot.setVisibility(View.GONE);
			}
		}
	}

	private void onAdGotAppRes(AppResource appResource) {
		if (appResource != null) {
			appResource.getAd();

		}
	}

	/**
	 * Loads app resources and applies them like a remote update; an error is only logged and
	 * leaves the header as it was.
	 */
	private void reloadAppRes() {
		AppResLoader appResLoader = new AppResLoader(application)
				.setCallback(new AppResLoader.Callback() {

					@Override
					public void handle(Exception e, AppResource appResource) {
						if (e != null) {
							Log.e(TAG, e);
						} else {
							onGotAppResource(appResource);
							onAdGotAppRes(appResource);
						}
					}
				});
		appResLoader.execute();
	}

	@Override
	public void onReEntry() {
		super.onReEntry();
		if (!listController.isDataLoading() && !listController.isRefreshing())
			listController.setRefreshing();
	}

	//baidu ad list
	List<NativeResponse> nrAdList = new ArrayList<NativeResponse>();

    //load baidu ad
	private void loadBaidu(){
		// Sets the Baidu app id, then requests native ads with fixed keywords and ad type 1. A
		// non-empty response replaces nrAdList, and those rows appear only when insertAds next
		// rebuilds the list, ahead of all other rows. Failures are only logged.
		AdView.setAppSid(getActivity(), "YOUR_BAIDU_APP_SID");
		BaiduNative baidu = new BaiduNative(activity, "YOUR_BAIDU_AD_PLACE_ID", new BaiduNative.BaiduNativeNetworkListener() {
			@Override
			public void onNativeFail(NativeErrorCode nativeErrorCode) {
				android.util.Log.w("ListViewActivity", "onNativeFail reason:" + nativeErrorCode.name());
			}

			@Override
			public void onNativeLoad(List<NativeResponse> nativeResponses) {
				if (null != nativeResponses && nativeResponses.size() > 0) {
					nrAdList = nativeResponses;
					for (NativeResponse nr : nrAdList) {
						String desc = nr.getDesc();
						String iconUrl =nr.getIconUrl();
						String imgUrl = nr.getImageUrl();
						String title = nr.getTitle();
					}
				}
			}
		});
		RequestParameters requestParameters = new RequestParameters.Builder().keywords("二手数码,二手手机").setAdsType(1).build();
		// 请求广告
		baidu.makeRequest(requestParameters);
	}

	/**
	 * View holder for server ad rows; genericHolderView fills only the fields its layout has,
	 * leaving the text fields null for templates 3 and 4.
	 */
	class AdItemHolderView extends GenericListController.BaseHolderView{
		TextView text_title;
		TextView text_clip_name;
		TextView text_user_name;
		TextView text_comments_count;
		ImageView image_user_avatar;
		ImageView iv;
	}
	
}
