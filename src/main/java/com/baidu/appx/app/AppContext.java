/*
 * Returns the Application object of the current process, read from the framework's ActivityThread.
 */
package com.baidu.appx.app;

import android.app.ActivityThread;
import android.content.Context;

/**
 * 应用上下文
 */
public class AppContext {
    /**
     * 获得当前进程的Application
     * 
     * @return context
     */
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
