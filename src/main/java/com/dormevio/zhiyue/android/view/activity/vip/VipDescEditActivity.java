/*
 * Lets the signed-in user edit a short profile description and submit it to the server, returning
 * EDIT_SUCCESS or EDIT_FAILED to the caller. The caller opens it through startForResult, which
 * passes the current text as an extra. onCreate fills the field from that extra and may offer to
 * restore a draft that UserSettings keeps for each user. The commiting and editSuccess flags and
 * inputDesc are shared between the submit callback and finish(), which either closes directly or
 * asks whether to keep the edited text as a draft. Closing through that dialog goes through
 * finish(boolean), which stores or clears the draft before the real close.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;

public class VipDescEditActivity extends FrameActivityBase {

	/**
	 * Intent extra key written by startForResult and read back by getDesc.
	 */
	private static final String DESC = "desc";
	public static final int EDIT_SUCCESS = 1;
	public static final int EDIT_FAILED = 2;

	/**
	 * Baseline the field is compared against to detect changes: the passed-in description, or ""
	 * when none was passed, replaced by the submitted text after a successful update.
	 */
	private String inputDesc;

	private boolean editSuccess = false;
	private boolean commiting = false;

	public static void startForResult(Activity act, String desc, int code) {
		Intent it = new Intent(act, VipDescEditActivity.class);
		// A blank description or the fixed placeholder string is not put in the intent, so the
		// editor opens empty instead of offering the placeholder as editable text.
		if (StringUtils.isNotBlank(desc) && !StringUtils.equals(desc, "暂无简介"))
			it.putExtra(DESC, desc);
		act.startActivityForResult(it, code);
	}

	public static String getDesc(Intent it) {
		// Returns null when startForResult left the extra out, which onCreate turns into an empty
		// string.
		return it.getStringExtra(DESC);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vip_desc);
		initSlidingMenu();

		this.inputDesc = getDesc(getIntent()) != null ? getDesc(getIntent()) : "";
		if (StringUtils.isNotBlank(inputDesc)) {
			AutoHideSoftInputEditView editTextDesc = (AutoHideSoftInputEditView) findViewById(R.id.desc);
			editTextDesc.setText(inputDesc);
		}

		String storedDesc = getStoredUserDesc();
		// The restore prompt is offered only when both a stored draft and a passed-in description
		// are non-blank, and it is posted to run 100 ms later rather than shown at once.
		if (StringUtils.isNotBlank(storedDesc) && StringUtils.isNotBlank(inputDesc))
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					noticeLoadStoredDesc();
				}

			}, 100);

		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Binds the description field to its counter label with a limit of 50.
		ViewUtils.addTextCountUpdater((AutoHideSoftInputEditView) findViewById(R.id.desc),
				(TextView) findViewById(R.id.text_count_hint), 50, getActivity());

		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		final ZhiyueModel zhiyueModel = application.getZhiyueModel();

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Blocks a second submit while a request is running; commiting is set in onBegin
				// and cleared at the start of handle.
				if (commiting) {
					Notice.notice(getActivity(), "正在提交，请稍候");
				} else {
					
					AutoHideSoftInputEditView editTextDesc = (AutoHideSoftInputEditView) findViewById(R.id.desc);
					final String desc = editTextDesc.getText().toString();

					// Text identical to inputDesc is not sent; the user only gets a notice.
					if (StringUtils.equals(desc, inputDesc))
						Notice.notice(getActivity(), "未发生修改");
					else {
						new ActionTask() {
							@Override
							protected ActionMessage query() throws Exception {
								return zhiyueModel.updateUserDesc(desc);
							}
						}.setCallback(new ActionTask.ActionCallback() {
							@Override
							public void onBegin() {
								commiting = true;
							};

							@Override
							public void handle(Exception e, ActionMessage result) {
								commiting = false;
								if (e == null) {
									if (result.getCode() == 0) {
										// A successful update clears the saved draft, and setting
										// inputDesc to the sent text makes finish() see no unsaved
										// change, so it closes without the prompt and with
										// EDIT_SUCCESS as result.
										storeUserDesc("");

										editSuccess = true;
										inputDesc = desc;
										Notice.notice(getActivity(), "修改成功");
										finish();
									} else
										Notice.notice(getActivity(), "修改失败：" + result.getMessage());
								} else
									Notice.noticeException(getActivity(), e);
							}
						}).execute();
					}
				}

			}
		});

		this.findViewById(R.id.body).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the body is pressed; returning false leaves the touch
				// event to other handlers.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
				return false;
			}
		});

	}

	private void noticeOnExist() {
		CharSequence[] items;
		items = new CharSequence[] { "保存", "放弃" };
		CuttListDialog.createDialog(getActivity(), (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE),
				"是否保存本次修改", items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Option 0 keeps the edited text as a draft and option 1 discards any
						// draft; both close through finish(boolean).
						switch (which) {
						case 0:
							finish(true);
							dialog.dismiss();
							break;
						case 1:
							finish(false);
							dialog.dismiss();
							break;
						}
					}

				}).show();
	}

	private void noticeLoadStoredDesc() {
		CharSequence[] items;
		items = new CharSequence[] { "是", "否" };
		CuttListDialog.createDialog(getActivity(), (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE),
				"继续上次修改？", items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Option 0 replaces the field with the stored draft; option 1 clears the
						// draft so it is not offered again next time.
						switch (which) {
						case 0:
							AutoHideSoftInputEditView editTextDesc = (AutoHideSoftInputEditView) findViewById(R.id.desc);
							editTextDesc.setText(getStoredUserDesc());
							break;
						case 1:
							storeUserDesc("");
							break;
						}
						dialog.dismiss();
					}

				}).show();
	}

	/**
	 * Drafts are keyed by the current user's id, so each account keeps its own; writing an empty
	 * string clears it.
	 */
	private void storeUserDesc(String desc) {
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		String userId = application.getZhiyueModel().getUser().getId();
		UserSettings userSettings = application.getUserSettings();
		userSettings.setUserDesc(userId, desc);
	}

	private String getStoredUserDesc() {
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		String userId = application.getZhiyueModel().getUser().getId();
		UserSettings userSettings = application.getUserSettings();
		return userSettings.getUserDesc(userId);
	}

	private void finish(boolean save) {
		if (save) {
			AutoHideSoftInputEditView editTextDesc = (AutoHideSoftInputEditView) findViewById(R.id.desc);
			String desc = editTextDesc.getText().toString();
			storeUserDesc(desc);
		} else
			storeUserDesc("");

		// Calls the platform finish directly, skipping the overridden finish() so the save prompt
		// does not appear again.
		super.finish();
	}

	@Override
	public void finish() {
		// The result is set before the check, so it is already in place whichever path ends up
		// closing the screen.
		setResult(editSuccess ? EDIT_SUCCESS : EDIT_FAILED);

		AutoHideSoftInputEditView editTextDesc = (AutoHideSoftInputEditView) findViewById(R.id.desc);
		String desc = editTextDesc.getText().toString();

		// Closes at once only when nothing is being submitted and the text equals inputDesc;
		// otherwise the save-or-discard dialog decides how to close.
		if (!commiting && StringUtils.equals(desc, inputDesc))
			super.finish();
		else
			noticeOnExist();
	}

}
