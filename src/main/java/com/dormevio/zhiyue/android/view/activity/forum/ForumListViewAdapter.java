/*
 * Shows a forum article list in an Android ListView. An optional auto-paging headline pager comes
 * first, then a grey spacer, then the pinned articles, then the ordinary articles. setData and
 * notifyDataSetChanged store the card link and count the leading pinned atoms. getCount,
 * getItemViewType and getCardMetaAtomByPosition all read those counts to turn a list position into
 * a row type and an atom, so the counts must be refreshed before the list redraws. getView builds
 * or reuses a row holder for that type and binds the atom. It also sets a tap handler that opens
 * the article and records statistics, and an admin long-press handler that deletes the article.
 */
package com.dormevio.zhiyue.android.view.activity.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.main.card.CardLinkWrapper;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkDeleter;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;

import java.io.IOException;

public class ForumListViewAdapter extends BaseAdapter {

	final static String TAG = "ForumListViewAdapter";

	/**
	 * Starts as a wrapper around a null card link, so hasHeadLine and getCount have something to
	 * query before setData is first called.
	 */
	private CardLinkWrapper cardData;

	/**
	 * 正常的item
	 */
	private static final int TYPE_ITEM = 0;

	/**
	 * 灰色的空白条
	 */
	private static final int TYPE_GREY_SPACE = 1;

	/**
	 * pin的item
	 */
	private static final int TYPE_PIN = 2;

	/**
	 * 头条列表
	 */
	private static final int TYPE_HEADLINE = 3;

	/**
	 * pin总数
	 */
	private int pinItemCount = 0;

	/**
	 * 一行pin的总数
	 */
	private int oneLinePinItemCount;

	/**
	 * 头条控制器
	 */
	private MainListHeadLine headLineController;
	/**
	 * Handed to the headline controller only when getHeadLineController first creates it.
	 */
	final MainListHeadLine.Listerner headlineListerner;

	/**
	 * 主框架环境
	 */
	final MainFrameContext context;

	/**
	 * 事件处理器
	 */
	IMainFrameEvent frameEvent;

	private MainMeta metaData;

	View.OnClickListener imageOnClickListener;

	public ForumListViewAdapter(MainFrameContext context,
			IMainFrameEvent frameEvent,
			MainListHeadLine.Listerner headlineListerner, MainMeta meta) {
		this.context = context;
		this.metaData = meta;
		cardData = new CardLinkWrapper(null);
		this.frameEvent = frameEvent;
		this.headlineListerner = headlineListerner;

		imageOnClickListener = null;
	}

	public boolean hasHeadLine() {
		return cardData.hasHeadLine();
	}

	/**
	 * Builds the headline controller lazily on first use and feeds it the current headlines. Later
	 * calls return the same instance, so pause, resume and refresh calls before then do nothing.
	 */
	private MainListHeadLine getHeadLineController() {
		if (headLineController == null) {
			headLineController = new MainListHeadLine(
					context.getContext(), context
							.getDisplayMetrics().widthPixels,
					4000, headlineListerner);

			// 缺省头条高宽比例，需要恒定根据此比例设置大小
			final float HEADLINE_VIEW_RATIO_RATE = 0.5625f;

			// 计算高度
			int pagerHeight = (int) (context.getDisplayMetrics().widthPixels * HEADLINE_VIEW_RATIO_RATE);
			// The pager keeps a fixed 0.5625 height-to-width ratio; on a 1080-pixel-wide screen
			// the height is 1080 × 0.5625 = 607.5, truncated to 607.
			headLineController.setPagerHeight(pagerHeight);

			// 给控制器提供数据
			CardLink cardLink = cardData.getCardLink();
			cardLink.splitHeadline(true);
			headLineController.setData(cardLink.getHeadLines());
		}
		return headLineController;
	}

	/**
	 * Safe to call when no headline controller exists yet; it then does nothing.
	 */
	public void pauseHeadLine() {
		if (headLineController != null)
			headLineController.onPause();
	}

	public void resumeHeadLine() {
		if (headLineController != null)
			headLineController.onResume();
	}

	public CardLink getCardData() {
		return cardData.getCardLink();
	}

	/**
	 * Works like getCardMetaAtomByPosition with the same offsets. With a headline, position 0 is
	 * the pager and 1 is a spacer; without one, position 0 is a spacer. All other positions are
	 * shifted to pos and classified from pinItemCount and oneLinePinItemCount.
	 */
	@Override
	public int getItemViewType(int position) {
		// 缺省为空白条
		int viewType = TYPE_GREY_SPACE;
		if (position == 0 && hasHeadLine()) {
			// 判断是否是头条
			viewType = TYPE_HEADLINE;
		} else if (hasHeadLine() && position == 1) {
			// 头条下方的空白条
			viewType = TYPE_GREY_SPACE;
		} else if (hasHeadLine() || position != 0) {
			int pos;
			if (hasHeadLine())
				pos = position - 2;
			else
				pos = position - 1;
			if (pinItemCount == 0 && pos >= 0)
				// 全部是列表item
				viewType = TYPE_ITEM;
			else if (pinItemCount > 0 && oneLinePinItemCount > 0) {
				// Example with 3 pins, 2 of them one-line: pos 0 and 1 are pins, pos 2 is the grey
				// spacer, pos 3 is the third pin, and pos 4 onward are ordinary items.
				if (pos == 0)
					// 置顶在第一行
					viewType = TYPE_PIN;
				else if (pos > 0 && pos <= pinItemCount && pos == oneLinePinItemCount) {
					// 一行置顶之后的空白条
					viewType = TYPE_GREY_SPACE;
				} else if (pos >= 0 && pos < pinItemCount + 1) {
					// 置顶
					viewType = TYPE_PIN;
				} else if (pos >= pinItemCount + 1) {
					// 普通
					viewType = TYPE_ITEM;
				}
			} else if (pinItemCount > 0 && oneLinePinItemCount == 0) {
				// With no one-line pins there is no extra spacer, so the first pinItemCount
				// positions are pins and the rest are items.
				if (pos < pinItemCount) {
					// 置顶
					viewType = TYPE_PIN;
				} else {
					// 普通
					viewType = TYPE_ITEM;
				}
			} else if (pinItemCount == 0) {
				// 普通
				viewType = TYPE_ITEM;
			}
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the four TYPE constants, because the ListView keeps a separate recycle pool
		// for each type returned by getItemViewType.
		return 4;
	}

	@Override
	public int getCount() {
		// The 1 is the leading spacer slot. One more is added for the spacer after the one-line
		// pins, and one more for the headline pager. Example: 10 atoms with a headline and
		// one-line pins gives 10 + 1 + 1 + 1 = 13 rows.
		int pos = cardData.getListAtomCount() + 1;
		if (pinItemCount > 0 && oneLinePinItemCount > 0)
			pos++;
		if (hasHeadLine())
			pos++;
		return pos;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not an atom; callers that need data use
		// getCardMetaAtomByPosition.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// Refreshes the headline data only when the controller has already been built, then
		// recounts pins.
		if (headLineController != null) {
			CardLink cardLink = cardData.getCardLink();
			if (cardLink != null)
				cardLink.splitHeadline(true);

			getHeadLineController().setData(
					cardLink != null ? cardLink.getHeadLines() : null);
			getHeadLineController().notifyDataSetChanged();
		}

		// Counts only the unbroken run of pinned atoms at the start of the list. The first null
		// atom, atom without an article, or unpinned atom ends the count, even if later atoms are
		// pinned.
		pinItemCount = 0;
		oneLinePinItemCount = 0;
		int size = cardData.getListAtomCount();
		for (int i = 0; i < size; i++) {
			CardMetaAtom atom = cardData.getListAtom(i);
			if (atom != null) {
				if (atom.getArticle() != null) {
					if (atom.isPin()) {
						pinItemCount++;
						if (atom.getPinType() == 1) {
							oneLinePinItemCount++;
						}
					} else
						// 遇到不是置顶的item，则跳出
						break;
				} else {
					// pin没有关联文章，不计数
					break;
				}
			} else {
				break;
			}
		}

		// Called last because the ListView's redraw calls getCount and getItemViewType, which
		// depend on the counts just rebuilt.
		super.notifyDataSetChanged();
	}

	/**
	 * setData alone does not refresh the list, so notifyDataSetChanged is needed for the empty
	 * state to show.
	 */
	public void clear() {
		setData(null);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the card link and recounts the leading pins without notifying the ListView. Callers
	 * must follow it with notifyDataSetChanged, as clear does. Returns this so the two calls can
	 * be chained.
	 */
	public ForumListViewAdapter setData(CardLink card) {
		if (card != null)
			card.splitHeadline(true);

		// The first call uses the headline state of the old card link and the second uses the new
		// one, so the controller gets the new headlines whenever either card has them.
		if (hasHeadLine())
			getHeadLineController().setData(card == null ? null : card.getHeadLines());
		cardData.setCardLink(card);
		if (hasHeadLine())
			getHeadLineController().setData(card != null ? card.getHeadLines() : null);

		pinItemCount = 0;
		oneLinePinItemCount = 0;
		int size = cardData.getListAtomCount();
		for (int i = 0; i < size; i++) {
			CardMetaAtom atom = cardData.getListAtom(i);
			if (atom != null) {
				if (atom.getArticle() != null) {
					if (atom.isPin()) {
						pinItemCount++;
						if (atom.getPinType() == 1) {
							oneLinePinItemCount++;
						}
					} else
						// 遇到不是置顶的item，则跳出
						break;
				} else {
					// pin没有关联文章，不计数
					break;
				}
			} else {
				break;
			}
		}

		return this;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;

		// Headline rows skip convertView entirely and always return the controller's single pager
		// view.
		final int viewType = getItemViewType(position);
		if (viewType == TYPE_HEADLINE) {
			view = getHeadLineController().getView();
		} else {
			view = convertView;
			// A recycled view is reused only if its tag holder matches the needed type; otherwise
			// a new row is inflated with the right holder.
			if (view == null || view.getTag() == null
					|| !checkViewHolderMatch(view.getTag(), viewType)) {
				view = createView(viewType);
			}

			CardMetaAtom cardMetaAtom = getCardMetaAtomByPosition(position);
			final ForumViewHolder viewHolder = ((ForumViewHolder) view.getTag());
			// Spacer positions map to a null atom, so they get no data and no click handlers.
			if (cardMetaAtom != null) {
				// 设置数据
				viewHolder.setData(cardMetaAtom);

				// 设置点击事件
				final CardMetaAtom atom = cardMetaAtom;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 点击后统计
						if(atom.getClip() != null && atom.getClip().getMeta() != null){
							// Only pin and ordinary rows record a click source for statistics; the
							// article is opened either way.
							if(viewType == TYPE_PIN){
								ZhiyueApplication.instance.getDataStatistic().setCurrentCl("article_top", atom.getClip().getMeta().getItemId());
							}else if (viewType == TYPE_ITEM) {
								ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_list", atom.getClip().getMeta().getItemId());
							}
						}
						frameEvent.gotoArticle(atom);
						// pi turns the position back into the atom index by removing the headline
						// and spacer rows. Example with a headline, 3 pins and 2 one-line pins:
						// position 5 gives 5 − 2 = 3, which is past the spacer, so pi becomes 2.
						int pi = position-1;
						if(hasHeadLine()){
							pi = position-2;
						}
						if(pinItemCount > 0 && oneLinePinItemCount > 0){
							if(pi > oneLinePinItemCount){
								pi--;
							}
						}
						StatisticalUtil.articleViewCommit(frameEvent.buildItemStamp(atom.getArticleId(), metaData, atom.isPin(), pinItemCount, pi, ViewArticleCommiter.getCatByArticle(atom.getArticle())));
					}
				});

				// 如果配置使用长按来删除
				if (StringUtils.isNotBlank(metaData.getClipId()))
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							// Only an admin user gets the delete dialog, and only for an atom
							// whose clip carries meta.
							if (context.getZhiyueModel().getUser() != null
									&& context.getZhiyueModel().getUser().isAdmin() && atom != null
									&& atom.getClip() != null
									&& atom.getClip().getMeta() != null) {
								createDialog(atom.getArticleTitle(), atom
										.getArticle().getItemId(), atom.getClip().getMeta().getId());
								return true;
							}

							// Returning false leaves the long press unconsumed for non-admins.
							return false;
						}
					});
			}
		}
		return view;
	}

	/**
	 * Returns null for the headline and spacer positions. This follows Java precedence:
	 * (hasHeadLine() && position == 1) || position == 0.
	 */
	public CardMetaAtom getCardMetaAtomByPosition(int position) {
		CardMetaAtom cardMetaAtom = null;
		if (hasHeadLine() && position == 1 || position == 0) {
			// 头条或空白条，没有数据
			cardMetaAtom = null;
		} else {
			int pos;
			if (hasHeadLine())
				pos = position - 2;
			else
				pos = position - 1;

			if (pinItemCount > 0 && oneLinePinItemCount > 0) {
				if(pos < oneLinePinItemCount){
				//置顶在第一行
				cardMetaAtom = cardData.getCardLink().getAtom(pos);
				}else{
					// The spacer after the one-line pins takes a row but no atom, so later
					// positions read the atom one index earlier.
					if(pos == oneLinePinItemCount){
						//空白条占了一行
						cardMetaAtom = null;
					}else{
						//空白条之后的item
						cardMetaAtom = cardData.getCardLink().getAtom(pos-1);
					}
				}

			} else if (pinItemCount > 0 && oneLinePinItemCount == 0) {
				cardMetaAtom = cardData.getCardLink().getAtom(pos);
			} else if (pinItemCount == 0) {
				cardMetaAtom = cardData.getCardLink().getAtom(pos);
			}

		}
		return cardMetaAtom;
	}

	/**
	 * Inflates the layout for the type and stores its holder as the view tag. getView relies on
	 * that tag to cast and to check the type on reuse.
	 */
	private View createView(int viewType) {
		View view;
		Object tag;
		if (viewType == TYPE_ITEM) {
			view = this.context.getInflater().inflate(
					R.layout.forum_item_normal, null);
			NormalViewHolder normal = new NormalViewHolder(view,
					this.context.getContext());
			tag = normal;
		} else if (viewType == TYPE_PIN) {
			view = this.context.getInflater().inflate(R.layout.forum_item_pin,
					null);
			PinViewHolder pinViewHolder = new PinViewHolder(view,
					this.context.getContext());
			tag = pinViewHolder;
		} else {
			// Any type other than item or pin gets the spacer layout; headline rows never come
			// here because getView handles them first.
			view = this.context.getInflater().inflate(
					R.layout.forum_item_grey_space, null);
			GreySpaceViewHolder greySpaceViewHolder = new GreySpaceViewHolder(view);
			tag = greySpaceViewHolder;
		}
		view.setTag(tag);
		return view;
	}

	/**
	 * The headline type never matches, so it always returns false for it.
	 */
	private boolean checkViewHolderMatch(Object viewHolder, int viewType) {
		boolean verify = false;
		if (viewType == TYPE_ITEM && viewHolder instanceof NormalViewHolder) {
			verify = true;
		} else if (viewType == TYPE_PIN && viewHolder instanceof PinViewHolder) {
			verify = true;
		} else if (viewType == TYPE_GREY_SPACE && viewHolder instanceof GreySpaceViewHolder) {
			verify = true;
		}
		return verify;
	}

	/**
	 * Shows a confirmation dialog; on confirm it deletes the article on the server and reports the
	 * result in a notice.
	 */
	private void createDialog(String title, final String itemId, final String clipId) {
		CuttDialog.createDeleteDialog(context.getContext(), context.getInflater(),
				context.getContext().getString(R.string.ask_article_delete), title,
				new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View view) {
						new CardLinkDeleter(ForumListViewAdapter.this.context.getZhiyueModel(), itemId)
								.delete(new CardLinkDeleter.Callback() {
									@Override
									public void handle(Exception e, ActionMessage message) {
										String errMsg = ForumListViewAdapter.this.context.getContext()
												.getString(R.string.card_link_delete_fail);
										if (message != null) {
											// Code 0 counts as success. The article is then
											// removed from the local card link and from the stored
											// clip, and the list is refreshed so its row
											// disappears.
											if (message.getCode() == 0) {
												errMsg = ForumListViewAdapter.this.context.getContext()
														.getString(R.string.card_link_delete_success);
												if (ForumListViewAdapter.this.getCardData() != null)
													ForumListViewAdapter.this.getCardData().removeAtom(itemId);
												try {
													ForumListViewAdapter.this.context.getZhiyueModel().getClipManager()
															.removeStoredClip(null, clipId, null);
												} catch (IOException ioe) {
													// A failure to remove the stored clip still counts
													// as a deleted article, but the error text is
													// appended to the success notice.
													errMsg = errMsg + ":" + ioe.getMessage();
												}
												ForumListViewAdapter.this.notifyDataSetChanged();
											} else if (message.getMessage() != null) {
												errMsg = errMsg + ":" + message.getMessage();
											}
										} else if (e != null) {
											errMsg = errMsg + ":" + e.getMessage();
										}
										// Shown on every outcome: success, a server message, an
										// exception, or the bare failure text when the callback
										// has neither.
										Notice.notice(ForumListViewAdapter.this.context.getContext(), errMsg);
									}
								});
					}
				});
	}

	public void setImageOnClickListener(View.OnClickListener imageOnClickListener) {
		this.imageOnClickListener = imageOnClickListener;
	}

	/**
	 * Valid only after setData or notifyDataSetChanged has counted the pins.
	 */
	public int getPinItemCount() {
		return pinItemCount;
	}

	/**
	 * Row holders are stored as view tags and filled through this one method, whatever the row
	 * type.
	 */
	public interface ForumViewHolder {

		void setData(CardMetaAtom cardMetaAtom);
	}

	/**
	 * Has nothing to bind; it exists only so spacer rows carry a tag that checkViewHolderMatch can
	 * recognise.
	 */
	private class GreySpaceViewHolder implements ForumViewHolder {
		public GreySpaceViewHolder(View view) {
		}

		@Override
		public void setData(CardMetaAtom cardMetaAtom) {
		}
	}

	/**
	 * Chooses per atom between a compact one-line layout and the full row inherited from
	 * NormalViewHolder. It also swaps the pin labels for a share label when the article's share
	 * score is 1.
	 */
	public static class PinViewHolder extends NormalViewHolder {

		private final View text_pin1;
		private final View text_pin;

		private final View pin;
		private final View pin_oneline;

		TextView text_title_pin;

		private final View text_share;
		private final View text_share1;

		public PinViewHolder(View view, Context context) {
			super(view, context);
			text_title_pin = (TextView) view.findViewById(R.id.text_title_pin);

			pin_oneline = view.findViewById(R.id.layout_pin1);
			pin = view.findViewById(R.id.layout_pin);

			text_pin = view.findViewById(R.id.text_pin);
			text_pin1 = view.findViewById(R.id.text_pin1);

			text_share = view.findViewById(R.id.text_share);
			text_share1 = view.findViewById(R.id.text_share1);
		}

		@Override
		public void setData(CardMetaAtom cardMetaAtom) {
			// Pin type 1 selects the one-line layout, which only needs the title; other pin types
			// fill the full row through the parent's setData.
			boolean isPinOneLine = cardMetaAtom.getPinType() == 1;
			pin_oneline.setVisibility(isPinOneLine ? View.VISIBLE : View.GONE);
			pin.setVisibility(isPinOneLine ? View.GONE : View.VISIBLE);
			text_pin.setVisibility(View.VISIBLE);

			if (isPinOneLine) {
				text_title_pin.setText(cardMetaAtom.getArticleTitle());
			} else {
				super.setData(cardMetaAtom);
				// 双排显示的标题前加空格
				text_title.setText("\u3000\u3000  " + cardMetaAtom.getArticleTitle());
			}

			// When the share score is 1, the share label replaces both pin labels and the title is
			// set again. Otherwise both pin labels are shown and the share label is hidden.
			if (cardMetaAtom.getArticle().getShareExtScore() == 1) {
				text_share1.setVisibility(View.VISIBLE);
				text_pin.setVisibility(View.GONE);
				text_pin1.setVisibility(View.GONE);
				if (isPinOneLine) {
					text_title_pin.setText(cardMetaAtom.getArticleTitle());
				} else {
					super.setData(cardMetaAtom);
					// 双排显示的标题前加空格
					text_title.setText("\u3000\u3000  " + cardMetaAtom.getArticleTitle());
				}
			} else {
				text_share1.setVisibility(View.GONE);
				text_pin.setVisibility(View.VISIBLE);
				text_pin1.setVisibility(View.VISIBLE);
			}
		}
	}
}
