package com.zaltatro.smartcity.ui;

import android.app.Activity;

/**
 * 界面基类
 */
public class MyActivity extends Activity {
}
