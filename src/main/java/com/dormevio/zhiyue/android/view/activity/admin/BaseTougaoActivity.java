/*
 * Base class for screens that compose a post with a title, a description, an image grid and an
 * optional contact block. It sends the results of picture taking, picture picking and contact
 * editing back into the image grid controller or the contact panel. It also offers a dialog that
 * either saves the current draft or discards it, then closes the screen. Subclasses supply publish
 * and saveDraft. They must set the view fields, application and gridImageController before
 * onActivityResult, initContactInfo or hasInput runs, because these use them without null checks.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.GridImagesUploadController;
import com.dormevio.zhiyue.android.view.ayncio.ContactTask;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;

public abstract class BaseTougaoActivity extends FrameActivity {


	static final int MAX_IMG_COUNT = 9;
	/**
	 * Request codes matched in onActivityResult; EDIT_CONTACT is also the code passed to
	 * TougaoContactEditActivity.start.
	 */
	static final int TAKE_PICTURE_FLAG = 1;
	static final int PEEK_PICTURE_FLAG = 2;
	static final int EDIT_CONTACT = 5;
	GridView gvAddImg;
	TextView tvAddImgNotice;
	protected GridImagesUploadController gridImageController;
	/**
	 * 1 while the contact panel is shown and 0 otherwise; only initContactInfo changes it.
	 */
	int useContact = 0;
	EditText etDesc;
	EditText etTitle;

	ViewGroup rlContactInfo;
	ViewGroup llContact;
	TextView tvContactName;
	TextView tvContactAddr;
	TextView tvContactTel;

	VerticalScrollView scrollView;

	ZhiyueApplication application;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This runs for every request code and result, so the description field regains focus and
		// the soft keyboard is hidden even after a cancelled pick.
		etDesc.setFocusable(true);
		etDesc.setFocusableInTouchMode(true);
		etDesc.requestFocus();
		ViewUtils.hideSoftInputMode(scrollView, getApplicationContext(), true);
		switch (requestCode) {
		case TAKE_PICTURE_FLAG:
		case PEEK_PICTURE_FLAG:
			// A successful pick clears the grid before the controller adds the returned images, so
			// picked images replace the current set. Camera results and failed picks leave the
			// existing images in place.
			if (requestCode == PEEK_PICTURE_FLAG && resultCode == Activity.RESULT_OK) {
				gridImageController.clearImages(false);

			}

			gridImageController.onActivityResult(requestCode, resultCode, data);
			// Refreshes the grid after the controller has consumed the result.
			gridImageController.setGridList();
			break;
		case EDIT_CONTACT:
			// A cancelled editor that returns no data leaves the contact panel and useContact
			// unchanged.
			if (null != data) {
				boolean use = TougaoContactEditActivity.getNeedContactForResult(data);
				String name = TougaoContactEditActivity.getContactNameForResult(data);
				String addr = TougaoContactEditActivity.getContactAddressForResult(data);
				String tel = TougaoContactEditActivity.getContactTelForResult(data);
				
				initContactInfo(use, name, addr, tel);
			}
			break;

		default:
			break;
		}
	}
	
	protected abstract void publish();
	protected abstract boolean saveDraft();

	protected void initContactInfo(boolean useContact, String name, String addr, String tel) {
		// Hides the panel and makes the contact row open the editor without the true flag. It also
		// starts a ContactTask fetch with a null argument.
		if (!useContact) {
			this.useContact = 0;
			rlContactInfo.setVisibility(View.GONE);

			llContact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TougaoContactEditActivity.start(getActivity(), EDIT_CONTACT);
				}
			});
			new ContactTask(application.getZhiyueModel()).getContact(null);

		} else {
			// Shows the given name, address and phone. Both the row and the panel reopen the
			// editor with the true flag.
			this.useContact = 1;
			rlContactInfo.setVisibility(View.VISIBLE);
			tvContactAddr.setText(addr);
			tvContactName.setText(name);
			tvContactTel.setText(tel);
			llContact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TougaoContactEditActivity.start(getActivity(), true, EDIT_CONTACT);
				}
			});

			rlContactInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TougaoContactEditActivity.start(getActivity(), true, EDIT_CONTACT);
				}
			});

		}
	}

	@SuppressWarnings("unchecked")
	protected void initSaveDraftDialog(final DraftManager draftMgr, final Draft draft) {
		// The item order must match the switch indices below: 0 saves, 1 discards and 2 cancels.
		CharSequence[] items = new CharSequence[] { getString(R.string.btn_save_draft),
				getString(R.string.btn_delete), getString(R.string.btn_cancel) };
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:// 保存草稿
					// Saving and discarding both close the screen; cancel only dismisses the
					// dialog.
					draftSave(draftMgr, draft);
					back();
					break;
				case 1:// 删除草稿
					back();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		};

		CuttListDialog dialog = CuttListDialog.createDialog(getActivity(), getLayoutInflater(),
				getString(R.string.btn_draft_next), items, listener);
		dialog.show();
	}

	protected void draftSave(final DraftManager draftMgr, final Draft draft) {
		// The draft is added on the calling thread and the list is written in the background. A
		// write failure is only printed, so the caller never learns of it, and the screen may
		// already be finished when the write runs.
		draftMgr.addDraft(draft);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					draftMgr.saveDraftList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	protected boolean textNotEmpty(EditText inputer) {
		// This is false for a null field, null text, or text that StringUtils.isNotBlank rejects.
		return (null != inputer && inputer.getText() != null && StringUtils.isNotBlank(inputer.getText().toString()));
	}

	protected boolean hasInput() {
		// This is true if any one of title, description or images has content.
		return textNotEmpty(etDesc) || textNotEmpty(etTitle) || !gridImageController.isEmpty();
	}

	private void back() {
		 // Calls the superclass finish, skipping any finish override in this class's subclasses.
		 super.finish();
	}
}
