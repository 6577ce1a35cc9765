/*
 * Reader submission screen. onCreate builds the form, loads a draft from the launching intent's
 * JSON through readDraft, and fills the title, description and images from it. Subclasses change
 * only the title, the draft class and the kind string, through the three protected hooks.
 * Publishing copies the form back into the shared draft, builds a parameter map with optional
 * contact details and the target clip and tag ids, and posts it on an ActionTask. Leaving the
 * screen goes through finish, which offers to save a draft unless the publish succeeded.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.GridImagesUploadController;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 读者投稿，可投到指定栏目和标签
 */
public class TougaoActivity extends BaseTougaoActivity {
	/**
	 * Shared by the form, the save path and the publish path; fillDraft must run before either
	 * path reads it, so that the draft holds the current form contents.
	 */
	protected Draft draft;
	/**
	 * Set only after a successful publish, so that the finish override skips the save-draft prompt
	 * and really closes.
	 */
	private boolean published = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tougao);
		application = (ZhiyueApplication) getApplication();
		initHeader1Btn(getTitleRes(), R.drawable.ico_arrowleft);
		Button btnPublish = (Button) findViewById(R.id.btn_header_right_0);
		btnPublish.setText(R.string.btn_publish);
		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});

		etTitle = (EditText) findViewById(R.id.et_title);
		etDesc = (EditText) findViewById(R.id.et_desc);
		gvAddImg = (GridView) findViewById(R.id.gv_add_img);
		tvAddImgNotice = (TextView) findViewById(R.id.tv_add_img_notice);
		rlContactInfo = (ViewGroup) findViewById(R.id.rl_contact_info);
		llContact = (ViewGroup) findViewById(R.id.ll_contact);
		tvContactName = (TextView) findViewById(R.id.tv_contact_name);
		tvContactAddr = (TextView) findViewById(R.id.tv_contact_addr);
		tvContactTel = (TextView) findViewById(R.id.tv_contact_tel);
		scrollView = (VerticalScrollView) findViewById(R.id.scroll_view);
		gridImageController = new GridImagesUploadController(this, gvAddImg, tvAddImgNotice, MAX_IMG_COUNT,
				application.getSystemManager(), TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);

		// For every subclass, JSON that fails to parse falls back to an empty TougaoDraft instead
		// of failing the screen.
		try {
			draft = readDraft(PublishActivityFactory.getJson(getIntent()));
		} catch (JsonFormaterException e) {
			draft = new TougaoDraft();
		}
		etTitle.setText(draft.getTitle());
		etDesc.setText(draft.getDesc());
		// Draft images are appended to the controller's own list, and setGridList then redraws the
		// grid from that list.
		gridImageController.getImages().addAll(draft.getImages());
		gridImageController.setGridList();
		initContactInfo(false, null, null, null);
	}

	/**
	 * 为投稿去登录的结果：登录成功后接着投稿
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		// Only a successful login result resumes submission; a cancel or any other code does
		// nothing.
		if (resultCode == VipLoginActivityController.RESULT_CODE_LOGIN) {
			menuAction.gotoTougao();
		}
	}

	protected int getTitleRes() {
		return R.string.title_tougao;
	}

	protected Draft readDraft(String json) throws JsonFormaterException {
		return JsonParser.getValueEx(json, TougaoDraft.class);
	}

	/**
	 * 发布到接口的类别
	 */
	protected String getKind() {
		return "tougao";
	}

	/**
	 * Copies the form into the draft. The image list is copied into a new ArrayList, so later grid
	 * edits do not change the draft's list.
	 */
	private void fillDraft() {
		draft.setTitle(etTitle.getText().toString());
		draft.setDesc(etDesc.getText().toString());
		draft.setImages(new ArrayList<>(gridImageController.getImages()));
	}

	@Override
	protected void publish() {
		fillDraft();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("title", draft.getTitle());
		params.put("desc", draft.getDesc());
		params.put("useContact", String.valueOf(useContact));
		// The three contact fields are sent only when useContact is 1; any other value sends just
		// the flag.
		if (useContact == 1) {
			params.put("contactName", tvContactName.getText().toString());
			params.put("contactAddress", tvContactAddr.getText().toString());
			params.put("contactTel", tvContactTel.getText().toString());
		}
		// Clip and tag ids come from the launching intent, which is how a submission targets a
		// specific column and tag.
		params.put("clipId", PublishActivityFactory.getClipId(getIntent()));
		params.put("tagId", PublishActivityFactory.getTagId(getIntent()));
		new ActionTask() {
			@Override
			protected ActionMessage query() throws Exception {
				// The kind comes from the subclass hook, so the same parameters and images go to a
				// different publish kind per screen.
				return application.getZhiyueModel().publish(getKind(), params, draft.getImages());
			}
		}.setCallback(new ActionTask.ActionCallback() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, ActionMessage result) {
				// The header spinner is hidden on every outcome before the result is examined.
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				if (e != null) {
					Notice.noticeException(getActivity(), e);
				} else if (result.getCode() != 0) {
					notice(result.getMessage());
				} else {
					notice(R.string.publish_success);
					// Must be set before finish, because otherwise the finish override would
					// prompt to save a draft of what was just published.
					published = true;
					setResult(RESULT_OK);
					finish();
				}
			}
		}).execute();
	}

	@Override
	protected boolean saveDraft() {
		// Returns false when nothing was entered, so the caller closes without a prompt; true
		// means the save dialog has taken over.
		if (!hasInput()) {
			return false;
		}
		fillDraft();
		initSaveDraftDialog(application.getDraftManager(), draft);
		return true;
	}

	/**
	 * 有输入时先问是否存草稿
	 */
	@Override
	public void finish() {
		// Closes right away after a publish or when there is no input; otherwise saveDraft shows
		// its dialog and this call leaves the screen open.
		if (published || !saveDraft()) {
			super.finish();
		}
	}
}
