package com.tencent.tauth;

import org.json.JSONObject;

/**
 * 腾讯 QQ 登录替身的界面回调。
 */
public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(UiError error);

    void onCancel();
}
