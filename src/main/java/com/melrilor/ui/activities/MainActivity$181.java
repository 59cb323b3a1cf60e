package com.melrilor.ui.activities;

import android.content.Intent;
import android.os.Bundle;

/**
 * The owner that the MainActivity$181$k parts expect: the view setup pass (InitViewsRunnable)
 * with the launch intent (firstArg) and the saved state (secondArg) that it hands on.
 */
abstract class MainActivity$181 implements Runnable {
    final MainActivity activity;
    final Intent firstArg;
    final Bundle secondArg;

    MainActivity$181(MainActivity activity, Intent firstArg, Bundle secondArg) {
        this.activity = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }
}
