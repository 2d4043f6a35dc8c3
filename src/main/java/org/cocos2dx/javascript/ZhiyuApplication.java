/*
 * Runs the base application setup, then turns LogUtil debug mode off, which lets FirebaseManage
 * send analytics events.
 */
package org.cocos2dx.javascript;

import e.i.BaseApplication;

import j.LogUtil;

public class ZhiyuApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.setDebug(false);
    }
}
