/*
 * Drives the chat task list screen: header, system-message entry with its badge, discover entry,
 * the RongCloud conversation list fragment, and an optional jump straight into one private or
 * group chat. onCreate wires the views and gives up (returns false) when no user id is available.
 * checkReload then takes the cached chatting tasks from the per-user manager, or starts a
 * ChattingTaskLoader reload. onResume either shows a reconnect bar when the user has no IM token,
 * or loads the list fragment and, when args carry a numeric targetId, opens that chat from a
 * background thread. That thread waits on pauseJump2ChattingLock while a reload is running.
 * onDestroy unregisters the badge listener.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.ChattingTaskLoader;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.slidingmenu.lib.SlidingMenu;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * 处理聊天任务列表和发现
 */
public class ChattingTaskListActivityController extends ActivityController {

	/**
	 * These request codes are static, so the three-argument constructor rewrites them for every
	 * instance; with requestCodeBase 100 they become 101, 102, 103 and 104.
	 */
	static int REQUEST_DISCOVERY = 1;
	static int REQUEST_GROUP_INFO = 2;
	static int REQUEST_CHAT = 3;
	static int REQUEST_PERSON_CHAT = 4;

	SlidingMenu menu;

	ChattingMessageManagers managers;
	ChattingTasksWithDiscover chattingTasks;
	ZhiyueModel zhiyueModel;

	ChattingListRongCloudActivity.Meta meta;

	/**
	 * Becomes true only after onCreate has found a logged-in user id and run checkReload.
	 */
	boolean created = false;
	AppCountsManager.Listener badgeListener;

	@Override
	public boolean isCreated() {
		return created;
	}

	public ChattingTaskListActivityController(Activity activity) {
		super(activity, null);
	}

	public ChattingTaskListActivityController(Activity activity,
											  ViewGroup decorRoot, int requestCodeBase) {
		super(activity, decorRoot);
		REQUEST_DISCOVERY = requestCodeBase + 1;
		REQUEST_GROUP_INFO = requestCodeBase + 2;
		REQUEST_CHAT = requestCodeBase + 3;
		REQUEST_PERSON_CHAT = requestCodeBase + 4;
	}

	/**
	 * The controller accepts entry only for users who are not anonymous.
	 */
	@Override
	public boolean checkin() {
		return !userAnonymous();
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object args) {

		if (isNeedSlideMenu()) {
			MenuSetter menuSetter = new MenuSetter(getActivity());
			menu = menuSetter.initSlidingMenu(SlidingMenu.TOUCHMODE_MARGIN);
		}

		// args must be a ChattingListRongCloudActivity.Meta, and meta.title is read below, so a
		// null args would fail here.
		meta = (ChattingListRongCloudActivity.Meta) args;

		View btnFinish = findViewById(R.id.btn_back);
		if (isNeedFinish()) {
			btnFinish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else {
			btnFinish.setVisibility(View.INVISIBLE);
		}

		// 重置标题
		String headerTitle = meta.title;
		TextView textHeaderTitle = (TextView) findViewById(R.id.header_title);
		textHeaderTitle.setText(headerTitle);

		((TextView) findViewById(R.id.chatted_class_name)).setText(R.string.find_familiar);

		// district版本没有系统消息
		int fixNavType = ((ZhiyueApplication) getApplication()).getFixNavType();
		// In the DISTRICT nav type the messages row and its badge are hidden, and badgeListener is
		// registered only in the other branch.
		if (fixNavType == AppParams.FixNavType.DISTRICT.ordinal()) {
			findViewById(R.id.messages).setVisibility(View.GONE);
			findViewById(R.id.cue_number).setVisibility(View.GONE);
		} else {
			findViewById(R.id.messages).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							VipMessageCenterActivity.start(getActivity());
						}
					});

			badgeListener = BadgeRegister.resisterUserCenterMessage(getActivity(), (Button) findViewById(R.id.cue_number));
			findViewById(R.id.cue_number).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					VipMessageCenterActivity.start(getActivity());
				}
			});
		}

		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		zhiyueModel = application.getZhiyueModel();
		String userId = zhiyueModel.getUserId();
		// A blank user id ends creation early with created still false, although zhiyueModel has
		// already been assigned.
		if (StringUtils.isBlank(userId)) {
			return false;
		}

		checkReload();
		created = true;

		return true;
	}

	/**
	 * Does nothing for a logged-out user. Otherwise it uses the tasks cached in the user's manager
	 * to set discover visibility, and when none are cached, reload fetches them.
	 */
	private void checkReload() {
		String userId = zhiyueModel.getUserId();
		if (!StringUtils.isBlank(userId)) {// 账号已登录
			managers = zhiyueModel.getChattingMessageManagers().getManagers(userId);
			chattingTasks = managers.getChattingTasks();
			if (chattingTasks != null) {
				setDiscoverVisible(chattingTasks.hasDiscover());
			} else {// 数据清空 重新更新数据
				reload();
			}
		}
	}

	/**
	 * pauseJump2Chatting is true from onBeginLoad until handle of the reload. While it is true,
	 * the jump thread started in onResume blocks on this lock.
	 */
	private final Object pauseJump2ChattingLock = new Object();
	private boolean pauseJump2Chatting = false;

	private void reload() {
		final ProgressBar progress = (ProgressBar) findViewById(R.id.header_progress);
		new ChattingTaskLoader(zhiyueModel, zhiyueModel.getUserId()).setCallback(
				new ChattingTaskLoader.Callback() {

					@Override
					public void handle(ChattingTasksWithDiscover result,
									   Exception ex) {
						// 加载结束，放行等待跳转聊天的线程
						synchronized (pauseJump2ChattingLock) {
							pauseJump2Chatting = false;
							pauseJump2ChattingLock.notifyAll();
						}
						progress.setVisibility(View.GONE);
						if (ex == null) {
							// A null result without an exception leaves chattingTasks and the
							// discover row unchanged.
							if (result == null)
								return;

							chattingTasks = result;
							setDiscoverVisible(result.hasDiscover());
						} else {
							Notice.notice(getActivity(),
									"加载任务失败");
						}

					}

					@Override
					public void onBeginLoad() {
						synchronized (pauseJump2ChattingLock) {
							pauseJump2Chatting = true;
						}
						progress.setVisibility(View.VISIBLE);
					}

				}).execute();
	}

	/**
	 * The find row is shown or hidden to match the tasks, and a click listener is attached only
	 * when it is visible.
	 */
	private void setDiscoverVisible(boolean discoverVisible) {
		View ffTopicSet = findViewById(R.id.find);
		ffTopicSet.setVisibility(discoverVisible ? View.VISIBLE : View.GONE);

		if (discoverVisible) {
			findViewById(R.id.find).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ZhiyueApplication application = (ZhiyueApplication) activity
									.getApplication();
							ZhiyueModel zhiyueModel = application
									.getZhiyueModel();
							String userId = zhiyueModel.getUserId();
							ChattingMessageManagers managers = zhiyueModel
									.getChattingMessageManagers().getManagers(
											userId);
							ChattingTasksWithDiscover tasks = managers
									.getChattingTasks();
							// The tasks are read again from the manager at click time rather than
							// from the field. A single discover opens directly; otherwise the list
							// opens. Both paths use REQUEST_DISCOVERY.
							if (tasks != null && tasks.hasOnlyOneDiscover()) {
								DiscoverActivityFactory.startForResult(
										getActivity(),
										tasks.getTheOnlyOnDiscover(),
										REQUEST_DISCOVERY);
							} else {
								DiscoverListActivity.start(getActivity(),
										REQUEST_DISCOVERY);
							}
						}
					});

		}
	}

	@Override
	public void onResume(Object args, final boolean configChanged) {
		// With no current user, onResume does nothing at all.
		if (zhiyueModel.getUser() != null) {
			// A blank IM token shows the reconnect bar instead of the conversation list. The
			// fragment is entered only after a token refresh succeeds.
			if (StringUtils.isBlank(zhiyueModel.getUser().getImToken())) {
				findViewById(R.id.lay_reconnect).setVisibility(View.VISIBLE);
				findViewById(R.id.text_reconnect_im).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new GenericAsyncTask<VoActionResult>() {

									@Override
									protected void query(
											GenericAsyncTask<VoActionResult>.Result result)
											throws Exception {
										result.result = zhiyueModel.updateUserImToken();
									}
								}.setCallback(
										new GenericAsyncTask.Callback<VoActionResult>() {

											@Override
											public void onBegin() {
												findViewById(
														R.id.header_progress)
														.setVisibility(
																View.VISIBLE);
											}

											@Override
											public void handle(Exception ex,
															   VoActionResult result,
															   int totalPages) {
												findViewById(
														R.id.header_progress)
														.setVisibility(
																View.GONE);
												// Three outcomes: an exception shows the failure
												// with its message, and a null result or non-zero
												// code shows a plain failure. A zero code with a
												// non-blank message hides the bar, connects IM,
												// reloads tasks and enters the fragment. A zero code
												// with a blank message changes nothing.
												if (ex != null) {
													notice(getString(R.string.action_fail)
															+ ex.getMessage());
												} else if (result == null
														|| result.getResult() != 0) {
													notice(getString(R.string.action_fail));
												} else {
													if (ex == null
															&& result != null
															&& result
															.getResult() == 0
															&& StringUtils
															.isNotBlank(result
																	.getMessage())) {
														findViewById(
																R.id.lay_reconnect)
																.setVisibility(
																		View.GONE);
														((ZhiyueApplication) getApplication()).connectIm();
														checkReload();
														enterFragment();
													}
												}

											}
										}).execute();

							}
						});
			} else {
				findViewById(R.id.lay_reconnect).setVisibility(View.GONE);
				checkReload();
				enterFragment();

				// args carry an optional chat target to open right after the list is shown.
				if (args != null) {
					final ChattingListRongCloudActivity.Meta tmp = (ChattingListRongCloudActivity.Meta) args;
					final String targetId = tmp.targetId;
					final boolean isGroup = tmp.isGroup();
					if ((StringUtils.isNotBlank(targetId))) {
						try {
							// Parsing serves only as a numeric check: "12345" passes, while "abc"
							// throws and is caught by the empty catch below, so no chat is opened.
							Long.parseLong(targetId);
							// A separate thread is used because it may block on the lock until a
							// running reload finishes.
							new Thread(new Runnable() {

								@Override
								public void run() {
									// After a configuration change the thread does not wait for a
									// reload.
									if (!configChanged) {
										synchronized (pauseJump2ChattingLock) {
											// The while loop re-checks the flag after every
											// wake-up; an interrupt is ignored and the wait
											// resumes while the flag is still set.
											while (pauseJump2Chatting) {
												try {
													pauseJump2ChattingLock
															.wait();
												} catch (InterruptedException e) {
												}
											}
										}
									}
									ZhiyueApplication application = (ZhiyueApplication) getApplication();
									ZhiyueModel zhiyueModel = application
											.getZhiyueModel();
									zhiyueModel.getUserId();
									if(isGroup){
										new MpAsyncTask(zhiyueModel)
												.loadGroupMeta(
														targetId,
														new MpAsyncTask.MpGroupCallback() {

															@Override
															public void onBegin() {
															}

															@Override
															public void handle(
																	Exception ex,
																	ActionMessage message) {
															}

															@Override
															public void handle(
																	Exception ex,
																	final GroupMeta result) {
																// When the group meta cannot be loaded, the chat
																// opens with the fixed title "群聊" instead of the
																// group name.
																if(result != null){
                                                                        RongCloudWrapper.startGroupChatting(getActivity(), targetId, result.getName());
																}else {
                                                                    RongCloudWrapper.startGroupChatting(getActivity(), targetId, "群聊");
                                                                }
															}
														});
									}else {
//										发私信
										new UserInfoLoader(zhiyueModel, targetId, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST).setCallback(new UserInfoLoader.Callback() {
											@Override
											public void onBeginLoad() {

											}

											@Override
											public void handle(Exception ex, User result) {
												// The user is looked up local-first. On an error or
												// a missing user, the private chat still opens,
												// titled "消息".
												if (ex == null && result != null) {
												    RongCloudWrapper.startPrivateChatting(getActivity(), targetId, result.getName());
												}else {
                                                    RongCloudWrapper.startPrivateChatting(getActivity(), targetId, "消息");
                                                }
											}
										}).execute();
									}
								}
							}).start();
						}catch (Exception e){}

					}
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
		// Unregisters the badge listener registered in onCreate.
		zhiyueModel.getAppCountsManager().removeListener(badgeListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores meta in the saved state through ChattingActivityFactory.
		ChattingActivityFactory.onSaveInstanceState(meta, outState);
	}


	private void enterFragment() {
		// The host must be a FragmentActivity whose layout contains a ConversationListFragment
		// under R.id.conversationlist.
		ConversationListFragment listFragment = (ConversationListFragment) ((FragmentActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.conversationlist);

		Uri uri = Uri.parse("rong://" + ZhiyueApplication.getApplication().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false").build();

		listFragment.setUri(uri);
	}

	@Override
	public void onReEntry() {
		super.onReEntry();
	}
}
