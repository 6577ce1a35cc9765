/*
 * Drives the footer of an article page for a second-hand trade item. initFooterView inflates the
 * owner's row of share, re-expose, reply and close buttons, and onClick routes each button to its
 * handler. doClose asks TradeForum to flip the trade's closed state and updates the button text
 * once the server confirms. doReExposed refuses if the trade is closed or the last exposure was
 * under six hours ago, and otherwise requests a new exposure. setReExpostBtnStatus and
 * handleFooterStatus read the same article state, so the footer must be built before either one
 * runs.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoActionResult;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.TradeForum;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 文章详情为二手商品
 */
public class ArticleSecondHandActivity extends ArticleForumActivity implements View.OnClickListener {

	/** 回复 关闭交易 重新曝光 分享文章 */
	TextView tv_affshoi_share, tv_affshoi_close, tv_affshoi_reply, tv_affshoi_reExposed;

	/**
	 * Row holding the owner buttons; handleFooterStatus hides it while a comment is being typed
	 * and shows it again for the seller.
	 */
	LinearLayout ll_affshoi_sencond_hand_owner_item;

	@Override
	public void onClick(View v) {
		// Enter and exit calls bracket the whole switch so the tracing engine records each click.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_affshoi_share:
			onShare(getArticle());
			break;
		case R.id.tv_affshoi_reExposed:// 重新曝光
			doReExposed();
			break;
		case R.id.tv_affshoi_reply:
			showReply();
			break;
		case R.id.tv_affshoi_close:// 关闭交易
			doClose();
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 处理交易状态变更
	 */
	private void doClose() {
		// Passes the inverse of the current flag: a closed trade is asked to reopen and an open
		// one to close.
		new TradeForum(zhiyueModel).tradeArticle(getArticle(), !getArticle().isTradeClosed(),
				new GenericAsyncTask.Callback<ArticleBvo>() {
					@Override
					public void onBegin() {
						findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception ex, ArticleBvo result, int total) {
						findViewById(R.id.progress_bar).setVisibility(View.GONE);
						if (ex != null)
							Notice.noticeException(getActivity(), ex);
						else if (result != null && getArticle().isTradeClosed() != result.isTradeClosed()) {
							if (getArticle().isTradeClosed()) {
								notice(R.string.forum_trade_opened);
								// 变更按钮文案
								tv_affshoi_close.setText(getString(R.string.forum_sell_out));
							} else {
								notice(R.string.forum_trade_closed);
								// 变更按钮文案
								tv_affshoi_close.setText(getString(R.string.forum_sell));
							}
							// Written after the labels change and before setReExpostBtnStatus, so
							// the colour check sees the new state.
							getArticle().setClosed(result.getClosed());
							// 变更重新曝光按钮状态
							setReExpostBtnStatus();
						} else
							notice(R.string.error_unknown);
					}
				});

	}

	private void doReExposed() {
		if (getArticle().isTradeClosed()) {
			CuttDialog.createAlertDialog(getActivity(), getLayoutInflater(),
					getString(R.string.second_seller_isclosed), "", getString(R.string.msg_ok), false, false, null);
		} else {
			// Needs secondhand data and a full gap since the last exposure; with exposure time t
			// the check passes once now >= t + 21,600,000 ms.
			if (getArticle().getSecondHand() != null && canReExpose(getArticle().getSecondHand().getEsposureTime())) {
				// 可以重新曝光
				new TradeForum(zhiyueModel).secondHandReExposed(getArticle().getItemId(),
						new GenericAsyncTask.Callback<VoActionResult>() {
							@Override
							public void onBegin() {
								findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
							}

							@Override
							public void handle(Exception ex, VoActionResult result, int total) {
								findViewById(R.id.progress_bar).setVisibility(View.GONE);
								if (ex != null)
									Notice.noticeException(getActivity(), ex);
								else if (result == null) {
									notice(R.string.error_unknown);
								} else if (StringUtils.equals(result.getCode(), "0")) {
									// 变更重新曝光按钮
									tv_affshoi_reExposed.setTextColor(getResources().getColor(
											ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_c)));

									// Storing the current time makes canReExpose false for the
									// next six hours, which matches the iOS7_c colour set just
									// above.
									if (getArticle().getSecondHand() != null)
										getArticle().getSecondHand().setEsposureTime(System.currentTimeMillis());
									CuttDialog.createAlertDialog(getActivity(),
											getLayoutInflater(), getString(R.string.second_seller_reexposed), "",
											getString(R.string.msg_ok), false, false, null);
								} else {
									notice(result.getMessage());
								}
							}
						});
			} else
				notice(R.string.second_seller_can_not_reexpose);

		}
	}

	/**
	 * Clears the footer before inflating, so repeated calls never stack layouts, and assigns the
	 * button fields that later handlers use.
	 */
	@Override
	protected void initFooterView() {
		((ViewGroup) findViewById(R.id.footer)).removeAllViews();
		View view = getLayoutInflater().inflate(R.layout.article_forum_footer_second_hand, null);
		((ViewGroup) findViewById(R.id.footer)).addView(view);
		ll_affshoi_sencond_hand_owner_item = (LinearLayout) view.findViewById(R.id.ll_affshoi_sencond_hand_owner_item);
		tv_affshoi_share = (TextView) ll_affshoi_sencond_hand_owner_item.findViewById(R.id.tv_affshoi_share);
		tv_affshoi_reExposed = (TextView) ll_affshoi_sencond_hand_owner_item.findViewById(R.id.tv_affshoi_reExposed);
		tv_affshoi_reply = (TextView) ll_affshoi_sencond_hand_owner_item.findViewById(R.id.tv_affshoi_reply);
		tv_affshoi_close = (TextView) ll_affshoi_sencond_hand_owner_item.findViewById(R.id.tv_affshoi_close);
		// The label names the action the button will take: a closed trade shows forum_sell and an
		// open one shows forum_sell_out, the same as doClose.
		if (getArticle().isTradeClosed()) {
			tv_affshoi_close.setText(getString(R.string.forum_sell));
		} else {
			tv_affshoi_close.setText(getString(R.string.forum_sell_out));
		}
		tv_affshoi_share.setOnClickListener(this);
		tv_affshoi_reply.setOnClickListener(this);
		tv_affshoi_close.setOnClickListener(this);
		tv_affshoi_reExposed.setOnClickListener(this);
		setReExpostBtnStatus();
	}

	/**
	 * 设置重新曝光按钮
	 */
	private void setReExpostBtnStatus() {

		// 可以重新曝光
		if (getArticle().getSecondHand() != null
				&& canReExpose(getArticle().getSecondHand().getEsposureTime()) && !getArticle().isTradeClosed()) {
			// iOS7_d marks re-exposure as available; in any other case the button gets iOS7_c.
			tv_affshoi_reExposed.setTextColor(getResources().getColor(ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_d)));
		} else {
			tv_affshoi_reExposed.setTextColor(getResources().getColor(ThemeUtils.themingResInFrame(getActivity(), R.color.iOS7_c)));
		}

	}

	/**
	 * 是否可以重新曝光
	 * 
	 * @param esposureTime
	 *            曝光时间
	 */
	private boolean canReExpose(long esposureTime) {
		// 每隔6小时计算
		long now = System.currentTimeMillis();
		// 6 * 60 * 60 * 1000 = 21,600,000 ms, well within int range before it widens to long.
		long gapTime = 6 * 60 * 60 * 1000;
		esposureTime += gapTime;
		// Example: exposure at 1,000,000 ms allows re-exposure from 22,600,000 ms on; the boundary
		// itself counts as allowed.
		if (now >= esposureTime)
			return true;
		else
			return false;
	}

	/**
	 * 点击评论时更改footr状态
	 */

	@Override
	protected void handleFooterStatus(boolean isFocus) {
		super.handleFooterStatus(isFocus);
		if (isFocus) {
			// 用户评论时候隐藏重新曝光
			ll_affshoi_sencond_hand_owner_item.setVisibility(View.GONE);
		} else {// 判断是否是卖家
			// The row is shown again only when the logged-in user matches userInfo; for anyone
			// else it keeps its current visibility.
			if (userInfo != null && StringUtils.equals(zhiyueModel.getUserId(), userInfo.getUserId())) {
				ll_affshoi_sencond_hand_owner_item.setVisibility(View.VISIBLE);
				/** false键盘隐藏键盘图标 */
				findViewById(R.id.false_comment_keyboard).setVisibility(View.GONE);
			}
		}
	}

}
