package com.common.common.act.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The SDK's entry activity for a game without its own StartAct: it starts the app's launcher
 * activity with the extras it was started with, and finishes.
 */
public class BaseAgentAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            if (getIntent().getExtras() != null) {
                launch.putExtras(getIntent().getExtras());
            }
            startActivity(launch);
        }
        finish();
    }
}
