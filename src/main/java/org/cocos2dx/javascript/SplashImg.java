/*
 * Shows a full-screen logo over the Cocos2d-x view at startup and removes it later, either at once
 * or with a fade. init must run first, because both removal methods cast the stored Context to
 * Cocos2dxActivity. Removal is posted to the UI thread. The fading path also tells JS to show its
 * loading view once the animation ends.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bubble.shooter.bear.R;

import j.LogUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SplashImg {

    private static Context mContext;
    /**
     * Set to true by both removal methods before their UI work runs, and never reset here.
     */
    public static boolean isRemoveSplash = false;
    private static ImageView mWelcome;

    public static void init(Context con) {
        mContext = con;
        createLaunchImage();
    }

    /**
     * Adds the image above the existing content, filling the screen in both directions.
     * CENTER_CROP trims the logo's edges instead of leaving bars. The view is added directly, so
     * this must run on the UI thread.
     */
    public static void createLaunchImage() {
        mWelcome = new ImageView(mContext);
        mWelcome.setImageResource(R.drawable.logo);
        mWelcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mWelcome.setContentDescription("this is a splash img");
        ((Cocos2dxActivity) mContext).addContentView(mWelcome, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    }

    /**
     * Hides the view at once with GONE: no fade plays and JS is not told, unlike
     * removeLaunchImageAction.
     */
    public static void removeLaunchImage() {
        isRemoveSplash = true;
        ((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWelcome != null) {
                    mWelcome.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void removeLaunchImageAction() {
        isRemoveSplash = true;
        ((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWelcome == null) {
                    return;
                }
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadeout);
                mWelcome.startAnimation(anim);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        LogUtil.d("Splash", "onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only after the fade finishes is the view hidden and JS asked, on the GL
                        // thread, to show the loading view.
                        mWelcome.setVisibility(View.GONE);
                        LogUtil.d("Splash", "onAnimationEnd");
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.LoadingCtr.showLoadingView();");
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        LogUtil.d("Splash", "onAnimationRepeat");
                    }
                });
            }
        });
    }
}
