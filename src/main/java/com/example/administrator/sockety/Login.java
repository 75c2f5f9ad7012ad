package com.example.administrator.sockety;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.administrator.sockety.util.AndroidSocket;

/**
 * 登录界面（应用入口）
 */
public class Login extends AndroidSocket {
    EditText phoneInput; //手机号
    EditText passwordInput; //密码
    Button loginButton, registerButton, backButton;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        applyFullscreen();

        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        //已登录且未要求切换登录时直接进入主界面
        if (!preferences.getBoolean("AUTHEN", false) && !getUsername().isEmpty()) {
            startActivity(new Intent(Login.this, MainActivity.class));
            finish();
            return;
        }

        phoneInput = (EditText) findViewById(R.id.phone);
        passwordInput = (EditText) findViewById(R.id.password);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new LoginTask()).start();
            }
        });
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Login.this, register.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //注册成功后带回手机号和密码
        if (requestCode == 1 && resultCode == 3) {
            phoneInput.setText(data.getStringExtra("name"));
            passwordInput.setText(data.getStringExtra("mm"));
        }
    }

    public class LoginTask implements Runnable {

        @Override
        public void run() {
            final String phone = phoneInput.getText().toString();
            String login = "0027\u0006111110001" + phone + passwordInput.getText().toString();
            final StringBuffer responseBuf = requestServer(login);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String statusCode = responseBuf.length() >= 16 ? responseBuf.substring(14, 16) : "";
                    if (statusCode.equals("00")) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("USERNAME", phone);
                        editor.putBoolean("AUTHEN", false);
                        editor.commit();
                        startActivity(new Intent(Login.this, MainActivity.class));
                        finish();
                    } else if (statusCode.equals("01")) {
                        Toast.makeText(getApplicationContext(), "登录失败，手机号或密码错误", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "登录请求失败，发生未知错误，请重新登录", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
