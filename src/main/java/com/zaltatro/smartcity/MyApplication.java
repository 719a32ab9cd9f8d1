/*
 * Keeps the running Application in a static field for code that has no Context, along with the
 * privacy text shown by the login and About dialogs and one shared thread pool.
 */
package com.zaltatro.smartcity;

import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {
    public static MyApplication instance = null;
    public static String privacyText = "一、我们收集的信息\n登录时您填写的手机号和密码，仅用于向服务器验证您的身份；服务器返回的登录凭证保存在本机。\n\n"
            + "二、记住密码\n您勾选“记住密码”后，手机号和密码只保存在本机，取消勾选后下次登录时即被清除。\n\n"
            + "三、信息共享\n我们不会向任何第三方提供您的个人信息。";

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity is created; until then instance is null, and every
        // Preferences call would throw NullPointerException.
        instance = this;
    }

    /**
     * 线程池
     */
    public static class ThreadPoolProxyFactory {
        private static final ExecutorService normalThreadPoolProxy = Executors.newCachedThreadPool();

        public static ExecutorService getNormalThreadPoolProxy() {
            return normalThreadPoolProxy;
        }
    }
}
