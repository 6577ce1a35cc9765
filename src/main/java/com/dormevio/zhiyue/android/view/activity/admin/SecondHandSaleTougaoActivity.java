/*
 * Second-hand sale submission screen: it keeps the whole TougaoActivity flow and changes only the
 * title, the draft class parsed from the intent JSON, and the kind sent on publish.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

/**
 * 发布二手出售
 */
public class SecondHandSaleTougaoActivity extends TougaoActivity {
	@Override
	protected int getTitleRes() {
		return R.string.title_second_hand_sale;
	}

	@Override
	protected Draft readDraft(String json) throws JsonFormaterException {
		// If parsing throws, the base onCreate falls back to a plain TougaoDraft.
		return JsonParser.getValueEx(json, SecondHandTougaoDraft.class);
	}

	@Override
	protected String getKind() {
		return "second_hand_sale";
	}
}
