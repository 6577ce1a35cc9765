package com.dormevio.zhiyue.android.model;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.DataMessage;
import com.dormevio.zhiyue.android.api.model.meta.Region;
import com.dormevio.zhiyue.android.api.model.meta.UpdateUserResult;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.AppPortalItemsManager;
import com.dormevio.zhiyue.android.model.manager.CardMetaBuilder;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;
import com.dormevio.zhiyue.android.model.manager.ClipManager;
import com.dormevio.zhiyue.android.model.manager.ScoreRulesManager;
import com.dormevio.zhiyue.android.model.manager.UserManager;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.model.meta.user.SystemMessage;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据模型：当前用户与接口数据
 */
public class ZhiyueModel {
	private final ZhiyueApi api;
	/**
	 * Starts as the anonymous user; logout resets it to a new anonymous user.
	 */
	private User user = User.anonymous();
	private AppShareText appShareText;
	private ScoreRulesManager scoreRulesManager = new ScoreRulesManager();
	/**
	 * Set only after the rules parse, so a failed fetch is retried on the next queryScoreRules
	 * call.
	 */
	private boolean scoreRulesLoaded = false;
	private Contact contact;
	private final ClipManager clipManager = new ClipManager();
	private final AppPortalItemsManager appPortalItemsManager;
	private final AppCountsManager appCountsManager = new AppCountsManager();
	private final CardMetaBuilder cardMetaBuilder = new CardMetaBuilder();
	private final ChattingMessageManagers chattingMessageManagers = new ChattingMessageManagers();
	/**
	 * Guarded by synchronizing on the map itself; see queryUserInfo.
	 */
	private final Map<String, User> userInfos = new HashMap<String, User>();
	private AppResource appResource;
	private ClipMetaList appClips;
	private boolean appStartupSuccess = false;
	private Vendors vendors;
	private final UserManager userManager = new UserManager();

	public ZhiyueModel(ZhiyueApi api) {
		this.api = api;
		this.appPortalItemsManager = new AppPortalItemsManager(api);
	}

	/**
	 * 应用启动：首页资源、栏目和计数
	 * @param parts 要取的部分，分号分隔
	 */
	public AppStartup appStartup(String parts, boolean lbs, boolean isNav, boolean isFixNav) throws Exception {
		// Only parts is sent; lbs, isNav and isFixNav do not change the request.
		AppStartup startup = JsonParser.getValueEx(api.get("/app/startup", params("parts", parts)),
				AppStartup.class);
		// Resource, clips and counts are all replaced from the same response; setCounts fires the
		// counts listeners.
		appResource = startup.getResource();
		appClips = new ClipMetaList(startup.getClips());
		appCountsManager.setCounts(startup.getCounts());
		// When the response has no vendors, the ones from an earlier call stay.
		if (startup.getVendors() != null) {
			vendors = new Vendors(startup.getVendors());
		}
		// Set last, so an exception anywhere above leaves it false.
		appStartupSuccess = true;
		return startup;
	}

	public boolean isAppStartupSuccess() {
		return appStartupSuccess;
	}

	public AppResource getAppResource() {
		return appResource;
	}

	public AppResource loadAppResource() throws Exception {
		appResource = JsonParser.getValueEx(api.get("/app/resource"), AppResource.class);
		return appResource;
	}

	public ClipMetaList getAppClips() {
		return appClips;
	}

	public ClipMetaList loadAppClips() throws Exception {
		appClips = JsonParser.getValueEx(api.get("/app/clips"), ClipMetaList.class);
		return appClips;
	}

	public AppPortalItemsManager getAppPortalItemsManager() {
		return appPortalItemsManager;
	}

	/**
	 * 重新取各栏目和消息的计数
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Integer> loadAppCounts() throws Exception {
		Map<String, Integer> counts = JsonParser.getValueEx(api.get("/app/counts"), HashMap.class);
		// Notifies every registered counts listener on this thread.
		appCountsManager.setCounts(counts);
		return counts;
	}

	/**
	 * 会员的系统消息，取过即为已读
	 */
	public List<SystemMessage> querySystemMessages() throws Exception {
		return Arrays.asList(JsonParser.getValueEx(api.get("/user/messages"), SystemMessage[].class));
	}

	public AppCountsManager getAppCountsManager() {
		return appCountsManager;
	}

	public CardMetaBuilder getCardMetaBuilder() {
		return cardMetaBuilder;
	}

	/**
	 * 记一次广告展示(action 1)或点击(action 2)
	 */
	public void adView(String adId, String action) throws Exception {
		// The response body is ignored; only a thrown exception reports failure.
		api.post("/ad/" + adId + "/view", params("action", action));
	}

	public ChattingMessageManagers getChattingMessageManagers() {
		return chattingMessageManagers;
	}

	public ChattingTasksWithDiscover queryChattingTasks(String userId) throws Exception {
		// The request does not carry userId; userId only selects the per-user manager that keeps
		// the tasks.
		ChattingTasksWithDiscover tasks = JsonParser.getValueEx(api.get("/chat/tasks"),
				ChattingTasksWithDiscover.class);
		chattingMessageManagers.getManagers(userId).setChattingTasks(tasks);
		return tasks;
	}

	/**
	 * 一个发现找到的用户
	 */
	public List<User> queryDiscoverUsers(String discoverId) throws Exception {
		return Arrays.asList(JsonParser.getValueEx(api.get("/discover/" + discoverId + "/users"), User[].class));
	}

	public GroupMeta queryGroupMeta(String groupId) throws Exception {
		return JsonParser.getValueEx(api.get("/group/" + groupId), GroupMeta.class);
	}

	public List<User> queryGroupMembers(String groupId) throws Exception {
		return Arrays.asList(JsonParser.getValueEx(api.get("/group/" + groupId + "/members"), User[].class));
	}

	/**
	 * 他人的用户信息，LOCAL_FIRST时先用已取过的
	 */
	public User queryUserInfo(String userId, ContentProviderTemplateMethod.ExcuteType type) throws Exception {
		// The lock is not held during the network call, so two callers may both fetch; the later
		// put wins.
		synchronized (userInfos) {
			// REMOTE always refetches and overwrites the cached entry.
			if (type == ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST && userInfos.containsKey(userId)) {
				return userInfos.get(userId);
			}
		}
		User info = JsonParser.getValueEx(api.get("/user/" + userId + "/info"), User.class);
		synchronized (userInfos) {
			userInfos.put(userId, info);
		}
		return info;
	}

	/**
	 * 为当前用户申请融云令牌，成功时message为令牌
	 */
	public VoActionResult updateUserImToken() throws Exception {
		VoActionResult result = JsonParser.getValueEx(api.post("/user/im_token", params()), VoActionResult.class);
		// The token is stored only when result is 0; code is not checked here.
		if (result.getResult() == 0) {
			user.setImToken(result.getMessage());
		}
		return result;
	}

	public User getUser() {
		return user;
	}

	/**
	 * 重新取当前用户的资料
	 */
	public User loadUser() throws Exception {
		// Replaces the user object; references held elsewhere keep the old one.
		user = JsonParser.getValueEx(api.get("/user/me"), User.class);
		return user;
	}

	public AppShareText getAppShareText() {
		return appShareText;
	}

	public AppShareText loadAppShareText() throws Exception {
		appShareText = JsonParser.getValueEx(api.get("/app/share_text"), AppShareText.class);
		return appShareText;
	}

	public ScoreRulesManager getScoreRulesManager() {
		return scoreRulesManager;
	}

	/**
	 * 积分规则，只取一次
	 */
	public ScoreRulesManager queryScoreRules() throws Exception {
		// Loaded at most once on success; later calls return the cached manager even if the server
		// rules change.
		if (!scoreRulesLoaded) {
			scoreRulesManager = JsonParser.getValueEx(api.get("/score/rules"), ScoreRulesManager.class);
			scoreRulesLoaded = true;
		}
		return scoreRulesManager;
	}

	public VoScore queryUserScore() throws Exception {
		// Rules are loaded first; if that throws, the score request is not made.
		queryScoreRules();
		return JsonParser.getValueEx(api.get("/user/score"), VoScore.class);
	}

	public ActionMessage updateUserDesc(String desc) throws Exception {
		return JsonParser.getValueEx(api.post("/user/desc", params("desc", desc)), ActionMessage.class);
	}

	/**
	 * 上传头像，成功时message为头像id
	 */
	public ActionMessage uploadAvatar(byte[] jpeg) throws Exception {
		return JsonParser.getValueEx(api.post("/user/avatar", jpeg, "image/jpeg"), ActionMessage.class);
	}

	public UpdateUserResult userUpdate(String name, String avatar, String gender, String birth) throws Exception {
		return JsonParser.getValueEx(api.post("/user/update",
				params("name", name, "avatar", avatar, "gender", gender, "birth", birth)), UpdateUserResult.class);
	}

	public AppStartup memberCreate(String phone, String name, String password, String code, String avatar)
			throws Exception {
		// On result 0 with a user, startup switches the session to the new member.
		return startup(api.post("/member/create",
				params("phone", phone, "name", name, "password", password, "code", code, "avatar", avatar)));
	}

	public AppStartup memberConfirm(String name, String password, String code, String avatar) throws Exception {
		return startup(api.post("/member/confirm",
				params("name", name, "password", password, "code", code, "avatar", avatar)));
	}

	public Contact getContact() {
		return contact;
	}

	public Contact loadContact() throws Exception {
		contact = JsonParser.getValueEx(api.get("/user/contact"), Contact.class);
		return contact;
	}

	/**
	 * 发布：先逐张上传图片，再提交文字、图片id和联系方式
	 * @param kind 发布的类别，如 tougao、second_hand_sale
	 */
	public ActionMessage publish(String kind, Map<String, String> params, List<ImageDraftImpl> images)
			throws Exception {
		StringBuilder ids = new StringBuilder();
		for (ImageDraftImpl image : images) {
			// Reads the whole file into memory before the upload.
			byte[] data = Files.readAllBytes(new File(image.getPath()).toPath());
			ActionMessage uploaded = JsonParser.getValueEx(api.post("/image", data, "image/jpeg"), ActionMessage.class);
			// Stops at the first failed upload and returns its result. The publish post is not
			// made, and images already uploaded are not removed.
			if (uploaded.getCode() != 0) {
				return uploaded;
			}
			// Ids are joined with commas in upload order: ids a and b give "a,b". An empty image
			// list gives "".
			ids.append(ids.length() > 0 ? "," : "").append(uploaded.getMessage());
		}
		// Writes into the caller's map, so the map must be mutable; an existing images entry is
		// overwritten.
		params.put("images", ids.toString());
		return JsonParser.getValueEx(api.post("/publish/" + kind, params), ActionMessage.class);
	}

	/**
	 * 一页评论：next为上一页最后一条评论的id，首页为null
	 */
	public CommentBvos queryArticleComments(String articleId, String next, int filter, String author, int sort,
			int entityType) throws Exception {
		// next and author may be null; the int arguments are sent as decimal strings.
		return JsonParser.getValueEx(api.get("/article/" + articleId + "/comments",
				params("next", next, "filter", String.valueOf(filter), "author", author, "sort", String.valueOf(sort),
						"entityType", String.valueOf(entityType))), CommentBvos.class);
	}

	/**
	 * @param replyId 回复的评论，不是回复时为null
	 */
	public CommentBvo postComment(String articleId, String text, String replyId) throws Exception {
		return JsonParser.getValueEx(api.post("/article/" + articleId + "/comments",
				params("text", text, "replyId", replyId)), CommentBvo.class);
	}

	public ActionMessage deleteComment(String commentId) throws Exception {
		return JsonParser.getValueEx(api.post("/comments/" + commentId + "/delete",
				params()), ActionMessage.class);
	}

	public ArticleBvo tradeArticle(String itemId, boolean close) throws Exception {
		// close true sends closed=1; false sends closed=0.
		return JsonParser.getValueEx(api.post("/article/" + itemId + "/trade", params("closed", close ? "1" : "0")),
				ArticleBvo.class);
	}

	public VoActionResult secondHandReExposed(String itemId) throws Exception {
		return JsonParser.getValueEx(api.post("/article/" + itemId + "/reexpose", params()), VoActionResult.class);
	}

	public ClipManager getClipManager() {
		return clipManager;
	}

	/**
	 * 栏目的一页卡片；首页存入ClipManager
	 * @param next 上一页的next，首页为null
	 */
	public CardLink queryClipCards(String clipId, String next) throws Exception {
		CardLink cardLink = JsonParser.getValueEx(api.get("/clip/" + clipId + "/cards", params("next", next)),
				CardLink.class);
		// Only the first page replaces the stored clip; later pages are returned but not stored.
		if (next == null) {
			clipManager.storeClip(clipId, cardLink);
		}
		return cardLink;
	}

	public SecondHandPortalData querySecondHandPortal(String clipId) throws Exception {
		return JsonParser.getValueEx(api.get("/clip/" + clipId + "/second_hand_portal"), SecondHandPortalData.class);
	}

	/**
	 * 跳蚤市场某一分类的全部商品
	 */
	public CardLink querySecondGoods(String clipId, String typeId) throws Exception {
		return JsonParser.getValueEx(api.get("/clip/" + clipId + "/goods", params("typeId", typeId)), CardLink.class);
	}

	public ActionMessage deleteCard(String itemId) throws Exception {
		return JsonParser.getValueEx(api.post("/card/" + itemId + "/delete", params()), ActionMessage.class);
	}

	public Article getArticle(String articleId) throws Exception {
		return JsonParser.getValueEx(api.get("/article/" + articleId), Article.class);
	}

	/**
	 * 标题或正文含关键词的文章
	 */
	public CardLink search(String keyword) throws Exception {
		return JsonParser.getValueEx(api.get("/search", params("keyword", keyword)), CardLink.class);
	}

	/**
	 * 换一个新的融云令牌，data为令牌
	 */
	public DataMessage reNewUserImToken() throws Exception {
		DataMessage result = JsonParser.getValueEx(api.post("/user/im_token", params()), DataMessage.class);
		// Same endpoint as updateUserImToken, but read as a DataMessage, where success is code 0.
		if (result.getCode() == 0) {
			user.setImToken(result.getData());
		}
		return result;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public String getUserAvatar() {
		return user.getAvatar();
	}

	/**
	 * 用手机号和密码登录
	 */
	public AppStartup login(String phone, String password) throws Exception {
		return startup(api.post("/user/login", params("phone", phone, "password", password)));
	}

	/**
	 * 向手机发送注册验证码
	 */
	public ActionMessage sendVerifyCode(String phone) throws Exception {
		return JsonParser.getValueEx(api.post("/member/verify_code", params("phone", phone)), ActionMessage.class);
	}

	/**
	 * 用第三方平台的授权登录；不需绑定手机时即已登录，接口拒绝时为null
	 */
	public BindUser bindUser(String tag, String appToken, String appSecret, String userToken) throws Exception {
		BindUser bindUser = JsonParser.getValueEx(api.post("/user/bind",
				params("tag", tag, "appToken", appToken, "appSecret", appSecret, "userToken", userToken)),
				BindUser.class);
		// A non-zero result returns null and leaves the session unchanged.
		if (bindUser.getResult() != 0) {
			return null;
		}
		// When a phone must still be bound, the session is not switched; bindSnsPhone completes
		// the login.
		if (!bindUser.isNeedBindPhone() && bindUser.getUser() != null) {
			user = bindUser.getUser();
			api.setToken(bindUser.getToken());
		}
		return bindUser;
	}

	/**
	 * 给第三方账号登录待绑定的用户绑定手机，绑定后即已登录
	 */
	public AppStartup bindSnsPhone(String targetId, String phone, String code) throws Exception {
		return startup(api.post("/user/bind_phone", params("targetId", targetId, "phone", phone, "code", code)));
	}

	/**
	 * 给当前用户绑定手机
	 */
	public ActionMessage bindPhone(String phone, String code) throws Exception {
		ActionMessage result = JsonParser.getValueEx(api.post("/user/phone", params("phone", phone, "code", code)),
				ActionMessage.class);
		// The local user is updated only when the server reports code 0.
		if (result.getCode() == 0) {
			user.setPhone(phone);
		}
		return result;
	}

	/**
	 * 退出登录，回到匿名用户
	 */
	public ActionMessage logout() throws Exception {
		// Posts while the old token is still set. The reset below runs only if the post does not
		// throw.
		ActionMessage result = JsonParser.getValueEx(api.post("/user/logout", params()), ActionMessage.class);
		// Replaces the user with a fresh anonymous one and clears the token.
		user = User.anonymous();
		api.setToken(null);
		return result;
	}

	public Vendors getVendors() {
		return vendors;
	}

	/**
	 * 应用支持的第三方登录
	 */
	public Vendors queryVendors() throws Exception {
		vendors = JsonParser.getValueEx(api.get("/app/vendors"), Vendors.class);
		return vendors;
	}

	/**
	 * 可选的分区
	 */
	public List<Region> queryRegions() throws Exception {
		return Arrays.asList(JsonParser.getValueEx(api.get("/app/regions"), Region[].class));
	}

	public String getUserId() {
		return user.getId();
	}

	public void traceActionCommit(Map<String, String> stamp) throws Exception {
		// stamp is passed as is, and the response is ignored.
		api.post("/trace", stamp);
	}

	private AppStartup startup(String json) throws Exception {
		AppStartup startup = JsonParser.getValueEx(json, AppStartup.class);
		// The user and token change only on result 0 with a user; otherwise the previous session
		// stays.
		if (startup.getResult() == 0 && startup.getUser() != null) {
			user = startup.getUser();
			api.setToken(startup.getToken());
		}
		return startup;
	}

	private static Map<String, String> params(String... keyValues) {
		// LinkedHashMap keeps the order of the arguments.
		Map<String, String> params = new LinkedHashMap<String, String>();
		// keyValues must alternate key and value; an odd count throws
		// ArrayIndexOutOfBoundsException. Values may be null.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}
}
