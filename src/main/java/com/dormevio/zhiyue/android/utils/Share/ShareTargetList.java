/*
 * Supplies the lists of share targets used by three share panels: articles, the app itself, and
 * second-hand market detail pages. Each getter builds its buttons lazily on the first call and
 * returns the same list object on every later call, so a ShareTargetList instance creates each
 * button once. The lists differ only in which targets they hold and in what order. The app list
 * puts a QR-code target first, and the second-hand list leaves out QQ Zone. Every button is
 * created from the stored Context with the same icon, label-resource and size arguments pattern.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.content.Context;

import com.dormevio.zhiyue.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetList {

    /**
     * Used to build each ShareButton and to resolve its label string. It is set only in the
     * constructor, so every getter depends on the Context passed there.
     */
    Context context;
    /**
     * Empty until getArticleSahreList first runs. Callers get this same list, so any change they
     * make to it is seen by later calls.
     */
    List<ShareButton> articleShareList = new ArrayList<>();
    List<ShareButton> appShareList = new ArrayList<>();

    // 二手市场跳转出的详情页面不包含QQ空间的分享
    List<ShareButton> secondHandShareList = new ArrayList<>();

    public ShareTargetList(Context c) {
        context = c;
    }

    public List<ShareButton> getArticleSahreList() {
        // The list is built only while it is empty. If a caller clears the returned list, the next
        // call rebuilds all five buttons into the same list.
        if (articleShareList == null || articleShareList.size() <= 0) {
            ShareButton shareWeixin = new ShareButton(context, R.drawable.img_share_wx,
                    context.getString(R.string.text_share_to_wx_friend), 41, 41, 10, ShareToSNSAction.SNSType.WX);
            ShareButton shareWXFriend = new ShareButton(context, R.drawable.img_share_pengyou,
                    context.getString(R.string.article_share_to_pengyou), 41, 41, 10,
                    ShareToSNSAction.SNSType.WXFRIEND);
            ShareButton shareWeibo = new ShareButton(context, R.drawable.img_share_weibo,
                    context.getString(R.string.article_share_to_weibo), 41, 41, 10, ShareToSNSAction.SNSType.WEIBO);
            ShareButton shareQQ = new ShareButton(context, R.drawable.img_share_qq,
                    context.getString(R.string.article_share_to_qq), 41, 41, 10, ShareToSNSAction.SNSType.QQ);
            ShareButton shareQQZone = new ShareButton(context, R.drawable.img_share_qzone,
                    context.getString(R.string.article_share_to_qzone), 41, 41, 10, ShareToSNSAction.SNSType.QZONE);
            // The order of these adds is the order callers see: WeChat friend, WeChat moments,
            // Weibo, QQ, QQ Zone.
            articleShareList.add(shareWeixin);
            articleShareList.add(shareWXFriend);
            articleShareList.add(shareWeibo);
            articleShareList.add(shareQQ);
            articleShareList.add(shareQQZone);
        }

        return articleShareList;
    }

    public List<ShareButton> getAppSahreList() {
        if (appShareList == null || appShareList.size() <= 0) {
            ShareButton shareQR = new ShareButton(context, R.drawable.img_share_qr,
                    context.getString(R.string.app_share_to_qr), 41, 41, 10, ShareToSNSAction.SNSType.QR);
            ShareButton shareWeixin = new ShareButton(context, R.drawable.img_share_wx,
                    context.getString(R.string.text_share_to_wx_friend), 41, 41, 10, ShareToSNSAction.SNSType.WX);
            ShareButton shareWXFriend = new ShareButton(context, R.drawable.img_share_pengyou,
                    context.getString(R.string.article_share_to_pengyou), 41, 41, 10,
                    ShareToSNSAction.SNSType.WXFRIEND);
            ShareButton shareWeibo = new ShareButton(context, R.drawable.img_share_weibo,
                    context.getString(R.string.article_share_to_weibo), 41, 41, 10, ShareToSNSAction.SNSType.WEIBO);
            ShareButton shareQQ = new ShareButton(context, R.drawable.img_share_qq,
                    context.getString(R.string.article_share_to_qq), 41, 41, 10, ShareToSNSAction.SNSType.QQ);
            ShareButton shareQQZone = new ShareButton(context, R.drawable.img_share_qzone,
                    context.getString(R.string.article_share_to_qzone), 41, 41, 10, ShareToSNSAction.SNSType.QZONE);

            // The QR-code target goes first, ahead of the same five social targets the article
            // list uses.
            appShareList.add(shareQR);
            appShareList.add(shareWeixin);
            appShareList.add(shareWXFriend);
            appShareList.add(shareWeibo);
            appShareList.add(shareQQ);
            appShareList.add(shareQQZone);
        }

        // Returns the cached list, which holds six buttons once it has been built.
        return appShareList;
    }

    public List<ShareButton> getSecondHandShareList() {
        // Same lazy build as the other getters, but with only four buttons. QZONE is never added
        // here.
        if (secondHandShareList == null || secondHandShareList.size() <= 0) {
            ShareButton shareWeixin = new ShareButton(context, R.drawable.img_share_wx,
                    context.getString(R.string.text_share_to_wx_friend), 41, 41, 10, ShareToSNSAction.SNSType.WX);
            ShareButton shareWXFriend = new ShareButton(context, R.drawable.img_share_pengyou,
                    context.getString(R.string.article_share_to_pengyou), 41, 41, 10,
                    ShareToSNSAction.SNSType.WXFRIEND);
            ShareButton shareWeibo = new ShareButton(context, R.drawable.img_share_weibo,
                    context.getString(R.string.article_share_to_weibo), 41, 41, 10, ShareToSNSAction.SNSType.WEIBO);
            ShareButton shareQQ = new ShareButton(context, R.drawable.img_share_qq,
                    context.getString(R.string.article_share_to_qq), 41, 41, 10, ShareToSNSAction.SNSType.QQ);
            secondHandShareList.add(shareWeixin);
            secondHandShareList.add(shareWXFriend);
            secondHandShareList.add(shareWeibo);
            secondHandShareList.add(shareQQ);
        }

        // Returns the cached four-button list.
        return secondHandShareList;
    }

}
