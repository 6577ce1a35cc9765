/*
 * Drives the VIP experience screen against the test server. A signed-up user sees their level,
 * experience and daily cap, and the two rows open the rules and grade-effect screens, which list
 * entries from the seed's score rules. A visitor who is not signed in gets a failure toast
 * instead. Each test waits for the body to show before reading views, since the values appear only
 * after loading.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipExprInfoActivityTest extends AppTestSupport {

    private String text(VipExprInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersExperience() throws Exception {
        signUp("阿悦");
        final VipExprInfoActivity activity = start(VipExprInfoActivity.class, new Intent());
        await(() -> activity.findViewById(R.id.lay_body).getVisibility() == View.VISIBLE);
        assertEquals("阿悦", text(activity, R.id.text_user_name));
        // A freshly signed-up account is at level 1 with no experience, so the bar reads 0 of 100
        // and the gap to the next level is the whole 100.
        assertEquals("Lv.1", text(activity, R.id.text_user_level));
        assertEquals("0/100", text(activity, R.id.text_expr_current));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_level_up)).getMax());
        assertEquals("100", text(activity, R.id.text_gap));
        assertEquals("0", text(activity, R.id.vip_expr_today));
        // The cap comes from the seed's scoreRules.exprDayMax, as the next test shows by setting
        // it to 30; the view holds the number with its unit and closing bracket.
        assertEquals("100点)", text(activity, R.id.vip_expr_day_max2));
        assertEquals(View.GONE, activity.findViewById(R.id.header_progress).getVisibility());

        activity.findViewById(R.id.lay_expr_rules).performClick();
        // getNextStartedActivity takes the launched intent off Robolectric's queue, so the second
        // check sees only the screen opened by the second click.
        assertEquals(VipExprRulesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lay_expr_behoof).performClick();
        assertEquals(VipGradeEffectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rulesAndGradeEffectsComeFromTheScoreRules() throws Exception {
        // The seed is edited before the server restarts, so a cap of 30 is in the score rules that
        // the screen then loads.
        restartServer(seed -> ((Map<String, Object>) seed.get("scoreRules")).put("exprDayMax", 30));
        signUp("阿悦");
        final VipExprInfoActivity activity = start(VipExprInfoActivity.class, new Intent());
        await(() -> activity.findViewById(R.id.lay_body).getVisibility() == View.VISIBLE);
        assertEquals("30点)", text(activity, R.id.vip_expr_day_max2));
        activity.findViewById(R.id.lay_expr_rules).performClick();
        final VipExprRulesActivity rules = start(VipExprRulesActivity.class,
                shadowOf(activity).getNextStartedActivity());
        await(() -> rules.getListAdapter() != null);
        assertEquals("每日登录：+5经验", rules.getListAdapter().getItem(0));
        activity.findViewById(R.id.lay_expr_behoof).performClick();
        final VipGradeEffectActivity grades = start(VipGradeEffectActivity.class,
                shadowOf(activity).getNextStartedActivity());
        await(() -> grades.getListAdapter() != null);
        assertEquals("Lv.2：发布二手商品", grades.getListAdapter().getItem(1));
    }

    @Test
    public void showsTheFailureWhenNotSignedIn() throws Exception {
        VipExprInfoActivity activity = start(VipExprInfoActivity.class, new Intent());
        // Without signUp the toast shows the 401 status that loading failed with, and the body
        // never becomes visible.
        awaitToast("加载数据失败：服务器错误 401");
        assertEquals(View.GONE, activity.findViewById(R.id.lay_body).getVisibility());
    }
}
