package com.dormevio.zhiyue.android.view.activity.vip;

/**
 * 登录页上的第三方登录按钮
 */
public class SnsLoginViewContrller {
}
