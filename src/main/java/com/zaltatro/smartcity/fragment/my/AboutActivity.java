/*
 * Runs the about screen: onCreate fills in the version label, underlines the privacy link and
 * prepares a dialog builder that holds the app-wide privacy text. onClick routes taps, so the back
 * view closes the activity and the privacy link shows a dialog built from that builder. The static
 * packageName helper does not depend on the screen; it reads the version name and package name
 * from the package manager into a map.
 */
package com.zaltatro.smartcity.fragment.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.config.Preferences;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private TextView version;
    private TextView privacyAgreement;
    AlertDialog.Builder privacyHint;
    /**
     * The reference is captured when the activity is constructed, so the dialog shows whatever
     * MyApplication.privacyText held at that moment.
     */
    String privacyText = MyApplication.privacyText;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        back = findViewById(R.id.back);
        version = findViewById(R.id.version);
        back.setOnClickListener(this);
        // The stored version gets ".0" appended, so a stored 3 is shown as "版本号：3.0".
        version.setText("版本号：" + Preferences.getLocalVersion() + ".0");
        privacyAgreement = findViewById(R.id.privacyAgreement);
        privacyAgreement.setOnClickListener(this);
        // setFlags replaces the paint's whole flag set with the underline flag alone, rather than
        // adding underline to the existing flags.
        privacyAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyHint = new AlertDialog.Builder(this);
        privacyHint.setIcon(R.mipmap.ic_launcher);
        privacyHint.setTitle("隐私政策和服务协议");
        privacyHint.setMessage(privacyText);
        // The listener is empty because an AlertDialog button already dismisses the dialog, so
        // "返回" simply closes it.
        privacyHint.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.privacyAgreement:
                // create() builds a new dialog from the builder on every tap, so each tap shows a
                // fresh instance with the same title and text.
                privacyHint.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Returns an empty map if the package lookup fails; otherwise it returns the keys "version"
     * and "packageName" and also logs both under the tag "sysout".
     */
    public static Map<String, String> packageName(Context context) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        PackageManager packageManager = context.getPackageManager();
        // 获取当前应用的包信息，0 表示不附加任何标志
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            hashMap.put("version", packInfo.versionName);
            hashMap.put("packageName", packInfo.packageName);
            Log.i("sysout", "version：" + packInfo.versionName);
            Log.i("sysout", "packageName：" + packInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hashMap;
    }


}
