/*
 * Comment tests, all run against the test server. Article "a1" has seven comments, served five on
 * the first page and two on the second; a filter shows two of them. Article "a2" has none, and an
 * unknown id gives a 404. In the article page the list holds one row for the article before the
 * comments, which is why counts there read 1 + n. The controller tests build a bare list with null
 * callbacks, so each row count is comments only.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The comments of an article: ForumPostController in the article page, and CommentListViewController.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentsTest extends AppTestSupport {
    /**
     * Reassigned by openArticle and by the controller test, so the helpers always read the list
     * currently under test.
     */
    private LoadMoreListView list;

    private ArticleForumActivity openArticle(String id) {
        // The article goes in as a JSON string; only the id changes between tests.
        ArticleForumActivity activity = start(ArticleForumActivity.class, new Intent().putExtra(
                ArticleForumActivity.ARTICLE, "{\"id\":\"" + id + "\",\"title\":\"樱花\",\"content\":{\"text\":\"开了\"}}"));
        list = (LoadMoreListView) activity.findViewById(R.id.comment_list);
        return activity;
    }

    /**
     * Counts adapter rows minus the footer; in the article page that still includes the article
     * row.
     */
    private int rows() {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter.getCount() - 1; // the footer
    }

    private String footerText() {
        // The footer's second child is the TextView with its status text, such as "加载更多" or
        // "没有更多了".
        return ((android.widget.TextView) list.footer.footer.getChildAt(1)).getText().toString();
    }

    private void awaitRows(final int count) throws Exception {
        // Also waiting for load-more to settle keeps a count from being taken in the middle of a
        // load.
        await(() -> rows() == count && !list.isLoadingMore());
    }

    @Test
    public void articlePageShowsPagesOfComments() throws Exception {
        openArticle("a1");
        // The first page gives five comments after the article row; the footer click adds the last
        // two, and the footer then reports no more.
        awaitRows(1 + 5);
        assertEquals(View.VISIBLE, list.footer.footer.getVisibility());
        assertEquals("加载更多", footerText());
        list.footer.footer.performClick();
        awaitRows(1 + 7);
        assertEquals("没有更多了", footerText());

        // A pull refresh goes back to the first page only.
        list.setRefreshing();
        awaitRows(1 + 5);

        // a network error is noticed and keeps "more"
        server.stop();
        // With the server stopped, the failure is shown as a toast and the footer still offers
        // more, so the load can be retried.
        list.footer.footer.performClick();
        awaitToast("出错了：网络不可用");
        assertEquals("加载更多", footerText());
    }

    @Test
    public void replyIsAddressedToTheComment() throws Exception {
        signUp("阿悦");
        ArticleForumActivity activity = openArticle("a1");
        awaitRows(1 + 5);
        // Position 1 is the first comment, just after the article row; menu item 0 addresses the
        // reply to that comment's author.
        View row = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        row.findViewById(R.id.btn_comment_more).performClick();
        shadowOf(latestDialog().getListView()).performItemClick(0);
        EditText input = (EditText) activity.findViewById(R.id.comment_input);
        assertEquals("回复阿水：", input.getHint().toString());
        input.setText("同感");
        activity.findViewById(R.id.btn_comment_send).performClick();
        // One row more than the first page, with the new reply at position 1.
        awaitRows(1 + 6);
        List<?> stored = (List<?>) server.article("a1").get("comments");
        // The server keeps the comment being answered as replyUser on the last stored comment.
        assertEquals("阿水", ((Map<?, ?>) ((Map<?, ?>) stored.get(stored.size() - 1)).get("replyUser")).get("name"));
        View reply = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        assertEquals("回复阿水：同感", ((TextView) reply.findViewById(R.id.tv_comment_text)).getText().toString());
    }

    @Test
    public void articleWithoutCommentsHidesTheFooter() throws Exception {
        openArticle("a2");
        // With no comments the footer is hidden and only the article row remains.
        await(() -> list.footer.footer.getVisibility() == View.GONE);
        assertEquals(1, rows());

        openArticle("missing");
        // An unknown article id surfaces the server's 404 as a toast.
        awaitToast("出错了：服务器错误 404");
    }

    @Test
    public void commentListLoadsFiltersAndAppends() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LoadMoreListView(activity, null);
        RefreshView refreshView = new RefreshView(activity, null);
        // Nothing else is called before the wait, so the controller starts loading "a1" as soon as
        // it is built.
        CommentListViewController controller = new CommentListViewController(activity,
                LayoutInflater.from(activity), list, refreshView, "a1", null, null, null, null, null, null);
        awaitRows(5);
        list.footer.footer.performClick();
        awaitRows(7);
        assertEquals("c7", controller.getComments().get(6).getId());
        // A click after the last page adds nothing, and the count stays at seven.
        list.footer.footer.performClick();
        awaitRows(7);

        controller.refresh();
        awaitRows(5);
        assertEquals("刷新", refreshView.getText().toString());
        // Filter 1 narrows the list to two comments.
        controller.switch2filter(1);
        awaitRows(2);

        list = new LoadMoreListView(activity, null);
        new CommentListViewController(activity, LayoutInflater.from(activity), list, refreshView, "a2", null, null,
                null, null, null, null);
        // Unlike the article page, the bare controller shows an empty-list message in the footer
        // for "a2".
        await(() -> "还没有评论，快来抢沙发".equals(footerText()));
    }
}
