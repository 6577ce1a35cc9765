/*
 * Exercises VipEditDetailActivity, the sign-up step that gets the phone and verification code as
 * extras and asks for a nickname and password. Tests cover each validation toast in order, the
 * password-visibility toggle and nickname counter, a successful sign-up that opens
 * VipEditUserInfoActivity, a rejected code, and confirming through an uploaded message code. Most
 * tests also check the server's traces for errorCode and actionType.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipEditDetailActivityTest extends AppTestSupport {

    /**
     * Phone 13800000001 is fixed; the verification code varies per test and may be null.
     */
    private VipEditDetailActivity open(String code) {
        return start(VipEditDetailActivity.class,
                new Intent().putExtra("PHONE_NUM", "13800000001").putExtra("VERIFY_CODE", code));
    }

    private void fill(VipEditDetailActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.input_create_name)).setText(name);
        ((EditText) activity.findViewById(R.id.input_create_password)).setText(password);
    }

    /**
     * Fills both fields, presses create and returns the newest toast, whichever action produced
     * it.
     */
    private String submit(VipEditDetailActivity activity, String name, String password) {
        fill(activity, name, password);
        activity.findViewById(R.id.btn_create_detail).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusesInvalidInput() throws Exception {
        VipEditDetailActivity activity = open("4321");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_register_manager_detail).getVisibility());
        // Validation order as exercised: a whitespace-only name counts as empty, one character is
        // too short, a space or "!" is a special character, and then the empty password is caught.
        assertEquals("昵称不能为空", submit(activity, " ", "secret"));
        assertEquals("昵称不能少于两个字符", submit(activity, "悦", "secret"));
        assertEquals("昵称中不可含有特殊字符", submit(activity, "悦 悦!", "secret"));
        assertEquals("密码不能为空", submit(activity, "阿悦", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_create_detail_unclickable).getVisibility());
        // Each of the four refused submits records a trace. The fourth, for the empty password,
        // has errorCode -998 and actionType 11.
        await(() -> server.traces().size() == 4);
        assertEquals("-998", server.traces().get(3).get("errorCode"));
        assertEquals("11", server.traces().get(3).get("actionType"));
    }

    @Test
    public void passwordEyeAndNicknameCounter() {
        VipEditDetailActivity activity = open("4321");
        EditText password = (EditText) activity.findViewById(R.id.input_create_password);
        activity.findViewById(R.id.iv_vrd_visible).performClick();
        // Each click on the eye flips the field between a visible-password and a hidden-password
        // input type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        activity.findViewById(R.id.iv_vrd_visible).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        fill(activity, "阿悦", "secret");
        // The counter reads 18 for the two-character name.
        assertEquals("18", ((TextView) activity.findViewById(R.id.tv_vrd_nickname_num)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_create_detail).getVisibility());
    }

    @Test
    public void createsTheMemberThenOpensTheProfile() throws Exception {
        final VipEditDetailActivity activity = open("4321");
        submit(activity, "新人阿悦", "secret");
        // peek waits without consuming the started intent, so the following get still finds it.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(VipEditUserInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("新人阿悦", application.getZhiyueModel().getUser().getName());
        assertEquals("13800000001", server.user("新人阿悦").get("phone"));
        // After sign-up the new user's message count reaches 2, and one trace records errorCode 0.
        await(() -> application.getZhiyueModel().getAppCountsManager().getCount("messages") == 2);
        await(() -> server.traces().size() == 1);
        assertEquals("0", server.traces().get(0).get("errorCode"));
    }

    @Test
    public void showsTheRefusalAndEnablesTheButtonAgain() throws Exception {
        // Code 0000 is rejected: the error toast appears, the create button is clickable again and
        // the user stays anonymous.
        VipEditDetailActivity activity = open("0000");
        submit(activity, "新人阿悦", "secret");
        awaitToast("验证码错误");
        assertTrue(activity.findViewById(R.id.btn_create_detail).isClickable());
        assertTrue(application.getZhiyueModel().getUser().isAnonymous());
        await(() -> server.traces().size() == 1);
        assertEquals("1", server.traces().get(0).get("errorCode"));
    }

    @Test
    public void confirmsAfterAnUploadedMessageCode() throws Exception {
        final VipEditDetailActivity activity = open(null);
        // The SMS path is entered by setting these fields before submitting. The created account
        // gets phone 13800000002, not the 13800000001 from the extra.
        activity.uploadMessageState = VipStepsActivity.UploadMessageState.SUCCESS;
        activity.upLoadMessageCode = "7788";
        submit(activity, "短信用户", "secret");
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("13800000002", server.user("短信用户").get("phone"));
        assertFalse(application.getZhiyueModel().getUser().isAnonymous());
    }
}
