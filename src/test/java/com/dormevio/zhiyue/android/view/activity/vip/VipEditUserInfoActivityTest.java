/*
 * Exercises VipEditUserInfoActivity for a user signed up before each test. The avatar path runs
 * from a chooser dialog through a gallery pick and a crop, with both results fed back by hand. The
 * save check then follows the reward dialog, the stored user fields and the traces. Other tests
 * cover a server reply of JSON null, a second save that is refused, and the skip button.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipEditUserInfoActivityTest extends AppTestSupport {
    private VipEditUserInfoActivity activity;

    @Before
    public void open() throws Exception {
        signUp("阿悦");
        activity = start(VipEditUserInfoActivity.class, new Intent());
    }

    /**
     * Choosing item 1 in the avatar dialog starts an ACTION_PICK intent. The pick result is a file
     * Uri, after which the activity starts a CROP intent. The crop result is a 120x120 bitmap in
     * the data extra, which is uploaded; the helper waits for the upload toast.
     */
    private void pickAvatar() throws Exception {
        activity.findViewById(R.id.iv_veui_avatar).performClick();
        shadowOf(latestDialog().getListView()).performItemClick(1);
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file is written so that the Uri returned from the pick points at something that
        // exists.
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[] {1, 2, 3});
        out.close();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        awaitToast("上传图片成功");
    }

    @Test
    public void savesAvatarGenderAndBirthday() throws Exception {
        View save = activity.findViewById(R.id.btn_create_detail);
        // The save button stays hidden until an avatar has been uploaded.
        assertEquals(View.GONE, save.getVisibility());
        pickAvatar();
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_add_avatar_tip).getVisibility());

        activity.findViewById(R.id.rb_veui_gender_boy).performClick();
        assertEquals("已选择男", shadowOf(latestDialog()).getTitle().toString());

        activity.findViewById(R.id.ll_veui_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the label reads 05-08. The year
        // is not shown.
        picker.updateDate(2026, 4, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("05-08", ((TextView) activity.findViewById(R.id.tv_veui_birth)).getText().toString());

        save.performClick();
        // A successful save shows a dialog titled 资料保存成功！ with the message +10. Its positive
        // button finishes the activity with RESULT_OK.
        await(() -> latestDialog() != null && "资料保存成功！".equals(shadowOf(latestDialog()).getTitle()));
        assertEquals("+10", shadowOf(latestDialog()).getMessage().toString());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        Map<String, Object> user = server.user("阿悦");
        // The boy choice is stored as gender "1", and the avatar id starts with img_.
        assertEquals("1", user.get("gender"));
        assertEquals("05-08", user.get("birth"));
        assertTrue(((String) user.get("avatar")).startsWith("img_"));
        // Two traces are recorded: actionType 12 first, then 14. The second carries gender and
        // birthday joined by a comma ("1,05-08").
        await(() -> server.traces().size() == 2);
        assertEquals("12", server.traces().get(0).get("actionType"));
        assertEquals("14", server.traces().get(1).get("actionType"));
        assertEquals("1,05-08", server.traces().get(1).get("errorMessage"));
        assertEquals("0", server.traces().get(1).get("errorCode"));

        // the gender can't change once saved: the server's message is shown
        VipEditUserInfoActivity again = start(VipEditUserInfoActivity.class, new Intent());
        // A second save that changes the gender is refused with the server's message, and the
        // screen stays open.
        again.findViewById(R.id.rb_veui_gender_girl).performClick();
        again.findViewById(R.id.btn_create_detail).performClick();
        awaitToast("性别保存后无法修改");
        assertEquals(false, again.isFinishing());
    }

    @Test
    public void anEmptyAnswerIsAFailure() throws Exception {
        // Port 0 lets the system choose a free port. The handler replies 200 with the 4-byte body
        // "null", so the declared length matches the bytes written.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("null".getBytes());
            exchange.close();
        });
        empty.start();
        // commit writes the API address synchronously, so the save request that follows already
        // goes to the local server.
        application.getSharedPreferences(AppParams.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AppParams.API_URL, "http://127.0.0.1:" + empty.getAddress().getPort()).commit();
        // With a null answer the save reports failure with a toast.
        activity.findViewById(R.id.btn_create_detail).performClick();
        awaitToast("资料保存失败");
        empty.stop(0);
    }

    @Test
    public void skipReturnsOk() throws Exception {
        // The header's right button skips editing: the activity finishes with RESULT_OK and a
        // trace with actionType 13 is recorded.
        activity.findViewById(R.id.btn_header_right_0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        await(() -> server.traces().size() == 1);
        assertEquals("13", server.traces().get(0).get("actionType"));
    }
}
