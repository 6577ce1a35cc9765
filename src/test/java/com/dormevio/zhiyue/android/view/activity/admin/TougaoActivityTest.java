/*
 * End-to-end tests of the submission screen against the test server. Screens open with the draft
 * as JSON and clip id "c100". Covered are publishing a title, text, picture and contact, which
 * must then show up in the section list and in the stored contact. Also covered are the refusal of
 * an empty item, the leave dialog that saves or drops typed input, and adding pictures from the
 * camera and the album. Dialog choices are made by clicking list items and then idling the main
 * looper, so the handlers have run before anything is asserted.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TougaoActivityTest extends AppTestSupport {

    /**
     * Writes the file's own name as its content, so a picture served back later can be recognised
     * by its bytes, for example "a.jpg".
     */
    private File file(String name) throws Exception {
        File file = new File(application.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(name.getBytes());
        out.close();
        return file;
    }

    /**
     * The clip id is fixed to "c100", so published items are stored under and listed in that
     * section.
     */
    private TougaoActivity open(TougaoDraft draft) throws Exception {
        return start(TougaoActivity.class, new Intent().putExtra("json", JsonWriter.writeValue(draft))
                .putExtra("clipId", "c100"));
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void chooseInDialog(int item) {
        shadowOf(latestDialog().getListView()).performItemClick(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void publishesTextImagesAndContact() throws Exception {
        // The publish path needs a signed-in user.
        signUp("阿悦");
        TougaoDraft draft = new TougaoDraft();
        draft.setDesc("河边的樱花开了");
        draft.getImages().add(new ImageDraftImpl(file("a.jpg").getPath(), false));
        final TougaoActivity activity = open(draft);
        // The contact editor's result is delivered directly with "use" set, so the item is sent
        // with the contact fields.
        activity.onActivityResult(BaseTougaoActivity.EDIT_CONTACT, Activity.RESULT_OK, new Intent()
                .putExtra("use", true).putExtra("name", "王").putExtra("address", "河东路1号").putExtra("tel", "123"));
        ((EditText) activity.findViewById(R.id.et_title)).setText("樱花");
        // The right header button publishes; the wait is on finishing, which comes only after the
        // send has completed.
        activity.findViewById(R.id.btn_header_right_0).performClick();
        await(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        Map<String, Object> item = server.items().get(0);
        assertEquals("tougao", item.get("kind"));
        assertEquals("樱花", item.get("title"));
        assertEquals("河边的樱花开了", item.get("desc"));
        assertEquals("c100", item.get("clipId"));
        // Uploaded pictures are referenced by ids beginning with "img_" rather than by local
        // paths.
        assertTrue(((String) item.get("images")).startsWith("img_"));
        // it joins its section's list after the headlines and pins, its picture served back as uploaded
        Article listed = application.getZhiyueModel().queryClipCards("c100", null).getAtom(4).getArticle();
        assertEquals("樱花", listed.getTitle());
        String imageId = listed.getContent().getImageInfos().get(0).getImageId();
        // Fetching the listed picture's id from the server must return the bytes written by
        // file("a.jpg").
        try (InputStream in = new URL(server.url() + "/img/" + imageId).openStream()) {
            assertEquals("a.jpg", new String(in.readAllBytes()));
        }
        assertEquals("河东路1号", item.get("contactAddress"));

        // the contact is kept by the server: without "use contact", ContactTask fetches it
        TougaoActivity next = open(new TougaoDraft());
        // Without "use contact" the contact row starts hidden, even though a contact exists on the
        // server.
        assertEquals(View.GONE, next.findViewById(R.id.rl_contact_info).getVisibility());
        // Waits until the fetched contact carries the name sent with the earlier item.
        await(() -> application.getZhiyueModel().getContact() != null
                && "王".equals(application.getZhiyueModel().getContact().getName()));
        next.findViewById(R.id.ll_contact).performClick();
        Intent edit = shadowOf(next).getNextStartedActivityForResult().intent;
        TougaoContactEditActivity editor = start(TougaoContactEditActivity.class, edit);
        assertEquals("河东路1号", text(editor, R.id.et_contact_address));
        // Ticking "use contact" and saving yields a result asking for the contact; feeding it back
        // shows the row with the stored name and phone.
        editor.findViewById(R.id.cb_use_contact).performClick();
        editor.findViewById(R.id.btn_header_right_0).performClick();
        Intent result = shadowOf(editor).getResultIntent();
        assertTrue(TougaoContactEditActivity.getNeedContactForResult(result));
        next.onActivityResult(BaseTougaoActivity.EDIT_CONTACT, Activity.RESULT_OK, result);
        assertEquals(View.VISIBLE, next.findViewById(R.id.rl_contact_info).getVisibility());
        assertEquals("王", text(next, R.id.tv_contact_name));
        assertEquals("123", text(next, R.id.tv_contact_tel));
    }

    @Test
    public void showsTheRefusalOfAnEmptyItem() throws Exception {
        signUp("阿悦");
        TougaoActivity activity = open(new TougaoDraft());
        activity.findViewById(R.id.btn_header_right_0).performClick();
        // An item with neither title nor text is refused with this toast, and nothing is stored.
        awaitToast("内容不能为空");
        assertTrue(server.items().isEmpty());
    }

    @Test
    public void leavingWithInputOffersToSaveTheDraft() throws Exception {
        TougaoActivity activity = open(new TougaoDraft());
        ((EditText) activity.findViewById(R.id.et_desc)).setText("没写完");
        // With typed text, finish() is held back and a dialog is shown instead.
        activity.finish();
        assertFalse(activity.isFinishing());
        // Item 0 saves the draft and finishes; the draft file is written asynchronously, hence the
        // wait on its contents.
        chooseInDialog(0);
        assertTrue(activity.isFinishing());
        final File saved = new File(application.getFilesDir(), "drafts.json");
        await(() -> saved.exists() && new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("没写完"));

        TougaoActivity other = open(new TougaoDraft());
        ((EditText) other.findViewById(R.id.et_desc)).setText("不要了");
        other.finish();
        // Item 1 drops the input and finishes.
        chooseInDialog(1);
        assertTrue(other.isFinishing());

        TougaoActivity empty = open(new TougaoDraft());
        // With no input there is no dialog, and the screen finishes at once.
        empty.finish();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void albumPicturesJoinTheCameraPhoto() throws Exception {
        TougaoActivity activity = open(new TougaoDraft());
        GridView grid = (GridView) activity.findViewById(R.id.gv_add_img);
        // An empty draft still has one cell, the add cell.
        assertEquals(1, grid.getAdapter().getCount());
        // a photo taken while the screen was rebuilt: its path is gone, so nothing is added
        activity.onActivityResult(BaseTougaoActivity.TAKE_PICTURE_FLAG, Activity.RESULT_OK, null);
        assertEquals(1, grid.getAdapter().getCount());

        // the add cell opens the picture dialog: a photo, then a picture from the album
        grid.getAdapter().getView(0, null, grid).performClick();
        chooseInDialog(0);
        Intent take = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        Uri output = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An empty file is created at the capture output path, as a camera would leave it, so the
        // photo result finds a file there.
        new FileOutputStream(output.getPath()).close();
        // The data is null, so the photo is taken from the path the screen recorded when it
        // started the capture.
        activity.onActivityResult(BaseTougaoActivity.TAKE_PICTURE_FLAG, Activity.RESULT_OK, null);
        // After one photo the add cell has moved to index 1; item 1 of the dialog is the album.
        grid.getAdapter().getView(1, null, grid).performClick();
        chooseInDialog(1);
        Intent peek = new Intent().setData(Uri.fromFile(file("p1.jpg")));
        activity.onActivityResult(BaseTougaoActivity.PEEK_PICTURE_FLAG, Activity.RESULT_OK, peek);
        // Three cells are two pictures plus the add cell, and the notice counts two of at most
        // nine.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("已选2张，最多9张", text(activity, R.id.tv_add_img_notice));
        // The camera photo stays first and the album picture is appended after it.
        assertEquals(output.getPath(), ((ImageDraftImpl) grid.getAdapter().getItem(0)).getPath());
    }
}
