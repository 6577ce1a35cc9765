package cn.pedant.SafeWebViewBridge;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SafeWebViewBridge 的小型替代品（非原库）：页面加载过四分之一后，把类中 public static、
 * 首个参数为 WebView 的方法以 window.名字.方法 注入页面；页面经 prompt 调用，参数与返回值为字符串。
 * 页面的文件选择交给 openFileChooser。
 */
public class InjectedChromeClient extends WebChromeClient {
    private final String injectedName;
    private final Class<?> injectedClass;
    private boolean injected = false;

    public InjectedChromeClient(String injectedName, Class<?> injectedClass) {
        this.injectedName = injectedName;
        this.injectedClass = injectedClass;
    }

    private String script() {
        StringBuilder js = new StringBuilder("javascript:window." + injectedName + "={");
        for (Method method : injectedClass.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length > 0
                    && method.getParameterTypes()[0] == WebView.class) {
                js.append(method.getName()).append(":function(){return prompt(JSON.stringify({method:'")
                        .append(method.getName()).append("',args:Array.prototype.slice.call(arguments)}));},");
            }
        }
        return js.append("};").toString();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected) {
            view.loadUrl(script());
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            JSONObject call = new JSONObject(message);
            JSONArray args = call.getJSONArray("args");
            for (Method method : injectedClass.getMethods()) {
                if (method.getName().equals(call.getString("method"))
                        && method.getParameterTypes().length == args.length() + 1) {
                    Object[] values = new Object[args.length() + 1];
                    values[0] = view;
                    for (int i = 0; i < args.length(); i++) {
                        values[i + 1] = args.getString(i);
                    }
                    // Methods match by name and argument count only, and the return is confirmed
                    // as plain String.valueOf; the library's JsCallJava also matches argument
                    // types and confirms a JSON reply with a status code.
                    result.confirm(String.valueOf(method.invoke(null, values)));
                    return true;
                }
            }
        } catch (Exception e) {
            // 不是注入方法的调用
        }
        // A prompt that fails here falls back to WebChromeClient, whereas the library confirms
        // every prompt itself.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * 页面请求选择文件；不处理时回传null
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMsg.onReceiveValue(null);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
            }
        }, null, null);
        return true;
    }
}
