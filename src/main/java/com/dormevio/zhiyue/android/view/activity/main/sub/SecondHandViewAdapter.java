/*
 * Backs the flea-market list. Row 0 is always a headline view supplied by a
 * SecondHandHeadLineController that is created on first use, and every later row binds one
 * CardMetaAtom from the wrapped CardLink. setData splits headlines off the card link and moves
 * pinned atoms whose pin type is not 0 out of the list and into the headline controller.
 * notifyDataSetChanged then recounts the leading run of pinned atoms, which getItemViewType
 * renders with PinViewHolder. Row clicks go back to the owning SecondHandViewController with the
 * raw row position, headline row included.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.view.activity.forum.NormalViewHolder;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.card.CardLinkWrapper;
import com.dormevio.zhiyue.android.view.widget.SecondHandHeadLineController;

import java.util.ArrayList;

/**
 * 跳蚤市场样式 适配器
 */
public class SecondHandViewAdapter extends BaseAdapter{

    static final String TAG = "SecondHandViewAdapter";
    private SecondHandViewController secondHandViewController;
    final MainFrameContext context;
    private SecondHandHeadLineController headLineController;
    final SecondHandHeadLineController.Listerner headlineListerner;

    /**
     * Wraps a null link until setData supplies a CardLink; the adapter keeps this one wrapper and
     * only swaps its link.
     */
    private CardLinkWrapper cardData;
    IMainFrameEvent frameEvent;

    View.OnClickListener imageOnClickListener = null;

    public SecondHandViewAdapter(MainFrameContext context, IMainFrameEvent frameEvent, SecondHandHeadLineController.Listerner headLineListerner, SecondHandViewController secondHandViewController) {
        this.context = context;
        this.secondHandViewController = secondHandViewController;
        this.cardData = new CardLinkWrapper(null);
        this.frameEvent = frameEvent;
        this.headlineListerner = headLineListerner;
        imageOnClickListener = null;
    }

    public void setPortalData(SecondHandPortalData secondHandPortalData, String clipId) {
        getHeadLineController().setPortalData(secondHandPortalData, clipId);
    }

    /**
     * Always true, so every row index used by getItemViewType, getView and the controller's click
     * handling is one higher than the atom index, because of the headline row.
     */
    public boolean hasHeadLine() {
        return true;
    }

    public boolean hasCardHeadLine() {
        return cardData.hasHeadLine();
    }

    /**
     * Created on first use, sized to the screen width in pixels. The pause and resume methods
     * below check for null instead of calling this, so they do nothing until setData or
     * setPortalData has built the controller.
     */
    private SecondHandHeadLineController getHeadLineController() {
        if (headLineController == null) {
            headLineController = new SecondHandHeadLineController(context, context.getDisplayMetrics().widthPixels, 4000, headlineListerner, frameEvent);
        }
        return headLineController;
    }

    public void pauseHeadLine() {
        if (headLineController != null) {
            headLineController.onPause();
        }
    }

    public void resumeHeadLine() {
        if (headLineController != null) {
            headLineController.onResume();
        }

    }

    public CardLink getCardData() {
        return cardData.getCardLink();
    }

    static final int TYPE_ITEM = 0, TYPE_HEADLINE = 1, TYPE_PIN = 2;

    /**
     * Row 0 is the headline. Other rows drop the headline offset and are pins while they fall
     * inside the first pinItemCount atoms. With pinItemCount 2, rows 1 and 2 map to atoms 0 and 1
     * and are TYPE_PIN, and row 3 maps to atom 2 and is TYPE_ITEM.
     */
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADLINE;
        if (hasHeadLine())
            position--;

        if (pinItemCount != 0 || position >= 0) {
            if (position >= 0 && position < pinItemCount) {
                return TYPE_PIN;
            }
        }
        return TYPE_ITEM;
    }

    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Adds one row for the headline, so a card with no atoms still yields a count of 1.
     */
    public int getCount() {
        return cardData.getListAtomCount() + 1;
    }

    /**
     * Returns the position itself; callers fetch atoms through getCardMetaAtomByPosition instead.
     */
    public Object getItem(int position) {
        return position;
    }


    public long getItemId(int position) {
        return position;
    }

    /**
     * Number of leading pinned atoms. getItemViewType reads it, so it has to be recomputed
     * whenever the card data changes.
     */
    private int pinItemCount = 0;

    @Override
    public void notifyDataSetChanged() {

        // Headlines are refreshed only if the controller already exists, so a notify before any
        // data arrives does not build it.
        if (headLineController != null) {
            CardLink link = cardData.getCardLink();
            if (link != null) {
                link.splitHeadline(true);
            }
            getHeadLineController().setData(link != null ? link.getHeadLines() : null);
            getHeadLineController().notifyDataSetChanged();
        }

        // Counts only the unbroken run of pins at the top. The first null atom, atom without an
        // article, or unpinned atom ends the count, so a pin further down is drawn as a normal
        // item.
        pinItemCount = 0;
        for (int idx = 0, size = cardData.getListAtomCount(); idx < size; ++idx) {
            CardMetaAtom atom = cardData.getListAtom(idx);
            if (atom == null || atom.getArticle() == null)
                break;

            if (atom.isPin()) {
                ++pinItemCount;
            } else {
                break;
            }
        }

        super.notifyDataSetChanged();
    }

    public void clear() {
        setData(null);
        notifyDataSetChanged();
    }

    /**
     * Replaces the card data and, because hasHeadLine is always true, creates the headline
     * controller. Pins with a non-zero pin type are removed from the CardLink by atom id and
     * handed to the headline controller as one-line pins. pinItemCount here counts the remaining
     * type-0 pins; notifyDataSetChanged later recounts it. Returns this for chaining.
     */
    public SecondHandViewAdapter setData(CardLink cardData) {

        final ArrayList<CardMetaAtom> oneLinePins = new ArrayList<CardMetaAtom>();
        if (cardData != null) {
            cardData.splitHeadline(true);
        }

        if (hasHeadLine()) {
            getHeadLineController().setData(cardData == null ? null : cardData.getHeadLines());
        }

        this.cardData.setCardLink(cardData);

        if (hasHeadLine()) {
            getHeadLineController().setData(cardData != null ? cardData.getHeadLines() : null);
        }

        pinItemCount = 0;
        for (int idx = 0, size = this.cardData.getListAtomCount(); idx < size; ++idx) {
            CardMetaAtom atom = this.cardData.getListAtom(idx);
            if (atom != null && atom.getArticle() != null && atom.isPin()) {
                if (atom.getPinType() == 0) {
                    ++pinItemCount;
                } else {
                    oneLinePins.add(atom);
                }
            }
        }

        // Removal runs after the scan, so atoms are not dropped from the list while the loop is
        // still indexing it.
        for (CardMetaAtom atom : oneLinePins) {
            this.cardData.getCardLink().removeAtom(atom.getAtomId());
        }
        // Runs even for null data, so the headline controller receives an empty one-line pin list
        // instead of keeping stale pins.
        getHeadLineController().setOneLinePins(oneLinePins);
        return this;
    }

    /**
     * A recycled view is reused only when its tag holder matches the row type; otherwise a new
     * secondhand_item view is inflated. The click listener forwards the unadjusted row position,
     * because onListItemClick subtracts the headline row itself.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if (type == TYPE_HEADLINE) {
            return getHeadLineController().getView();
        }

        int pos = position;
        if (hasHeadLine())
            pos -= 1;

        View view = convertView;
        if (view == null || view.getTag() == null || !checkViewHolderMatch(view.getTag(), type)) {
            // 如果VH的类型不一致，需要重新创建VH实例
            view = createView(type);
        }

        // pos is the atom index: row 3 binds atom 2.
        CardMetaAtom atom = getCardMetaAtomByPosition(pos);
        ForumViewHolder viewHolder = (ForumViewHolder) view.getTag();
        viewHolder.setData(atom);

        switch (type) {
            case TYPE_ITEM:
            case TYPE_PIN:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        secondHandViewController.onListItemClick(position);
                    }
                });
                break;
            default:
                view.setOnClickListener(null);
                break;
        }
        return view;
    }


    /**
     * The index counts CardLink atoms without the headline row, so callers subtract that row
     * first.
     */
    public CardMetaAtom getCardMetaAtomByPosition(int position) {
        return cardData.getCardLink().getAtom(position);
    }

    /**
     * Only the item and pin types produce a view. Any other type returns null with no tag; getView
     * never reaches that case because it returns the headline view earlier.
     */
    private View createView(int type) {
        View view = null;
        ForumViewHolder holder = null;

        switch (type) {
            case TYPE_ITEM:
                view = context.getInflater().inflate(R.layout.secondhand_item, null);
                holder = new SecondHandNormalViewHolder(view, context.getContext());
                break;
            case TYPE_PIN:
                view = context.getInflater().inflate(R.layout.secondhand_item, null);
                holder = new PinViewHolder(view, context.getContext());
                break;
            default:
                return view;
        }

        view.setTag(holder);

        return view;
    }

    /**
     * Item rows accept any NormalViewHolder tag, and pin rows accept only a PinViewHolder. Any
     * mismatch makes getView inflate a fresh view.
     */
    private boolean checkViewHolderMatch(Object object, int type) {

        boolean match = false;
        if (type == TYPE_ITEM && (object instanceof NormalViewHolder)) {
            match = true;
        } else if (type == TYPE_PIN && (object instanceof PinViewHolder)) {
            match = true;
        }

        return match;
    }


    /**
     * 每项的View Holder
     */
    public interface ForumViewHolder {
        /**
         * Called on every bind, including binds of recycled views that still show an earlier atom.
         */
        public void setData(CardMetaAtom atom);
    }



    /**
     * 置顶文章
     */
    class PinViewHolder extends SecondHandNormalViewHolder {
        public PinViewHolder(View itemView, Context context) {
            super(itemView, context);
        }

        @Override
        public void setData(CardMetaAtom atom) {
            super.setData(atom);
            if (showTitleInCenter) {
                if (atom.getArticle().getShareExtScore() == 1) {
                    text_share_center.setVisibility(View.VISIBLE);
                    text_pin_center.setVisibility(View.GONE);
                } else {
                    text_share_center.setVisibility(View.GONE);
                    text_pin_center.setVisibility(View.VISIBLE);
                }
            } else {
                if (atom.getArticle().getShareExtScore() == 1) {
                    text_share.setVisibility(View.VISIBLE);
                    text_pin.setVisibility(View.GONE);
                } else {
                    text_share.setVisibility(View.GONE);
                    text_pin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 用于分隔
     */
    private class GreySpaceViewHolder implements ForumViewHolder {
        public GreySpaceViewHolder(View itemView) {
        }

        @Override
        public void setData(CardMetaAtom atom) {
        }
    }


    public void setImageOnClickListener(View.OnClickListener imageOnClickListener) {
        this.imageOnClickListener = imageOnClickListener;
    }

    /**
     * Passed into the controller's article-view stamp as the number of pinned rows.
     */
    public int getPinItemCount() {
        return pinItemCount;
    }



}
