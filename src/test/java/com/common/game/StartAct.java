package com.common.game;

import android.app.Activity;

/**
 * The host game's start activity, which a tapped local notification opens.
 */
public class StartAct extends Activity {
}
