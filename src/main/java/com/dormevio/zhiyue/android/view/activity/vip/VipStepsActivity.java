/*
 * Base for step-by-step signup screens. Subclasses fill stepViewIds with one view id per step and
 * rely on currentStep to know which step is active. goNextStep advances the step and shows only
 * that step's view; the other fields are state shared with subclasses.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

import java.util.TreeMap;

/**
 * 分步骤的注册页：每步一个视图和一个按钮
 */
public class VipStepsActivity extends FrameActivity {

	/**
	 * 上行短信验证的状态
	 */
	public enum UploadMessageState {
		NONE, SUCCESS
	}

	protected ZhiyueApplication application;
	protected MemberAsyncTask task;
	protected TreeMap<String, Object> contextDatas;
	protected int[] stepViewIds;
	protected int[] stepButtonIds;
	protected int currentStep;
	protected UploadMessageState uploadMessageState = UploadMessageState.NONE;
	protected String upLoadMessageCode;

	/**
	 * 进入下一步：只显示当前步骤的视图
	 */
	protected void goNextStep() {
		// currentStep starts at 0, the int default, so the first call shows the view at index 1;
		// once the index passes the last entry, every view is hidden.
		currentStep++;
		for (int i = 0; i < stepViewIds.length; i++) {
			findViewById(stepViewIds[i]).setVisibility(i == currentStep ? View.VISIBLE : View.GONE);
		}
	}
}
