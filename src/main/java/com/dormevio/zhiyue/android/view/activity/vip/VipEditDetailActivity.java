/*
 * Runs a one-step account creation screen: the user enters a nickname and password, may pick one
 * avatar image, and the member is then created on the server. Fields such as application, task,
 * stepButtonIds, currentStep and the upload message state are inherited from VipStepsActivity, and
 * onCreate fills them in before calling goNextStep(). Text watchers show the real submit button
 * only while both fields are non-blank. The submit listener validates the input, disables the
 * button and calls doMemberCreate, which chooses between memberConfirm and memberCreate. On
 * success the user-info editor is started for a result, and its RESULT_OK is passed back to this
 * screen's caller before closing.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

import java.util.ArrayList;
import java.util.TreeMap;

public class VipEditDetailActivity extends VipStepsActivity {

	/**
	 * Request code for the user-info editor started after a successful creation; onActivityResult
	 * matches on it.
	 */
	private static final int REQUESTCODE_VIP_EDIT_DETAIL = 1;

	/**
	 * Avatar list handed to the picture dialog; only the path of its first entry is sent with the
	 * creation request.
	 */
	ArrayList<ImageDraftImpl> avatar;

	private ImageView ivPwVisible;

	PictureDialogController pictureDialogController;

	private boolean isPwVisible = false;

	View.OnClickListener changeAvatarLister = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// A new empty list is made each time the picker opens, so an earlier pick is dropped
			// before the list is handed to the dialog.
			avatar = new ArrayList<ImageDraftImpl>(0);

			pictureDialogController = new PictureDialogController(getActivity(), application.getSystemManager(), 1, 2); // 头像图片只能上传1张
			PictureDialogBuilder pictureDialogBuilder = new PictureDialogBuilder(getActivity(),
					pictureDialogController);
			pictureDialogBuilder.show(false, 1, avatar);
		}
	};

	View.OnClickListener createDetailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// 合法性检测
			String nickName = ((AutoHideSoftInputEditView) findViewById(R.id.input_create_name)).getText().toString();
			// Checks run in this order: blank nickname, fewer than two characters, special
			// characters, then blank password. Each failure shows a message, records a
			// user-operation error for this registration step and stops.
			if (StringUtils.isBlank(nickName)) {
				notice("昵称不能为空");
				StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
						TraceActionCommiterBuilder.RegActionType.NAME_PASSWORD_NEXT, "", TraceActionCommiterBuilder.ERROR_CODE_USER_OPERATION));
				return;
			} else if (nickName.length() < 2) {
				notice("昵称不能少于两个字符");
				StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
						TraceActionCommiterBuilder.RegActionType.NAME_PASSWORD_NEXT, "", TraceActionCommiterBuilder.ERROR_CODE_USER_OPERATION));
				return;
			} else if (StringUtils.isConSpeCharacters(nickName)) {
				notice("昵称中不可含有特殊字符");
				StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
						TraceActionCommiterBuilder.RegActionType.NAME_PASSWORD_NEXT, "", TraceActionCommiterBuilder.ERROR_CODE_USER_OPERATION));
				return;
			}
			String password = ((AutoHideSoftInputEditView) findViewById(R.id.input_create_password)).getText()
					.toString();
			if (StringUtils.isBlank(password)) {
				notice(R.string.error_password_null);
				StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
						TraceActionCommiterBuilder.RegActionType.NAME_PASSWORD_NEXT, "", TraceActionCommiterBuilder.ERROR_CODE_USER_OPERATION));
				return;
			}

			// The current step's button is disabled to block repeat submits; only the failure
			// branches in doMemberCreate's callbacks make it clickable again.
			final int btnStep = currentStep;
			final Button btn = (Button) findViewById(stepButtonIds[btnStep]);
			btn.setClickable(false);

			String iconPath = null;
			// iconPath stays null when no avatar was picked or the first entry is null.
			if (avatar != null && avatar.size() > 0 && avatar.get(0) != null) {
				iconPath = avatar.get(0).getPath();
			}
			doMemberCreate(nickName, password, iconPath, btnStep);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_steps);

		// The inherited application and task are set here because the click listeners and
		// doMemberCreate use them.
		application = (ZhiyueApplication) getActivity().getApplication();
		task = new MemberAsyncTask(application.getZhiyueModel());

		contextDatas = new TreeMap<String, Object>();

		// There is a single step, so its view and its submit button sit at index 0 of stepViewIds
		// and stepButtonIds; currentStep starts at -1 and goNextStep() is called further down.
		stepViewIds = new int[1];
		stepViewIds[0] = R.id.vip_register_manager_detail;
		currentStep = -1;

		stepButtonIds = new int[1];
		stepButtonIds[0] = R.id.btn_create_detail;

		super.initHeader1Btn(R.string.register, 0);
		initSlidingMenu(false);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ViewUtils.hideSoftInputMode(findViewById(R.id.input_create_name), application, false);
			}

		}, 500);

		ivPwVisible = (ImageView) findViewById(R.id.iv_vrd_visible);
		// Counter label for the nickname, with a limit of 20.
		ViewUtils.addTextCountUpdater((EditText) findViewById(R.id.input_create_name),
				(TextView) findViewById(R.id.tv_vrd_nickname_num), 20, getActivity());

		goNextStep();
		setPwVisible();
		inputChangeListen();

		((Button) findViewById(R.id.btn_create_detail)).setOnClickListener(createDetailListener);

	}

	/**
	 * 切换密码明文/密文显示
	 */
	private void setPwVisible() {
		ivPwVisible.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches between the hidden and visible password input types, and the icon shows
				// the new state.
				if (isPwVisible) {
					ivPwVisible.setImageResource(R.drawable.icon_pw_invisible);
					((EditText) findViewById(R.id.input_create_password))
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					ivPwVisible.setImageResource(R.drawable.icon_pw_visible);
					((EditText) findViewById(R.id.input_create_password))
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				// The flag flips only after the type is applied, and the cursor is then moved to
				// the end of the text, because replacing the input type can reset its position.
				isPwVisible = !isPwVisible;
				((EditText) findViewById(R.id.input_create_password)).setSelection(((EditText) findViewById(R.id.input_create_password))
						.getText().toString().length());
			}
		});

	}

	/**
	 * 编辑框输入内容变动监听
	 */
	private void inputChangeListen() {
		((EditText) findViewById(R.id.input_create_name)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both fields are read on every change to either one, because the button state
				// depends on both.
				String create_name = ((EditText) findViewById(R.id.input_create_name)).getText().toString();
				String create_password = ((EditText) findViewById(R.id.input_create_password)).getText().toString();
				inputIsNotEmpyt(create_name, create_password);
			}
		});

		((EditText) findViewById(R.id.input_create_password)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String create_name = ((EditText) findViewById(R.id.input_create_name)).getText().toString();
				String create_password = ((EditText) findViewById(R.id.input_create_password)).getText().toString();;
				inputIsNotEmpyt(create_name, create_password);
			}
		});
	}

	/**
	 * 输入框非空刷新
	 */
	private void inputIsNotEmpyt(final String nickname, final String password) {
		// Because isNotBlank is used, input made only of whitespace keeps the inactive placeholder
		// button showing. The two buttons are swapped by visibility rather than by enabling one of
		// them.
		if (StringUtils.isNotBlank(nickname) && StringUtils.isNotBlank(password)) {
			findViewById(R.id.btn_create_detail_unclickable).setVisibility(View.GONE);
			findViewById(R.id.btn_create_detail).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btn_create_detail_unclickable).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_create_detail).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the user-info editor is passed on, so this screen's caller also sees
		// registration as finished.
		if (requestCode == REQUESTCODE_VIP_EDIT_DETAIL && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void doMemberCreate(final String nickName, final String password, final String iconPath, final int btnStep) {

		// When the upload message step succeeded and left a non-blank code, memberConfirm is sent
		// with that code; otherwise memberCreate uses the PHONE_NUM and VERIFY_CODE extras of the
		// starting intent.
		if (uploadMessageState == UploadMessageState.SUCCESS && StringUtils.isNotBlank(upLoadMessageCode)) {
			task.memberConfirm(nickName, password, upLoadMessageCode, iconPath, application.isNav(), 
					application.isFixNav(),
					new GenericAsyncTask.Callback<AppStartup>() {

						@Override
						public void onBegin() {
						}

						@Override
						public void handle(Exception ex, AppStartup result, int code) {
							// Success requires no exception, a non-null result and result code 0.
							// The message checker is then notified if one exists, the application
							// is told the user changed, and the user-info editor opens.
							if (ex == null && result != null && result.getResult() == 0) {

								if (application.getNewMessageChecker() != null)
									application.getNewMessageChecker().onAppCountChange();

								application.onUserChanged();
								VipEditUserInfoActivity.start(getActivity(), REQUESTCODE_VIP_EDIT_DETAIL);
							} else {
								// The server's message is shown when present, else the generic
								// unknown-error text, and the button disabled in
								// createDetailListener is re-enabled for another try.
								String msg = (result != null && StringUtils.isNotBlank(result.getMessage())) ? result
										.getMessage() : getString(R.string.error_unknown);
								final Button btn = (Button) findViewById(stepButtonIds[btnStep]);
								btn.setClickable(true);
								notice(msg);
							}
							// Every outcome is traced with the result code as text, for example
							// "3" for a result code of 3, or the unknown error code when no result
							// arrived.
							StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
									TraceActionCommiterBuilder.RegActionType.NAME_PASSWORD_NEXT, "", result != null ? result.getResult() + ""
											: TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN));
						}
					});
		} else
			task.memberCreate(getIntent().getStringExtra("PHONE_NUM"), nickName, password,
					getIntent().getStringExtra("VERIFY_CODE"), iconPath, application.isNav(), application.isFixNav(),
					new MemberAsyncTask.Callback() {
						@Override
						public void onBegin() {
							// The header progress bar is shown only on this memberCreate path, and
							// the first step of handle(Exception, AppStartup) hides it again.
							findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
						}

						// This overload has an empty body; the outcome is handled in
						// handle(Exception, AppStartup) below.
						@Override
						public void handle(Exception e, ActionMessage result) {

						}
						
						@Override
						public void handle(Exception ex, AppStartup result) {
							findViewById(R.id.header_progress).setVisibility(View.GONE);
							// Uses the same success and failure handling as the memberConfirm
							// branch above.
							if (ex == null && result != null && result.getResult() == 0) {

								if (application.getNewMessageChecker() != null)
									application.getNewMessageChecker().onAppCountChange();

								application.onUserChanged();
								VipEditUserInfoActivity.start(getActivity(), REQUESTCODE_VIP_EDIT_DETAIL);
							} else {
								String msg = (result != null && StringUtils.isNotBlank(result.getMessage())) ? result
										.getMessage() : getString(R.string.error_unknown);
								final Button btn = (Button) findViewById(stepButtonIds[btnStep]);
								btn.setClickable(true);
								notice(msg);
							}

							StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
									TraceActionCommiterBuilder.RegActionType.NAME_PASSWORD_NEXT, "", result != null ? result.getResult() + ""
											: TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN));
						}
					});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard for both fields whenever the screen pauses, for example when the
		// user-info editor opens over it.
		ViewUtils.hideSoftInputMode(findViewById(R.id.input_create_name), application, true);

		ViewUtils.hideSoftInputMode(findViewById(R.id.input_create_password), application, true);
	}
}
