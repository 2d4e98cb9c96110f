/*
 * Hosts a demo screen that drives a dispatch SDK singleton through its whole session flow.
 * onCreate sets the layout, forwards creation to the SDK, then calls initSdk, which starts SDK
 * init, registers a logout listener and wires the login button. Only a successful init runs
 * setupViews, which wires the logout, payment, role create, role login and exit buttons. The uid
 * field is the one piece of state shared between login and the later pay and role calls. Every
 * lifecycle callback is forwarded to the SDK after the platform's own handling.
 */
package com.melvelor.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jika.blby.R;
import com.tortemex.cbase.JiuLiDispatchSdk;
import com.tortemex.sdk.callback.JiuLiCallback;
import com.tortemex.sdk.entity.JiuLiError;
import com.tortemex.sdk.entity.JiuLiInitEntity;
import com.tortemex.sdk.entity.JiuLiPayEntity;
import com.tortemex.sdk.entity.JiuLiRoleEntity;
import com.tortemex.sdk.entity.response.ResponseLoginData;

public class MainActivity extends Activity {
    /**
     * Holds the user id from the latest successful login. It stays null until a login succeeds,
     * and the pay button reads it at click time.
     */
    private String uid;

    private void initSdk() {
        JiuLiInitEntity initEntity = new JiuLiInitEntity();
        initEntity.setDebug(true);
        // Debug mode is on for this init. Views are set up only inside the success callback, so if
        // init fails, the buttons wired by setupViews get no listeners and do nothing.
        JiuLiDispatchSdk.getInstance().init(this, initEntity, new JiuLiCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                setupViews();
                Log.i("MainActivity", "onSuccess: 初始化成功");
                Toast.makeText(MainActivity.this, "初始化成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFail(JiuLiError error) {
                Log.e("MainActivity", "onFail: 初始化失败 == " + error.getMsg());
                Toast.makeText(MainActivity.this, "初始化失败 == " + error.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
        // Registered right after init is started, without waiting for its result. When the SDK
        // reports a logout, the screen starts a new login at once, so the user is sent back to
        // sign in.
        JiuLiDispatchSdk.getInstance().setLogoutListener(this, new JiuLiCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                Toast.makeText(MainActivity.this, "退出登录回调成功", Toast.LENGTH_SHORT).show();
                login2(MainActivity.this);
            }

            @Override
            public void onFail(JiuLiError error) {
                Toast.makeText(MainActivity.this, error.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });

        // 中间按钮，登录验证
        Button middle = findViewById(R.id.middle);
        // Wired here rather than in setupViews, so a login can be attempted even before init has
        // reported success.
        middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login2(MainActivity.this);
            }
        });

    }

    private void login2(Activity activity) {
        // On success the returned uid replaces the field, so a second login overwrites the first.
        // A failed login leaves uid as it was and shows nothing.
        JiuLiDispatchSdk.getInstance().login(activity, new JiuLiCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                Toast.makeText(MainActivity.this, "SDK登录验证成功", Toast.LENGTH_SHORT).show();
                uid = data.getUid();
                String vtime = data.getTime();
                String vsign = data.getVsign();
            }

            @Override
            public void onFail(JiuLiError error) {

            }
        });
    }

    // init 成功后创建UI
    private void setupViews() {
        Button multiply = findViewById(R.id.multiply);
        multiply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 注销
                JiuLiDispatchSdk.getInstance().logOut(MainActivity.this.getApplicationContext(), new JiuLiCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        Toast.makeText(MainActivity.this, "退出登录成功", Toast.LENGTH_SHORT).show();
                        login2(MainActivity.this);
                    }

                    @Override
                    public void onFail(JiuLiError message) {

                    }
                });
            }
        });


        // Kept in a local so the anonymous listeners below can pass the activity, since inside
        // them this refers to the listener.
        Activity mainActvity = this;
        Button buy = findViewById(R.id.right);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built on each click, so each purchase gets a new value: the current time in
                // milliseconds as a decimal string, so 1234567890123 becomes "1234567890123".
                String orderId = System.currentTimeMillis() + "";
                JiuLiPayEntity jiuLiPayEntity = new JiuLiPayEntity();
                jiuLiPayEntity.setProductId("com.btsglb.68");
                jiuLiPayEntity.setUid(uid);
                jiuLiPayEntity.setRoleId("555555");
                jiuLiPayEntity.setRoleName("Jugg");
                jiuLiPayEntity.setRoleLevel("16");
                jiuLiPayEntity.setExtraData("extradata");
                jiuLiPayEntity.setServerId("1");
                jiuLiPayEntity.setServerName("1");
                jiuLiPayEntity.setGamecno(orderId);//交易流水号，这里用时间戳代替
                jiuLiPayEntity.setChannel("1");
                jiuLiPayEntity.setRoleLevel("123");
                jiuLiPayEntity.setExtraData("orderId=230630140020030000311296066991581074515136#itemId=shuwan.ty.lb006_2_1#pf_id=2#channel_id=3");

                jiuLiPayEntity.setBalance("100");
                jiuLiPayEntity.setCurrency("200");
                jiuLiPayEntity.setVipLevel("200");

                // Both outcomes of the payment are ignored, so the screen gives no feedback on
                // success or failure.
                JiuLiDispatchSdk.getInstance().pay(mainActvity, jiuLiPayEntity, new JiuLiCallback<Void>() {
                    @Override
                    public void onSuccess(Void object) {
                    }

                    @Override
                    public void onFail(JiuLiError error) {
                    }
                });

            }
        });


        // 当前时间
        String roleCreateTime = System.currentTimeMillis() + "";
        // One role entity is built per setupViews call and shared by the create and login buttons,
        // so a change made by one click is seen by the next. Its create time is fixed when the
        // views are set up, not when a button is pressed.
        JiuLiRoleEntity roleEntity = new JiuLiRoleEntity();
        roleEntity.setRoleId("1111");
        roleEntity.setRoleName("111");
        roleEntity.setServerId("1");
        roleEntity.setServerName("1");
        roleEntity.setRoleLevel("1");
        roleEntity.setVipLevel("1");
        // Takes uid as it stands when setupViews runs, which is right after init succeeds. A later
        // login does not change this entity's user id.
        roleEntity.setUserId(uid);
        roleEntity.setPower("1");
        roleEntity.setCurrency("100");
        roleEntity.setBalance("1000");
        roleEntity.setRoleCreateTime(roleCreateTime);

        // 模拟创角
        Button search_bar = findViewById(R.id.search_bar);
        search_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiuLiDispatchSdk.getInstance().sendRoleCreateData(mainActvity, roleEntity);
            }
        });

        Button search_button = findViewById(R.id.search_button);
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String roleLevel = roleEntity.getRoleLevel();
                // Each press raises the shared entity's level by one before reporting the role
                // login: the first press turns "1" into "2", the next turns it into "3". The
                // create button then reports the raised level too.
                int iLevel = Integer.valueOf(roleLevel);
                iLevel++;
                roleEntity.setRoleLevel("" + iLevel);
                // 模拟登录
                JiuLiDispatchSdk.getInstance().sendRoleLoginData(mainActvity, roleEntity);
            }
        });


        findViewById(R.id.expand_activities_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the SDK offers its own exit dialog, that dialog is shown and the local
                // confirmation is skipped. Otherwise a local dialog asks before ending the game.
                boolean exitGameDialog = JiuLiDispatchSdk.getInstance().hasExitGameDialog(MainActivity.this);
                if (exitGameDialog) {
                    JiuLiDispatchSdk.getInstance().showExitGameDialog(MainActivity.this);
                    return;
                }
                //退出游戏的对话框(这里可以替换成您自己的对话框)
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("确认退出游戏吗？");
                builder.setTitle("游戏自己的对话框");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Finishing the activity and then calling System.exit ends the whole
                        // process, not just this screen. Cancel only dismisses the dialog.
                        finish();
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform's handling runs first, then the request code, result code and data are
        // handed to the SDK along with this activity. The other lifecycle callbacks below follow
        // the same order.
        JiuLiDispatchSdk.getInstance().onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initSdk, because initSdk looks up the middle button with
        // findViewById and would get no view without it. The SDK's onCreate is also called before
        // init starts.
        setContentView(R.layout.jiuli_dialog_custom);
        JiuLiDispatchSdk.getInstance().onCreate(this);
        initSdk();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JiuLiDispatchSdk.getInstance().onDestroy(this);
        Log.d("mr_sdk_cn", "MainActivity  onDestroy: ");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, whether the SDK dialog or the local one is shown.
        // Any other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean exitGameDialog = JiuLiDispatchSdk.getInstance().hasExitGameDialog(this);
            if (exitGameDialog) {
                JiuLiDispatchSdk.getInstance().showExitGameDialog(this);
                return true;
            } else {
                //退出游戏的对话框(这里可以替换成您自己的对话框)
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确认退出游戏吗？");
                builder.setTitle("游戏自己的对话框");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents delivered to the already running activity are passed to the SDK together
        // with the activity.
        JiuLiDispatchSdk.getInstance().handleIntent(intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JiuLiDispatchSdk.getInstance().onPause(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JiuLiDispatchSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        Log.i("MainActivity", "onRequestPermissionsResult: call ...");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JiuLiDispatchSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JiuLiDispatchSdk.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JiuLiDispatchSdk.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JiuLiDispatchSdk.getInstance().onStop(this);
    }

}
