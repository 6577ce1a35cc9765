package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

/**
 * 个人中心
 */
public class VipCenterActivity extends Activity {
	/**
	 * 打开个人中心的参数
	 */
	public static class Meta implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
	}

	public static void start(Activity activity, Meta meta, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipCenterActivity.class).putExtra("meta", meta),
				requestCode);
	}
}
