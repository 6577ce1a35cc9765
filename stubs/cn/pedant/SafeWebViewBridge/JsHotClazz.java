package cn.pedant.SafeWebViewBridge;

/**
 * SafeWebViewBridge 的替代品（非原库）：注入页面的方法所在的类，其中 public static 且首个参数为
 * WebView 的方法可由页面调用；浏览器页现在不向页面提供方法。
 */
public class JsHotClazz {
}
