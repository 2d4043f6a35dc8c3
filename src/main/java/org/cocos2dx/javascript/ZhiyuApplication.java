package org.cocos2dx.javascript;

import e.i.b;

import j.d_2;

public class ZhiyuApplication extends b {
    @Override
    public void onCreate() {
        // super.onCreate() must run first. This runs before any activity is created.
        super.onCreate();
        d_2.a(false);
    }
}
