/*
 * Contact editor for a submission. The caller starts it for a result and passes the current
 * use-contact flag; the form is prefilled from the model's saved contact, and the header button
 * returns the flag and the three typed fields in the result intent. The static getters read those
 * extras back with the same constants, so start, the result and the getters must keep using the
 * same keys.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * 编辑投稿的联系方式，结果里带回姓名、地址、电话和是否使用
 */
public class TougaoContactEditActivity extends FrameActivity {
	/**
	 * The launching intent carries only USE; the result intent carries all four keys.
	 */
	private static final String USE = "use";
	private static final String NAME = "name";
	private static final String ADDRESS = "address";
	private static final String TEL = "tel";

	public static void start(Activity activity, int requestCode) {
		// Opens with the use checkbox unchecked.
		start(activity, false, requestCode);
	}

	public static void start(Activity activity, boolean use, int requestCode) {
		activity.startActivityForResult(new Intent(activity, TougaoContactEditActivity.class).putExtra(USE, use),
				requestCode);
	}

	public static boolean getNeedContactForResult(Intent data) {
		// Also read from the launching intent in onCreate; a missing extra yields false.
		return data.getBooleanExtra(USE, false);
	}

	public static String getContactNameForResult(Intent data) {
		// Returns null if no such extra was put.
		return data.getStringExtra(NAME);
	}

	public static String getContactAddressForResult(Intent data) {
		return data.getStringExtra(ADDRESS);
	}

	public static String getContactTelForResult(Intent data) {
		return data.getStringExtra(TEL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tougao_contact_edit);
		initHeader1Btn(R.string.title_contact, R.drawable.ico_arrowleft);
		final EditText name = (EditText) findViewById(R.id.et_contact_name);
		final EditText address = (EditText) findViewById(R.id.et_contact_address);
		final EditText tel = (EditText) findViewById(R.id.et_contact_tel);
		final CheckBox use = (CheckBox) findViewById(R.id.cb_use_contact);
		use.setChecked(getNeedContactForResult(getIntent()));
		Contact contact = ((ZhiyueApplication) getApplication()).getZhiyueModel().getContact();
		// With no saved contact, the fields stay empty and only the checkbox reflects the caller's
		// flag.
		if (contact != null) {
			name.setText(contact.getName());
			address.setText(contact.getAddress());
			tel.setText(contact.getTel());
		}
		findViewById(R.id.btn_header_right_0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the only place in this screen that sets a result; it sends the text as
				// currently typed, empty strings included.
				setResult(RESULT_OK, new Intent().putExtra(USE, use.isChecked())
						.putExtra(NAME, name.getText().toString()).putExtra(ADDRESS, address.getText().toString())
						.putExtra(TEL, tel.getText().toString()));
				finish();
			}
		});
	}
}
