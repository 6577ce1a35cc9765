/*
 * A text view that draws a sized icon above centered text and carries the share target it stands
 * for. The dialog in ShareToSNSAction reads snsType when the button is tapped.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dormevio.zhiyue.android.utils.DensityUtil;

/**
 * 分享按钮：图标在上，文字在下，对应一个分享平台
 */
public class ShareButton extends TextView {
	/**
	 * Read by the click handler in ShareToSNSAction.showDialog to pick the share path.
	 */
	public final ShareToSNSAction.SNSType snsType;

	/**
	 * @param iconWidthDp 图标宽(dp)
	 * @param iconHeightDp 图标高(dp)
	 * @param textSizeSp 文字大小(sp)
	 */
	public ShareButton(Context context, int iconRes, String text, int iconWidthDp, int iconHeightDp, int textSizeSp,
			ShareToSNSAction.SNSType snsType) {
		super(context);
		this.snsType = snsType;
		Drawable icon = context.getResources().getDrawable(iconRes);
		// Bounds must be set because setCompoundDrawables draws the drawable at its own bounds.
		// Without them the icon would have no size.
		icon.setBounds(0, 0, DensityUtil.dp2px(context, iconWidthDp), DensityUtil.dp2px(context, iconHeightDp));
		// Only the top slot is used, which places the icon above the text.
		setCompoundDrawables(null, icon, null, null);
		setGravity(Gravity.CENTER);
		setText(text);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
	}
}
