/*
 * Lets a user set an avatar, a gender and a month-day birthday, then sends all three in one update
 * call. Tapping the avatar opens a picture dialog under request codes 1 and 2. onActivityResult
 * passes those results to the dialog controller and starts a crop under request code 3. The
 * cropped bitmap is then uploaded, and the returned id is appended to the avatar list. Three flags
 * (avatar, birth, first gender choice) decide through showBtnSave which of two save buttons shows.
 * Back presses are ignored, so the screen closes only through skip or through the dialog after a
 * successful save, and both set RESULT_OK.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.UpdateUserResult;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.ImageCrop;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UploadAvatarTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.MDDatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人资料编辑
 * 
 */
public class VipEditUserInfoActivity extends FrameActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ZhiyueApplication application;
	private static final String USER = "user";

	private ImageView ivAvatar;
	private RadioButton rbGenderBoy;
	private RadioButton rbGenderGirl;
	private TextView tvBirth;
	private Button btnCreate;
	private Button btnCreateUnclickable;

	private User user;

	private PictureDialogController pictureDialogController;
	/**
	 * Each picked or uploaded avatar is appended here, and saveUserInfo sends only the last
	 * entry's path. It is pre-filled with the passed user's current avatar, if any.
	 */
	private List<ImageDraftImpl> avatar= new ArrayList(0); // 修改的头像列表
	/**
	 * Codes 1 and 2 are handed to PictureDialogController and matched in onActivityResult. The
	 * crop step uses the literal 3, so neither may become 3.
	 */
	private final int TAKE_PICTURE_FLAG = 1; // 拍照标志
	private final int PEEK_PICTURE_FLAG = 2; // 选择图标志

	/**
	 * Set only in saveUserInfo: "1" when the boy button is checked, "2" for the girl button, and
	 * null otherwise.
	 */
	private String gender;// 性别传化成1或2的字符串

	/**
	 * Stays null until a date is picked in the dialog; whatever value it holds is sent unchanged
	 * by saveUserInfo.
	 */
	private String birth;// 出生日期，格式为月-日
	/**
	 * Stays true until the first gender radio change, and showBtnSave treats true as "no gender
	 * chosen yet".
	 */
	private boolean firstSelectGender = true;
	private boolean isSelectAvatar = false;
	private boolean isSelectBirth = false;
	
	/**
	 * Only its month and day are overwritten by the date picker, so the year stays the current
	 * one.
	 */
	Calendar startCalendar = Calendar.getInstance();// 当前时间
	Calendar curCalendar = Calendar.getInstance();
	
	/**
	 * Filled from the last avatar entry just before the update task runs, then read inside that
	 * task's query.
	 */
	private String avatarId = null;
	
	
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, VipEditUserInfoActivity.class);
		activity.startActivity(intent);
	}
	
	public static void start(Activity activity, int requestcode) {
		Intent intent = new Intent(activity, VipEditUserInfoActivity.class);
		activity.startActivityForResult(intent,requestcode);
	}
	
	/**
	 * Passes the user under the "user" key, which onCreate reads; the other two overloads leave it
	 * absent, so user is null.
	 */
	public static void start(Activity activity, User user, int requestcode) {
		Intent intent = new Intent(activity, VipEditUserInfoActivity.class);
		intent.putExtra(USER, user);
		activity.startActivityForResult(intent,requestcode);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regest_edit_userinfo);
		application = ZhiyueApplication.getApplication();
		// Null unless started with the User overload, in which case snsAvatar does nothing.
		user = (User)getIntent().getSerializableExtra(USER);
		initTitle();
		initView();
		
		// Must follow initView, since it draws into ivAvatar.
		snsAvatar();
	}

	/**
	 * Treats the existing avatar as already chosen: it adds its path as a draft, sets
	 * isSelectAvatar, hides the tip and shows the image.
	 */
	private void snsAvatar() {
		if (user != null) {
			ImageDraftImpl imageDraft = new ImageDraftImpl();
			imageDraft.setPath(user.getAvatar());
			avatar.add(imageDraft);
			isSelectAvatar = true;
			findViewById(R.id.text_add_avatar_tip).setVisibility(View.GONE);
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
					user.getAvatar(), ivAvatar,
					ImageLoaderZhiyue.getUserAvatarImageOptions());
		}
	}

	private void initTitle() {

		((TextView) findViewById(R.id.header_title)).setText("填写个人资料");

		// The left header button is hidden, and the right one becomes the skip button handled in
		// onClick.
		findViewById(R.id.btn_header_left).setVisibility(View.GONE);
		Button headerRight0 = (Button) findViewById(R.id.btn_header_right_0);
		headerRight0.setText("跳过");
		headerRight0.setOnClickListener(this);

	}

	private void initView() {
		ivAvatar = (ImageView) findViewById(R.id.iv_veui_avatar);
		RadioGroup rgGender = (RadioGroup) findViewById(R.id.rg_veui_gender);
		rbGenderBoy = (RadioButton) findViewById(R.id.rb_veui_gender_boy);
		rbGenderGirl = (RadioButton) findViewById(R.id.rb_veui_gender_girl);
		ViewGroup llBirth = (ViewGroup) findViewById(R.id.ll_veui_birth);
		tvBirth = (TextView) findViewById(R.id.tv_veui_birth);
		btnCreate = (Button) findViewById(R.id.btn_create_detail);
		// This button gets no click listener; it only stands in while nothing has been chosen.
		btnCreateUnclickable = (Button) findViewById(R.id.btn_create_detail_unclickable);

		llBirth.setOnClickListener(this);
		ivAvatar.setOnClickListener(this);
		rgGender.setOnCheckedChangeListener(this);
		btnCreate.setOnClickListener(this);
	}
	
	/**
	 * Shows the inert button only while no birthday picker was opened, no gender was changed and
	 * no avatar is set. Example: opening only the birthday picker makes isSelectBirth true, which
	 * shows btnCreate.
	 */
	private void showBtnSave() {
		if (!isSelectBirth && firstSelectGender && !isSelectAvatar) {
			btnCreateUnclickable.setVisibility(View.VISIBLE);
			btnCreate.setVisibility(View.GONE);
		}else {
			btnCreate.setVisibility(View.VISIBLE);
			btnCreateUnclickable.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// The controller is created on the first avatar tap, so before that, codes 1 and 2 pass
		// through here and are ignored.
		if ((requestCode == TAKE_PICTURE_FLAG || requestCode == PEEK_PICTURE_FLAG) && pictureDialogController != null) {
			List<ImageDraftImpl> inputedImages = pictureDialogController.onActivityResult(requestCode, resultCode, intent);
			if (inputedImages != null) {
				for (ImageDraftImpl image : inputedImages) {
					if (image != null) {
						// Sends each picked file to a 120×120 crop under request code 3, whose
						// result comes back to this method. The tip and flag change here, before
						// any upload has finished.
						ImageCrop.cropImageUri(this, Uri.fromFile(new File(image.getPath())), 120, 120, 3);
						findViewById(R.id.text_add_avatar_tip).setVisibility(View.GONE);
						isSelectAvatar = true;
						showBtnSave();
						StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
								TraceActionCommiterBuilder.RegActionType.UPLOAD_AVATAR, "",
								TraceActionCommiterBuilder.ERROR_CODE_OK));
					}else {
						// A null entry counts as a failed pick and is logged with the
						// user-operation error code.
						notice("选择图片失败");
						StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
								TraceActionCommiterBuilder.RegActionType.UPLOAD_AVATAR, "",
								TraceActionCommiterBuilder.ERROR_CODE_USER_OPERATION));
					}
				}
			}

			return;
		}

		// The crop result carries the bitmap under "data". Only a callback with no exception and a
		// blank error string shows the image and adds the uploaded id.
		if (requestCode == 3) {
			if (intent != null) {
				final Bundle extras = intent.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					UploadAvatarTask task = new UploadAvatarTask(application.getZhiyueModel(), photo,
							application.getSystemManager().getAppImageDir());
					task.setCallback(new UploadAvatarTask.UploadAvatarCallback() {
						@Override
						public void handle(Bitmap bitmap, String avatar, String error, Exception e) {
							if (e != null) {
								Notice.noticeException(getActivity(), e);
								return;
							}
							if (StringUtils.isNotBlank(error)) {
								notice("上传图片失败：" + error);
							} else {
								((ImageView) findViewById(R.id.iv_veui_avatar)).setImageBitmap(bitmap);
								ImageDraftImpl imageDraft = new ImageDraftImpl(avatar, true);
								// The callback's avatar parameter hides the field, so the list is
								// reached through the outer this.
								VipEditUserInfoActivity.this.avatar.add(imageDraft);
								notice("上传图片成功");
								isSelectAvatar = true;
								showBtnSave();
							}
						}
					});
					task.execute();
				}
			}

			return;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择头像
		case R.id.iv_veui_avatar:
			// Each tap builds a new controller, replacing the previous one that onActivityResult
			// would use.
			pictureDialogController = new PictureDialogController(getActivity(), application.getSystemManager(), TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);
			PictureDialogBuilder pictureDialogBuilder = new PictureDialogBuilder(getActivity(),pictureDialogController);
			pictureDialogBuilder.show(false, 1, avatar);
			break;

		// 选择出生日期
		case R.id.ll_veui_birth:
			// The flag is set when the picker opens, so the save button becomes active even if no
			// date is then chosen.
			isSelectBirth = true;
			showBtnSave();
			new MDDatePickerDialog(getActivity(),
				// 设置监听
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month, int day) {
						// DatePicker months start at 0, so month 2 and day 5 set March 5 of the
						// current year before formatting.
						startCalendar.set(Calendar.MONTH, month);
						startCalendar.set(Calendar.DAY_OF_MONTH, day);
						birth = DateUtils.dateFormatMM_dd(startCalendar.getTimeInMillis());
						tvBirth.setText(birth);
					}
				},
				// 设置初始化日期
				curCalendar.get(Calendar.MONTH), curCalendar.get(Calendar.DAY_OF_MONTH) + 1).show();
			break;

		// 创建用户
		case R.id.btn_create_detail:
			saveUserInfo();
			break;

		// 跳过
		case R.id.btn_header_right_0:
			// Skipping returns the same RESULT_OK as a successful save. The statistics call after
			// finish still runs.
			setResult(Activity.RESULT_OK);
			finish();
			StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
					TraceActionCommiterBuilder.RegActionType.USER_INFO_CANCLE, "",
					TraceActionCommiterBuilder.ERROR_CODE_OK));
			break;
		}
	}

	/**
	 * Builds gender and avatarId from the current views and list, then runs the update with the
	 * stored birth.
	 */
	private void saveUserInfo() {
		if (rbGenderBoy.isChecked()) {
			gender = "1";
		} else if (rbGenderGirl.isChecked()) {
			gender = "2";
		} else {
			gender = null;
		}

		if (avatar != null && avatar.size() > 0) {
			// The last entry wins: with the preloaded path followed by an uploaded id, the
			// uploaded id is sent.
			avatarId = avatar.get(avatar.size() - 1).getPath();
		} else {
			avatarId = null;
		}

		// 用户信息更新异步任务,更新头像、性别和生日
		new GenericAsyncTask<UpdateUserResult>() {
			@Override
			protected void query(GenericAsyncTask<UpdateUserResult>.Result result) throws Exception {
				result.result = application.getZhiyueModel().userUpdate(null, avatarId, gender, birth);
			}
		}.setCallback(new GenericAsyncTask.Callback<UpdateUserResult>() {

			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception ex, UpdateUserResult result, int action) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);

				// The gender and birth sent are logged here, and either may be null.
				ArrayList<String> idList = new ArrayList<String>();
				idList.add(gender);
				idList.add(birth);
				// On an exception or a null result the screen stays open, and the failure is
				// logged with the unknown-error code.
				if (ex != null || result == null) {
					notice("资料保存失败");
					StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
							.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.USER_INFO_SAVE, idList,
									TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN));
				} else {
					// A result code of 0 means success. The screen closes with RESULT_OK only when
					// the score dialog's callback fires, and a non-zero score is shown as "+N".
					if (result.getResult() == 0) {
						ScoreGetDialog scoreGetDialog = new ScoreGetDialog(getActivity(),
								new ScoreGetDialog.Callback() {
									@Override
									public void handle() {
										setResult(Activity.RESULT_OK);
										finish();
									}
								});

						if (result.getScore() != 0)
							scoreGetDialog.show("资料保存成功！", "+" + result.getScore());
						else
							scoreGetDialog.show("资料保存成功！", null);
					}else if (StringUtils.isBlank(result.getMessage())) {
						notice("资料保存失败");
					}else {
						notice(result.getMessage());
					}

					StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder
							.buildRegActionStamp(TraceActionCommiterBuilder.RegActionType.USER_INFO_SAVE, idList, result.getResult() + ""));
				}
			}
		}).execute();
	}

	// 性别变化监听
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the first change updates the save buttons; every later change just shows the
		// notice.
		if (firstSelectGender) {
			firstSelectGender = false;
			showBtnSave();
		}
		String title = null;
		if (rbGenderBoy.isChecked()) {
			title = "男";
		} else if (rbGenderGirl.isChecked()) {
			title = "女";
		} else {
			// Reached when neither button is checked, so no notice is shown.
			return;
		}
		// The dialog only informs that gender can't be changed after saving, and its confirm
		// callback does nothing.
		CuttDialog.createAlertDialog(getActivity(), getLayoutInflater(), String.format("已选择%1$s", title), "性别保存后无法修改",
				"知道了", false, true, new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
					}
				});
	}
	
    /**
     * Left empty so the back key cannot leave the screen.
     */
    @Override
    public void onBackPressed()
    {
        
    }
}
