package com.example.administrator.sockety;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.administrator.sockety.util.AndroidSocket;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class register extends AndroidSocket {

    EditText nameInput;
    EditText phoneInput;
    EditText passwordInput;
    EditText confirmInput;
    Button registerButton;
    Button cancelButton;

    String nameLength;
    String encodedName;
    String resultCode;
    String encodedKey;
    String gbkName;
    Socket serverSocket;
    private PrintWriter socketWriter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        applyFullscreen();
        nameInput = (EditText) findViewById(R.id.name);
        phoneInput = (EditText) findViewById(R.id.nameid);
        passwordInput = (EditText) findViewById(R.id.password);
        confirmInput = (EditText) findViewById(R.id.confirmpassword);
        registerButton = (Button) findViewById(R.id.btn1);
        cancelButton = (Button) findViewById(R.id.btn2);


        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Thread(new RegisterTask()).start();


            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public class RegisterTask implements Runnable {
        public void run() {
            String uName = nameInput.getText().toString();
            String mm = passwordInput.getText().toString();
            String confirmPwd = confirmInput.getText().toString();

            try {
                encodedName = toHex(uName);

                encodedKey = fromHex(encodedName);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                gbkName = new String(uName.getBytes("utf-8"), "GBK");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }

            String gbkName2 = null;
            try {
                gbkName2 = padRightBytes(uName.getBytes("GBK"), 10);
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            String msg = "0051\u000611111" + "0002" + phoneInput.getText().toString() + gbkName2 + passwordInput.getText().toString() + currentTimestamp();
            try {
                nameLength = String.valueOf(uName.getBytes("GBK").length);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            if (!mm.equals(confirmPwd) || uName == null || mm == null ||
                    uName.equals(mm) || nameInput == null || nameInput == passwordInput
                    || phoneInput.getText().length() != 11 || passwordInput.getText().length()
                    != 6 || nameInput.getText().length() <= 1 || nameInput.getText().length() >= 10
                    ) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "信息填写有误请写入11位手机号6位密码及用户名", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "填写信息成功请等待", Toast.LENGTH_LONG).show();
                    }
                });
                try {
                    serverSocket = new Socket(SERVER_HOST, SERVER_PORT);

                    serverSocket.setSoTimeout(60000);
                    socketWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(serverSocket.getOutputStream(), "gb2312")), true);

                    socketWriter.println(msg);

                    InputStream inputStream = serverSocket.getInputStream();
                    final StringBuffer buffer = new StringBuffer();
                    byte[] rec = new byte[1024];
                    int size = 0;
                    int total = 0;
                    while ((size = inputStream.read(rec, total, rec.length - total)) != -1) {
                        total += size;
                        if (!isWholeReply(rec, total)) {
                            continue;
                        }
                        buffer.append(new String(rec, 0, total, "gb2312"));

                        runOnUiThread(new Runnable() {

                            public void run()
                            {
                                resultCode = buffer.substring(14,16);

                                if (resultCode.equals("00")){
                                    Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent();
                                    intent.putExtra("name",phoneInput.getText().toString());
                                    intent.putExtra("mm",mm);
                                    setResult(3, intent);
                                    finish();
                                }else if(resultCode.equals("01")){

                                    Toast.makeText(getApplicationContext(), "注册失败,用户已注册", Toast.LENGTH_LONG).show();
                                    resultCode = null;
                                }else{
                                    Toast.makeText(getApplicationContext(), "注册请求失败，发生未知错误，请重新登录", Toast.LENGTH_LONG).show();
                                }


                                try {
                                    inputStream.close();
                                    serverSocket.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    requestFailed(serverSocket, "注册请求失败，发生未知错误，请重新登录");
                }

            }
        }
    }

//修改成透明界面
    @Override
    public void applyFullscreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        getSupportActionBar();
        setTranslucentStatusBar();
        setContentFitsSystemWindows(false);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    @Override
    public void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public View contentView ;

    @Override
    public void setContentFitsSystemWindows(boolean flag) {
        if (contentView == null)
        {
            ViewGroup frameLayout = (ViewGroup) findViewById(android.R.id.content);
            contentView = frameLayout.getChildAt(0);
        }
        contentView.setFitsSystemWindows(flag);
    }
}
