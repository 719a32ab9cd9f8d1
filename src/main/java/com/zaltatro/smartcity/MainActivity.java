/*
 * Shows the main layout and, when its about view is tapped, starts AboutActivity; the activity is
 * its own click listener and ignores which view was clicked, so every click it handles opens that
 * screen.
 */
package com.zaltatro.smartcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.smartcity.fragment.my.AboutActivity;

/**
 * 主界面：我的 -> 关于我们
 */
public class MainActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.about).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, AboutActivity.class));
    }
}
