/*
 * Renders RongIM chat messages whose content is CustomizeMessage, which the ProviderTag registers
 * with this provider, and opens the linked article when such a message is tapped. newView inflates
 * the item layout and stores a ViewHolder as the view's tag. bindView reads that holder back,
 * picks a bubble side from the message direction, parses the message's extra JSON into
 * CustomizeMessageExtraMeta, and fills in the title and thumbnail. The article id from the meta is
 * stored in the holder, and onItemClick reads it from there, so a tap opens an article only after
 * bindView has found a valid id.
 */
package com.dormevio.zhiyue.android.utils.im;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {
  /**
   * Caches the views found by newView. articleId is the state bindView and onItemClick share: it
   * is written during binding and read on a tap.
   */
  class ViewHolder {
    LinearLayout ll_icm_message;
    ImageView iv_icm_img;
    TextView tv_icm_title;
    String articleId;
  }

  @Override
  public void bindView(View v, int position, CustomizeMessage content, UIMessage message) {
    if (content == null)
      return;
    if (v == null)
      return;

    // A view that newView did not create has no holder and is left untouched.
    ViewHolder holder = (ViewHolder) v.getTag();
    if (holder == null)
      return;

    // Sent messages get the right-hand bubble; every other direction gets the left-hand one.
    if (message.getMessageDirection() == Message.MessageDirection.SEND) {
      holder.ll_icm_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
    } else {
      holder.ll_icm_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
    }

    // Cleared before parsing, so a message with blank or unparsable extra data cannot keep an id
    // left over from an earlier binding of this view.
    holder.articleId = null;
    String extra = content.getExtra();
    if (StringUtils.isNotBlank(extra)) {
      CustomizeMessageExtraMeta meta;

      // Any parse failure is treated the same as a missing meta, so malformed JSON hides the card
      // instead of throwing during binding.
      try {
        meta = JsonParser.getValueEx(extra, CustomizeMessageExtraMeta.class);
      } catch (Exception e) {
        meta = null;
      }

      holder.ll_icm_message.setVisibility(meta != null ? View.VISIBLE : View.GONE);
      if (meta != null) {
        holder.tv_icm_title.setText(meta.getTitle());

        if (StringUtils.isNotBlank(meta.getImg())) {
          ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(meta.getImg(), holder.iv_icm_img,
              ImageLoaderZhiyue.getThumbnailImageOptions());
        } else {
          ImageLoaderZhiyue.getInstance().displayImage("drawable://" + R.drawable.img_im_msg_default,
              holder.iv_icm_img);
        }

        holder.tv_icm_title.setText(meta.getTitle());

        holder.articleId = meta.getId();
      }
    } else {
      // A blank extra hides the card entirely.
      holder.ll_icm_message.setVisibility(View.GONE);
    }
  }

  @Override
  public Spannable getContentSummary(CustomizeMessage data) {
    return new SpannableString(data.getContent());
  }

  @Override
  public void onItemClick(View v, int position, CustomizeMessage content, UIMessage message) {
    if (v == null || v.getTag() == null)
      return;
    ViewHolder holder = (ViewHolder) v.getTag();
    Context context = v.getContext();

    // The click needs an Activity context to start ArticleJumper and a non-blank id saved by
    // bindView; otherwise it does nothing.
    if (context instanceof Activity && StringUtils.isNotBlank(holder.articleId)) {
      ArticleJumper jumper = new ArticleJumper((Activity) context);
      jumper.gotoArticleAction(holder.articleId, false, 1);
    }
  }

  @Override
  public void onItemLongClick(View v, int position, CustomizeMessage content, UIMessage message) {
  }

  @Override
  public View newView(Context context, ViewGroup group) {
    // Inflated with no parent, and the holder is attached as the tag so that bindView and
    // onItemClick can retrieve it.
    View view = LayoutInflater.from(context).inflate(R.layout.item_customize_message, null);

    ViewHolder holder = new ViewHolder();
    holder.ll_icm_message = (LinearLayout) view.findViewById(R.id.ll_icm_message);
    holder.iv_icm_img = (ImageView) view.findViewById(R.id.iv_icm_img);
    holder.tv_icm_title = (TextView) view.findViewById(R.id.tv_icm_title);

    view.setTag(holder);

    return view;
  }
}
