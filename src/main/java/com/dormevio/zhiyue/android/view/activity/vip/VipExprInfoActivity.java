/*
 * Shows the signed-in user's level and experience progress. The body stays hidden while UserScore
 * loads a VoScore. With a result, no exception and a non-anonymous user, it fills in the avatar,
 * name, level, experience counts, progress bar, gap and daily figures. It then links two rows to
 * the rules and grade-effect screens and reveals the body. A failed load shows a notice instead,
 * and the images under the body are recycled on destroy.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;

public class VipExprInfoActivity extends FrameActivityBase
{
    ZhiyueScopedImageFetcher zhiyueScopedImageFetcher;
    
    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, VipExprInfoActivity.class);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.vip_expr_info);
        initSlidingMenu(true);
        ZhiyueApplication application = (ZhiyueApplication) getApplication();
        // Kept hidden until data arrives; it stays hidden when the user is null or anonymous even
        // though loading succeeded.
        findViewById(R.id.lay_body).setVisibility(View.GONE);
        // This fetcher loads the avatar once the score arrives.
        zhiyueScopedImageFetcher = application.createScopedImageFetcher();
        // The application's two nav flags are passed straight to the score request.
        new UserScore(application.getZhiyueModel()).loadUserScore(application.isNav(), application.isFixNav(),
                new GenericAsyncTask.Callback<VoScore>() {
                    @Override
                    public void onBegin()
                    {
                        findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
                    }
                    
                    @Override
                    public void handle(Exception ex, VoScore result, int action)
                    {
                        // The daily maximum comes from the local score rules and is read whatever
                        // the outcome of the load.
                        int scoreDayMax = application.getZhiyueModel().getScoreRulesManager().getExprDayMax();
                        findViewById(R.id.header_progress).setVisibility(View.GONE);
                        if (ex == null && result != null)
                        {
                            User user = application.getZhiyueModel().getUser();
                            if (user != null && !user.isAnonymous())
                            {
                                zhiyueScopedImageFetcher.loadCroppedAvatar(user.getAvatar(), 0, 0,
                                        (ImageView) findViewById(R.id.user_avatar));
                                ((TextView) findViewById(R.id.text_user_name)).setText(user.getName());
                                ((TextView) findViewById(R.id.text_user_level)).setText("Lv."
                                        + (result == null ? 0 : result.getLevel()));
                                // The bar's maximum is current experience plus the gap to the next
                                // level. Example: expr 30 and gap 70 give a max of 100 with
                                // progress 30, and both numbers are formatted by vip_expr_current.
                                int totalExpr = result.getExpr() + result.getGap();
                                ((TextView) findViewById(R.id.text_expr_current)).setText(String.format(
                                        getString(R.string.vip_expr_current), result.getExpr(), totalExpr));
                                ((ProgressBar) findViewById(R.id.progress_level_up)).setMax(totalExpr);
                                ((ProgressBar) findViewById(R.id.progress_level_up)).setProgress(result.getExpr());
                                ((TextView) findViewById(R.id.text_gap)).setText(Integer.toString(result.getGap()));
                                ((TextView) findViewById(R.id.vip_expr_today)).setText(Integer.toString(result
                                        .getExprToday()));
                                ((TextView) findViewById(R.id.vip_expr_day_max2)).setText(scoreDayMax + "点)");
                                // The click listeners are attached only on success, so the rule
                                // rows do nothing while the body is hidden.
                                findViewById(R.id.lay_expr_rules).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view)
                                            {
                                                VipExprRulesActivity.start(getActivity());
                                            }
                                        });
                                findViewById(R.id.lay_expr_behoof).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view)
                                            {
                                                VipGradeEffectActivity.start(getActivity());
                                            }
                                        });
                                findViewById(R.id.lay_body).setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            // The exception's message is appended when there is one; a null result
                            // without an exception shows only the base text.
                            notice(getString(R.string.load_data_failed) + (ex != null ? ex.getMessage() : ""));
                        }
                    }
                });
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Recycles the images held by the body's views after the base teardown.
        ImageWorker.recycleImageViewChilds(findViewById(R.id.lay_body));
    }
}
