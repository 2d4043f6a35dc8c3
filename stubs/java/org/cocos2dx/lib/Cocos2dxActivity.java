// Stand-in for the Cocos2d-x engine's activity: the engine (GL view, JS runtime) is not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
