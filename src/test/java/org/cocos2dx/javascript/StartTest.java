/*
 * Checks the launch screen: the application class, debug logging being off, and the logo that
 * SplashImg hides. SplashImg either hides the logo at once or fades it out and then tells
 * JavaScript to show its loading view.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bubble.shooter.bear.R;

import j.LogUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppCase {
    private static final String SHOW_LOADING = "cc.vv.LoadingCtr.showLoadingView();";

    /**
     * Takes the content view's last child as the logo, so this relies on the logo being added over
     * the game view last.
     */
    private ImageView logo() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ImageView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void startShowsLogoOverGameViewWithDebugOff() {
        launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZhiyuApplication);
        assertFalse(LogUtil.isDebug());
        assertEquals(View.VISIBLE, logo().getVisibility());
        // Robolectric's shadow records the resource id the drawable was created from.
        assertEquals(R.drawable.logo, shadowOf(logo().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void removeLaunchImageHidesLogoAndTellsJsNothing() {
        launch();
        SplashImg.removeLaunchImage();
        settle();
        assertEquals(View.GONE, logo().getVisibility());
        // Checked over everything sent, so the loading call must never have been sent, not merely
        // not be the last.
        assertFalse(js().contains(SHOW_LOADING));
    }

    @Test
    public void removeLaunchImageActionShowsLoadingOnlyAfterTheFade() {
        launch();
        SplashImg.removeLaunchImageAction();
        // Straight after the call the fade is attached but not finished, so the logo is still
        // visible and no script has gone out yet.
        assertNotNull(logo().getAnimation());
        assertEquals(View.VISIBLE, logo().getVisibility());
        assertFalse(js().contains(SHOW_LOADING));
        settle();
        assertEquals(View.GONE, logo().getVisibility());
        assertEquals(SHOW_LOADING, lastJs());
    }
}
