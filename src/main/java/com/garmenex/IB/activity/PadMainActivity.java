package com.garmenex.IB.activity;

import android.app.Activity;

/**
 * The main screen that LoadingActivity opens; the rest of the program, not written here.
 */
public class PadMainActivity extends Activity
{
}
