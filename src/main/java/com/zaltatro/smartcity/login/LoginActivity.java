/*
 * Runs the login screen. It seeds a one-entry server list, then init wires the views, shows the
 * privacy dialog and restores remembered credentials. The confirmPolicy flag gates the form: the
 * dialog buttons and the confirm checkbox set it, and privacyRead hides or reveals the inputs and
 * the button styling to match. login checks the phone number and runs the request on the shared
 * thread pool. The result returns through loginhandler, using message 1 for a response and 2 for
 * an exception, and a success saves the token and credentials, then opens MainActivity.
 */
package com.zaltatro.smartcity.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.entity.ResultListDto;
import com.zaltatro.smartcity.entity.ResultObjectDto;
import com.zaltatro.smartcity.entity.User;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.ui.ClearableEditTextWithIcon;
import com.zaltatro.smartcity.ui.MoveView;
import com.zaltatro.smartcity.ui.MyActivity;
import com.zaltatro.smartcity.utils.Base64;
import com.zaltatro.smartcity.utils.Transform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 登录界面
 */
public class LoginActivity extends MyActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Reassigned to the newest activity in onCreate; init uses it as the dialog context.
     */
    public static LoginActivity instance = null;
    private ClearableEditTextWithIcon edit_login_account;// 手机号
    private ClearableEditTextWithIcon edit_login_password;// 密码
    private Button done;// 登录
    private TextView privacyPolicy;// 隐私政策
    private CheckBox rememberCheckbox;//记住密码
    private CheckBox confirmCheckbox;//隐私政策和服务协议
    AlertDialog.Builder privacyHint;
    private TextView remember_pwd;// 记住密码
    private View loading;// 等待界面
    private RelativeLayout accountLayout;// 手机号布局
    private RelativeLayout pwdLayout;// 密码布局
    private TextView selectServer;//选择服务器
    private MoveView moveView;
    String privacyText = MyApplication.privacyText;
    private Context context;
    private WebView webview;
    MyApplication application = null;
    /**
     * Read only by saveLoginInfo, where it decides whether the account and password are written
     * back after a successful login.
     */
    private Boolean remeberPwd = false;
    /**
     * Starts false on every new activity; privacyRead and the text watcher read it to decide
     * visibility and button styling.
     */
    private Boolean confirmPolicy = false;
    private ResultListDto<Map<String, String>> serverListDto;//服务器集合
    private ResultObjectDto<User> mobileObjectDto;//登录
    /**
     * serverMaps and servers are kept in parallel: index 0 is the built-in server, and handler
     * message 0 appends fetched entries after it.
     */
    List<Map<String, String>> serverMaps = new ArrayList<Map<String, String>>();
    List<String> servers = new ArrayList<String>();
    int localServer = 0;
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A caller that sets "tokenExpired" to true gets a long toast explaining why the user is
        // back at login.
        if (getIntent().getBooleanExtra("tokenExpired", false)) {
            Toast.makeText(this, getResources().getString(R.string.tokenExpired), Toast.LENGTH_LONG).show();
        }
        instance = this;
        application = (MyApplication) this.getApplicationContext();
        Map<String, String> map = new HashMap<String, String>();
        // The built-in entry points at the root server URL resource; it is the same URL that init
        // saves as the current server.
        map.put("id", "id");
        map.put("sysName", "星河服务器");
        map.put("sysUrl", getResources().getString(R.string.rootServerUrlList));
        serverMaps.add(map);
        servers.add("星河服务器");
        init();
    }

    /**
     * Runs on the main thread because it is created during activity construction, so it can touch
     * views that the worker thread must not touch. Message 0 carries the server list, 1 a login
     * response and 2 a request exception.
     */
    Handler loginhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (serverListDto != null && serverListDto.getStatus() != null) {
                        if (serverListDto.getStatus() == 200) {
                            serverMaps.addAll(serverListDto.getData());
                        }
                        // Labels start at 2 because entry 1 is the built-in server; three fetched
                        // entries become 服务器2, 服务器3 and 服务器4.
                        int i = 2;
                        for (Map<String, String> map : serverListDto.getData()) {
                            servers.add("服务器" + i);
                            i++;
                        }
                    }
                    break;
                case 1:
                    if (mobileObjectDto != null && mobileObjectDto.getStatus() != null) {
                        if (mobileObjectDto.getStatus() == 200) {
//                            登录成功
                            User user = mobileObjectDto.getData();
                            // The account and password are read from the fields again when the
                            // response arrives, and both are trimmed before saving.
                            saveLoginInfo(user.getToken(), edit_login_account.getText().toString().trim(), edit_login_password.getText().toString().trim(), user.getId());
                            Log.i("sysout", "用户所有信息：" + user);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            // If the server message is empty after Transform.null2String, the
                            // generic errorMsg resource is shown instead.
                            Toast.makeText(getApplicationContext(), Transform.null2String(mobileObjectDto.getMsg()).equals("") ? getResources().getString(R.string.errorMsg) : Transform.null2String(mobileObjectDto.getMsg()), Toast.LENGTH_LONG).show();
                            loading.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        loading.setVisibility(View.GONE);
                    }
                    // Set after every response, whether it succeeded or failed; message 2 does not
                    // change clickability.
                    done.setClickable(true);
                    break;
                case 2:
                    // Reached only when ServerMain.login or its surrounding code threw, so no
                    // response object is inspected.
                    loading.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void init() {
        // Every start resets the stored server URL to the root server.
        Preferences.saveServerUrl(getResources().getString(R.string.rootServerUrlList));
        confirmCheckbox = findViewById(R.id.confirmCheckbox);
        privacyPolicy = findViewById(R.id.privacyPolicy) ;
        privacyPolicy.setOnClickListener(this);
        privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyHint = new AlertDialog.Builder(instance);
        privacyHint.setIcon(R.mipmap.ic_launcher);
        privacyHint.setTitle("隐私政策和服务协议");
        // Prepends a notice asking for consent to the shared privacy text.
        privacyHint.setMessage("尊敬的用户！请您在使用前务必审阅以下内容了解详细信息。如您同意，请点击“同意”开始进行下一步使用。本《隐私政策和服务协议》常驻在‘我的’->‘关于我们’页面中。\n\n"+privacyText);
        privacyHint.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Agreeing sets the flag and reveals the form, but it does not tick
                // confirmCheckbox; login() checks that checkbox, so the user must still tick it.
                confirmPolicy = true;
                privacyRead();
            }
        });
        privacyHint.setNeutralButton("暂不使用", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining keeps the form hidden; privacyRead also unticks the checkbox.
                confirmPolicy = false;
                privacyRead();
            }
        });
        privacyHint.create().getWindow().setLayout(200, 300);
        // confirmPolicy is still false here on a new activity, so the consent dialog shows on
        // every start.
        if(!confirmPolicy) {
            privacyHint.create().show();
        }
        accountLayout = findViewById(R.id.accountLayout);
        pwdLayout = findViewById(R.id.pwdLayout);
        edit_login_account = findViewById(R.id.edit_login_account);
        edit_login_account.addTextChangedListener(textWatcher);
        edit_login_account.setOnClickListener(this);
        edit_login_password = findViewById(R.id.edit_login_password);
        edit_login_password.addTextChangedListener(textWatcher);
        edit_login_password.setOnClickListener(this);
        done = findViewById(R.id.done);
        done.setOnClickListener(this);
        loading = findViewById(R.id.loading);

        //记住密码
        rememberCheckbox = findViewById(R.id.rememberCheckbox);
        remember_pwd = findViewById(R.id.remember_pwd);
        // The remember box is pre-ticked if either a saved name or a saved password exists.
        if(!TextUtils.isEmpty(Preferences.getPassword()) || !TextUtils.isEmpty(Preferences.getUserName())) {
            rememberCheckbox.setChecked(true);
            remeberPwd = true;
        }
        if(!TextUtils.isEmpty(Preferences.getUserName())) {
            edit_login_account.setText(Preferences.getUserName());
            edit_login_account.setSelection(Preferences.getUserName().length());
        }
        if(!TextUtils.isEmpty(Preferences.getPassword())) {
            // The password is stored Base64-encoded and decoded here for the field.
            edit_login_password.setText(Base64.getFromBase64(Preferences.getPassword()));
            edit_login_password.setSelection(edit_login_password.getText().length());
        }
        // This listener is attached after setChecked(true) above, so restoring the saved state
        // shows no toast.
        rememberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    remeberPwd = true;
                    Toast.makeText(getApplicationContext(), "您选择了记住密码", Toast.LENGTH_SHORT).show();
                } else {
                    remeberPwd = false;
                    Toast.makeText(getApplicationContext(), "您取消了记住密码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Toggling the checkbox updates the flag and immediately reapplies the form visibility
        // through privacyRead.
        confirmCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    confirmPolicy = true;
                    Toast.makeText(getApplicationContext(), "您选择了已阅读", Toast.LENGTH_SHORT).show();
                    privacyRead();
                } else {
                    confirmPolicy = false;
                    Toast.makeText(getApplicationContext(), "您取消了已阅读", Toast.LENGTH_SHORT).show();
                    privacyRead();
                }
            }
        });
        // Applies the initial false state, so the inputs stay hidden until the user agrees in the
        // dialog or ticks the checkbox.
        privacyRead();
    }
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This only changes the button's look; login() itself decides based on
            // confirmCheckbox, not on this styling.
            if (confirmPolicy == true &&edit_login_account.getText().toString().trim().length() > 0
                    && edit_login_password.getText().toString().trim().length() > 0) {
                done.setBackgroundResource(R.drawable.login_bg3);
            } else {
                done.setBackgroundResource(R.drawable.unavailability_bg);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done:
                login();
                break;
            case R.id.privacyPolicy:
                privacyHint.create().show();
                break;

            default:
                // Taps on the account and password fields land here and reapply the current
                // consent state.
                privacyRead();
                break;
        }
    }

    private void login() {
        // Without a ticked checkbox, only a toast is shown and no loading view appears.
        if(confirmCheckbox.isChecked()) {
            loading.setVisibility(View.VISIBLE);
            // The phone must be 11 characters starting with "1": "13800000000" passes, while
            // "23800000000" or a 10-digit number hides the loading view and shows a toast.
            if (edit_login_account.getText().toString().trim().length() == 11 && edit_login_account.getText().toString().trim().startsWith("1")) {
                MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, String> parmsMap = new HashMap<String, String>();
                            parmsMap.put("code", "com.zaltatro.smartcity");
                            parmsMap.put("phone", edit_login_account.getText().toString().trim());
                            // The phone number is trimmed but the password is sent exactly as
                            // typed.
                            parmsMap.put("password", edit_login_password.getText().toString());
                            // This is a blocking call on a pool thread; the result is stored in a
                            // field and read by loginhandler on the main thread after message 1.
                            mobileObjectDto = ServerMain.login(getResources().getString(R.string.login), parmsMap);
                            loginhandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            loginhandler.sendEmptyMessage(2);
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                loading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "用户手机号格式错误", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            Toast.makeText(getApplicationContext(), "请确认已阅读隐私政策和服务协议", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Clears the saved name and password first, so a login with the remember box unticked wipes
     * any earlier stored credentials.
     */
    private void saveLoginInfo(String accesstoken, String account, String password, String id) {
        Preferences.saveToken(accesstoken);
        Preferences.saveUserName(null);
        Preferences.savePassword(null);
        if(remeberPwd) {
            Preferences.saveUserName(account);
            Preferences.savePassword(Base64.getBase64(password));
        }
    }

    /**
     * When the flag is true, the button background is only upgraded when both fields have text; it
     * is never reset to unavailable on this branch.
     */
    private void privacyRead() {
        if(!confirmPolicy) {
            confirmCheckbox.setChecked(false);
            accountLayout.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.GONE);
            rememberCheckbox.setVisibility(View.INVISIBLE);
            remember_pwd.setVisibility(View.INVISIBLE);
            done.setBackgroundResource(R.drawable.unavailability_bg);
        } else {
            accountLayout.setVisibility(View.VISIBLE);
            pwdLayout.setVisibility(View.VISIBLE);
            rememberCheckbox.setVisibility(View.VISIBLE);
            remember_pwd.setVisibility(View.VISIBLE);
            if(edit_login_account.getText().toString().trim().length() > 0 && edit_login_password.getText().toString().trim().length() > 0) {
                done.setBackgroundResource(R.drawable.login_bg3);
            }
        }
    }

    //权限申请和回调

    private void methodRequiresPermission() {
        // Checks for storage write permission and asks through EasyPermissions with a rationale
        // message if it is missing; both result callbacks below are empty.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {

        } else {
            EasyPermissions.requestPermissions(this, "需要获取您的储存权限",
                    10086, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

}
