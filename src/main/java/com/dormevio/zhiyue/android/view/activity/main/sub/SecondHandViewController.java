/*
 * Drives the flea-market tab: inflates secondhand_main, owns its LoadMoreListView and a
 * SecondHandViewAdapter that holds a reference back to this controller, and places the inflated
 * view into viewParent when data arrives. Data enters through setData or notifyDataSetChanged.
 * Both pass through resetListData, which loads the adapter, re-attaches pull-to-refresh and
 * chooses the footer state. Refreshes and paging are requested from IMainFrameEvent and reported
 * back through onRefreshComplete and onLoadMoreComplete. Row clicks from the adapter and page
 * clicks from the headline carousel open articles through frameEvent and record view statistics.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.utils.LayoutParams;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkDeleter;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.SecondHandHeadLineController;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.IOException;

public class SecondHandViewController {

    static final String TAG = "SecondHandViewController";

    final MainFrameContext context;
    final MainMeta metaData;
    final IMainFrameEvent frameEvent;
    final IMainFrameStatus frameStatus;

    final ViewGroup viewParent;
    /**
     * The inflated root; only setData adds it to viewParent.
     */
    private final View view;
    final LoadMoreListView listView;
    final SecondHandViewAdapter listAdapter;

    public SecondHandViewController(final MainFrameContext context,
                                    final MainMeta metaData, final IMainFrameEvent frameEvent, final IMainFrameStatus frameStatus,
                                    final ViewGroup viewParent) {
        this.context = context;
        this.metaData = metaData;
        this.frameEvent = frameEvent;
        this.frameStatus = frameStatus;
        this.viewParent = viewParent;

        view = context.getInflater().inflate(R.layout.secondhand_main, null);

        listView = (LoadMoreListView) view.findViewById(R.id.maFin_list);
        listView.setNoDataText("暂无内容");

        // The adapter receives this controller, so its row clicks come back to onListItemClick.
        listAdapter = new SecondHandViewAdapter(context, frameEvent, new SecondHandHeadLineListerner(), this);

        listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // The headline keeps running while row 0 or 1 is the first visible row, and it is
                // paused once the first visible index passes 1.
                if (firstVisibleItem > 1) {
                    listAdapter.pauseHeadLine();
                } else {
                    listAdapter.resumeHeadLine();
                }
            }
        });
    }

    public void setRefreshing() {
        Log.d(TAG, "setRefreshing");
        listView.setRefreshing();
    }

    public void setLoadingData() {
        listView.setLoadingData();
    }

    public void setRefreshingView() {
        // The refresh listener is detached before the refreshing state is shown, so pulls during
        // this refresh do not call frameEvent.refresh. onRefreshComplete restores the listener.
        listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
        setRefreshing();
    }

    /**
     * 上拉加载
     */
    public boolean isLoadingMore() {
        return listView.isLoadingMore();
    }

    public boolean isRefreshing() {
        return listView.isRefreshing();
    }

    public void onRefreshComplete() {
        Log.d(TAG, "onRefreshComplete");
        // Clears the frame's refreshing flag, ends the list animation, and re-attaches the
        // refreshListener that setRefreshingView removed.
        frameStatus.setRefreshing(false);
        listView.onRefreshComplete();
        listView.setOnRefreshListener(refreshListener);
    }

    public void pauseHeadLine() {
        if (listAdapter != null) {
            listAdapter.pauseHeadLine();
        }
    }

    public void resumeHeadLine() {
        if (listAdapter != null) {
            listAdapter.resumeHeadLine();
        }
    }

    public void onLoadMoreComplete() {
        // Only the footer is recomputed, from the adapter's current CardLink; the adapter is not
        // notified here.
        resetFooter(listAdapter.getCardData());
    }
    public void notifyDataSetChanged() {
        resetFooter(listAdapter.getCardData());
        listAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(CardLink cardData, CardLink.ShowType showType, boolean gotoTop) {
        Log.d(TAG, "notifyDataSetChanged(, , )");
        // cardData must be non-null when gotoTop is true, since atomSize is called on it.
        // Selection 0 is the headline row.
        resetListData(cardData);
        listAdapter.notifyDataSetChanged();

        if (gotoTop && cardData.atomSize() > 0) {
            listView.getRefreshableView().setSelection(0);
        }
    }

    public void clear(boolean freeImageOnly) {
        // Always cancels pending image fetches, recycles images under the list and empties the
        // adapter. With freeImageOnly the view stays attached and shows the no-data footer;
        // otherwise viewParent is emptied and has to be refilled by setData.
        context.getImageFetcher().cancelAll();
        ImageWorker.recycleImageViewChilds(listView);

        listAdapter.clear();
        if (freeImageOnly) {
            resetFooter(null);
        } else {
            viewParent.destroyDrawingCache();
            viewParent.removeAllViews();
        }
    }

    public void setData(CardLink cardData, CardLink.ShowType showType) {
        Log.d(TAG, "setData()");
        resetListData(cardData);

        // The adapter is attached on every call, and then whatever viewParent held is replaced by
        // this controller's view at full size.
        listView.setAdapter(listAdapter);

        viewParent.destroyDrawingCache();
        viewParent.removeAllViews();
        viewParent.addView(view, LayoutParams.MATCH_PARENT_LAYOUT_PARAMS);
    }

    public void setPortalData(SecondHandPortalData secondHandPortalData) {
        listAdapter.setPortalData(secondHandPortalData, metaData.getClipId());
    }

    public void updateLastUpdateTime(String clipId) {
        // Blank clip ids are ignored. Otherwise the current time is stored for the clip in the
        // application and shown as the pull-to-refresh label.
        if (StringUtils.isNotBlank(clipId)) {
            LastUpdateTime lastUpdateTime = new LastUpdateTime(clipId, System.currentTimeMillis());
            context.getApplication().restoreLastUpdateTimes(lastUpdateTime);
            PullToRefreshBase<ListView> refreshableView = listView;
            refreshableView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime.toString());
        }
    }


    // 删除确认对话框
    private void createDialog(String articleTitle, final String itemId, final String metaId) {
        CuttDialog.createDeleteDialog(context.getContext(), context.getInflater(), context.getContext().getString(R.string.ask_article_delete), articleTitle, new CuttDialog.ConfirmCallback() {
            @Override
            public void onClick(View v) {
                // The delete request is sent only after the user confirms in the dialog.
                new CardLinkDeleter(context.getZhiyueModel(), itemId).delete(new CardLinkDeleter.Callback() {

                    @Override
                    public void handle(Exception e, ActionMessage msg) {
                        // The message starts as the failure text and is replaced only when the
                        // server returns code 0. On success, the atom is removed from the
                        // adapter's card by itemId and the stored clip by metaId; an IOException
                        // there appends its message to the success text. Other codes append the
                        // server message, and a null message appends the exception text. A notice
                        // is shown in every case.
                        String deleteFailMsg = context.getContext().getString(R.string.card_link_delete_fail);
                        if (msg != null) {
                            if (msg.getCode() == 0) {
                                deleteFailMsg = context.getContext().getString(R.string.card_link_delete_success);
                                if (listAdapter.getCardData() != null) {
                                    listAdapter.getCardData().removeAtom(itemId);
                                }
                                try {
                                    context.getZhiyueModel().
                                            getClipManager().removeStoredClip(null,
                                            metaId,
                                            null);
                                } catch (IOException e1) {
                                    deleteFailMsg += ":" + e1.getMessage();
                                }
                                listAdapter.notifyDataSetChanged();
                            } else if (msg.getMessage() != null) {
                                deleteFailMsg += ":" + msg.getMessage();
                            }
                        } else if (e != null) {
                            deleteFailMsg += ":" + e.getMessage();
                        }
                        Notice.notice(context.getContext(), deleteFailMsg);
                    }
                });
            }
        });
    }


    PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull while load-more is running ends the refresh at once instead of starting a
            // second request.
            if (!listView.isLoadingMore()) {
                frameEvent.refresh(false);
            } else {
                onRefreshComplete();
            }
        }
    };

    private void resetListData(CardLink cardData) {
        listAdapter.setData(cardData);
        // Re-attaches refreshListener on every data change, undoing any detachment by
        // setRefreshingView.
        listView.setOnRefreshListener(refreshListener);
        resetFooter(cardData);
    }

    /**
     * index is the list row including the headline, so pos becomes the atom index. Pinned rows are
     * recorded as "article_top" with the clip meta item id, and the rest as "cl_list" with the
     * article item id. A null atom returns before any statistic or navigation.
     */
    public void onListItemClick(int index) {
        int pos = index;
        if (listAdapter.hasHeadLine()) {
            pos -= 1;
        }

        CardMetaAtom atom = listAdapter.getCardMetaAtomByPosition(pos);
        if (atom == null)
            return;
        if (listAdapter.hasHeadLine()) {
            // getItemViewType expects row positions, so pos + 1 converts back. With pinItemCount
            // 2, index 2 gives pos 1, and getItemViewType(2) returns TYPE_PIN.
            if (pos > 0 && (listAdapter.getItemViewType(pos + 1) == SecondHandViewAdapter.TYPE_PIN)) {
                ZhiyueApplication.instance.getDataStatistic().setCurrentCl("article_top", atom.getClip().getMeta().getItemId());
            } else {
                ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_list", atom.getArticle().getItemId());
            }
        } else {
            if (listAdapter.getItemViewType(pos) == SecondHandViewAdapter.TYPE_PIN) {
                ZhiyueApplication.instance.getDataStatistic().setCurrentCl("article_top", atom.getClip().getMeta().getItemId());
            } else {
                ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_list", atom.getArticle().getItemId());
            }
        }
        frameEvent.gotoArticle(atom);
        // Turns the atom index into the 1-based rank recorded in the stamp: atom 1 becomes rank 2.
        pos++;
        ViewArticleCommiter.ViewArticleStamp stamp = IMainFrameEvent.buildItemStamp(atom.getArticleId(), metaData,
                atom.isPin(), listAdapter.getPinItemCount(), pos, ViewArticleCommiter.getCatByArticle(atom.getArticle()));
        stamp.template = ViewArticleCommiter.TemplateType.SECOND_HAND;
        StatisticalUtil.articleViewCommit(stamp);
    }

    /**
     * A null or empty card shows the no-data footer, and a card reporting noMore shows the end
     * footer. Anything else arms load-more with a new listener.
     */
    private void resetFooter(CardLink cardData) {
        Log.d(TAG, "resetFooter");
        if (cardData != null) {
            if (cardData.size() == 0) {
                Log.d(TAG, "resetFooter setNoData() 0");
                listView.setNoData();
            } else if (cardData.noMore()) {
                Log.d(TAG, "resetFooter setNoMoreData()");
                listView.setNoMoreData();
            } else {
                Log.d(TAG, "resetFooter setMore()");
                listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public boolean onLoadMore() {
                        // Load-more starts only when neither the frame header nor the list is
                        // refreshing and no load is already running. It returns true only when
                        // frameEvent.loadMore was called.
                        if (!frameStatus.headRefreshing()) {
                            if (!listView.isRefreshing() && !listView.isLoadingMore()) {
                                frameEvent.loadMore();
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        } else {
            Log.d(TAG, "resetFooter setNoData() 1");
            listView.setNoData();
        }
    }

    /**
     * A headline page click opens the article and records a headline stamp with the 1-based page
     * position. The "cl_pic" statistic uses SQ_ARGS when both SQ_ARGS and the current sq are
     * non-blank, and otherwise the article's clip id.
     */
    private class SecondHandHeadLineListerner implements SecondHandHeadLineController.Listerner {

        @Override
        public void onPageClick(CardMetaAtom atom, int position) {
            frameEvent.gotoArticle(atom);
            ViewArticleCommiter.ViewArticleStamp stamp = ViewArticleCommiter.buildHeadLineArticleStamp(metaData.getClipId(), atom.getArticleId(), position + 1, ViewArticleCommiter.getCatByArticle(atom.getArticle()));
            StatisticalUtil.articleViewCommit(stamp);
            if (!StringUtils.isBlank(ZhiyueApplication.instance.getDataStatistic().getCurrentSq()) && !StringUtils.isBlank(ZhiyueApplication.instance.getDataStatistic().SQ_ARGS)) {
                ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_pic", ZhiyueApplication.instance.getDataStatistic().SQ_ARGS);
            } else {
                ZhiyueApplication.instance.getDataStatistic().setCurrentCl("cl_pic", atom.getArticle().getClipId());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state, int position) {

        }
    }

}
