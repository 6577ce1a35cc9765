/*
 * Exercises VipDescEditActivity for a user signed up before each test. The tests cover the
 * remaining-length hint, the no-change check, saving to the server, a server refusal, and the
 * draft dialog shown on leaving with unsaved text and again on reopening.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipDescEditActivityTest extends AppTestSupport {

    @Before
    public void signIn() throws Exception {
        signUp("阿悦");
    }

    /**
     * The current description travels in the desc extra; null is accepted and gives an empty
     * field.
     */
    private VipDescEditActivity open(String desc) {
        return start(VipDescEditActivity.class, new Intent().putExtra("desc", desc));
    }

    private EditText desc(VipDescEditActivity activity) {
        return (EditText) activity.findViewById(R.id.desc);
    }

    /**
     * Clicks an entry in the newest dialog's list, then idles the main looper so work posted by
     * the click runs.
     */
    private void chooseInDialog(int item) {
        ListView list = latestDialog().getListView();
        shadowOf(list).performItemClick(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savesAChangedDescription() throws Exception {
        final VipDescEditActivity activity = open("旧简介");
        assertEquals("旧简介", desc(activity).getText().toString());
        // Both expected hints equal 50 minus the text length: 3 characters give 47, and the 8
        // characters later give 42.
        assertEquals("47", ((TextView) activity.findViewById(R.id.text_count_hint)).getText().toString());

        // Saving unchanged text shows the no-change toast and sends nothing.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("未发生修改", ShadowToast.getTextOfLatestToast());

        desc(activity).setText("喜欢骑行的本地人");
        assertEquals("42", ((TextView) activity.findViewById(R.id.text_count_hint)).getText().toString());
        activity.findViewById(R.id.btn_ok).performClick();
        await(activity::isFinishing);
        assertEquals(VipDescEditActivity.EDIT_SUCCESS, shadowOf(activity).getResultCode());
        // A changed text is saved, the activity finishes with EDIT_SUCCESS and the server stores
        // the new desc for 阿悦.
        assertEquals("喜欢骑行的本地人", server.user("阿悦").get("desc"));
    }

    @Test
    public void showsTheServersRefusal() throws Exception {
        VipDescEditActivity activity = open(null);
        desc(activity).setText("承接广告");
        activity.findViewById(R.id.btn_ok).performClick();
        // The server's refusal message is shown as a toast and the activity stays open.
        awaitToast("修改失败：含有敏感词“广告”");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void keepsUnsavedTextAsADraftOfTheUser() throws Exception {
        VipDescEditActivity activity = open("旧简介");
        desc(activity).setText("还没写完的");
        // finish() with unsaved text does not close the screen; it opens a dialog. Choosing 0
        // stores the text as a draft under the user's id and closes.
        activity.finish();
        assertFalse(activity.isFinishing());
        chooseInDialog(0);
        assertTrue(activity.isFinishing());
        String userId = application.getZhiyueModel().getUser().getId();
        assertEquals("还没写完的", application.getUserSettings().getUserDesc(userId));

        VipDescEditActivity again = open("旧简介");
        // On reopening, the draft dialog appears only after a delay, so 200 ms of looper time is
        // run first. Choice 0 restores the draft.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        chooseInDialog(0);
        assertEquals("还没写完的", desc(again).getText().toString());

        VipDescEditActivity third = open("旧简介");
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Choice 1 keeps the passed description and clears the stored draft to an empty string.
        chooseInDialog(1);
        assertEquals("旧简介", desc(third).getText().toString());
        assertEquals("", application.getUserSettings().getUserDesc(userId));
    }
}
