package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dormevio.zhiyue.android.R;

/**
 * 固定导航的主页面：每个导航页一块容器
 */
public class FixNavActivity extends FragmentActivity {
	public static final int REQUEST_GO_VIP_MESSAGE_CENTER = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fix_nav);
	}
}
