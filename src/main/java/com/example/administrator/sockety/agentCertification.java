package com.example.administrator.sockety;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.sockety.util.AndroidSocket;

public class agentCertification extends AndroidSocket {
    EditText shopIdInput; //shopid文本编辑框
    Button submitButton; //确定按钮

    TextView titleView;
    Button backButton;
    String statusCode;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_certification);

        applyFullscreen();

        backButton = (Button) findViewById(R.id.btn_back); //获取返回按钮
        //为返回按钮添加监听事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                intent.putExtra("id",1);
                startActivity(intent);
                finish(); //结束当前activity
            }
        });


        shopIdInput = (EditText) findViewById(R.id.shopidC);
        shopIdInput.setCursorVisible(false);
        shopIdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopIdInput.setCursorVisible(true);
            }
        });

        titleView = (TextView) findViewById(R.id.TextView);
        submitButton = (Button) findViewById(R.id.btn); //获取完成按钮






        //为完成按钮添加监听事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shopIdInput.getText().toString().length()==2){
                    new Thread(new CertificationTask()).start();
                }else{
                    Toast.makeText(getApplicationContext(),"请输入正确id",Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    @Override
    public void applyFullscreen() {
        setTranslucentStatusBar(); //设置透明状态栏
        setContentFitsSystemWindows(false);
    }

    public class CertificationTask implements Runnable {

        @Override
        public void run() {
            String agent = "0023\u0006111110012"+getUsername()+shopIdInput.getText().toString();
            final StringBuffer responseBuf = requestServer(agent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    statusCode = responseBuf.substring(14,16);
                    if(statusCode.equals("00")){
                        Toast.makeText(getApplicationContext(),"认证成功",Toast.LENGTH_LONG).show();
                        setAgentId(getUsername()+shopIdInput.getText().toString());

                    }else if(statusCode.equals("01")){
                        Toast.makeText(getApplicationContext(),"认证失败",Toast.LENGTH_LONG).show();
                        statusCode = null;


                    }else{
                        Toast.makeText(getApplicationContext(),"登录请求失败，发生未知错误，请重新登录",Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }






}
