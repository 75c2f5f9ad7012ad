package com.example.administrator.sockety;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.sockety.util.AndroidSocket;
import com.example.administrator.sockety.util.NotesDbHelper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class order2Activity extends AndroidSocket {
    TextView statusView,shopIdView,shopNameView,shopCategoryView,addressView,receiverView,phoneView,wholesalerView;
    Button backButton,saveButton;
    private SharedPreferences preferences=null;
    StringBuffer response;
    String shopName,shopCategory,address,receiverName,phone,wholesaler,shopId,statusCode,shopIdText;
    Socket socket;
    PrintWriter writer;
    ImageView imageView,editImageView;
    EditText editText;
    LinearLayout toggleLayout;
    Boolean isImageShown = true; // 用于追踪当前显示的是哪个图片
    private SQLiteDatabase database;
    private NotesDbHelper dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order2);
        // 初始化视图
        shopNameView = findViewById(R.id.shopname1);
        shopIdView = findViewById(R.id.shopnameid1);
        shopCategoryView = findViewById(R.id.shopN1);
        addressView = findViewById(R.id.address1);
        receiverView = findViewById(R.id.name1);
        phoneView = findViewById(R.id.tell1);
        wholesalerView = findViewById(R.id.pfs1);
        //初始化 获取图片
        imageView = findViewById(R.id.image);
        editImageView = findViewById(R.id.image1);
        editText = findViewById(R.id.e);
        toggleLayout = (LinearLayout) this.findViewById(R.id.l1);
        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isImageShown) {
                    // 如果当前显示的是第一个图片，则显示第二个，并隐藏第一个
                    imageView.setVisibility(View.GONE);
                    editImageView.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    isImageShown = false; // 更新状态
                } else {
                    // 如果当前显示的是第二个图片，则显示第一个，并隐藏第二个
                    imageView.setVisibility(View.VISIBLE);
                    editImageView.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    isImageShown = true; // 更新状态

                }
            }
        });
        //让editext 默认不显示光标
        editText.setCursorVisible(false);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 当editText被触摸时，显示光标（闪烁）
                    editText.setCursorVisible(true);
                }
                return false; // 返回false，让触摸事件继续传递
            }
        });
        applyFullscreen();
        //引进数据库操作类
        dbHelper = new NotesDbHelper(this);
        database = dbHelper.getWritableDatabase();
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Intent intent=order2Activity.this.getIntent();
        if (intent.getStringExtra("shopid")!=null&&intent.getStringExtra("shopid").length()>1){
            shopId=intent.getStringExtra("shopid");
            //获取店铺ID 用于查询此shopId的名字

        }else if(getIntent().getStringExtra("time").length()>1){
            shopId=getIntent().getStringExtra("time").substring(5);
        }

        // 初始化按钮
        saveButton = findViewById(R.id.btn2);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopNameView.getText().equals("店铺名称")){
                    if (getNetworkType().equals("3G")){
                        Toast.makeText(getApplicationContext(),"3G网络加载中，请稍等...",Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getApplicationContext(),"网络加载的速度已经赶不上您点击的速度，请稍等...",Toast.LENGTH_LONG).show();
                    }
                }else {
                    setShopIdName(shopId,shopNameView.getText().toString().substring(5).trim());
                    Toast.makeText(getApplicationContext(),"保存成功，请返回设置查看",Toast.LENGTH_LONG).show();
                }

            }
        });
        new Thread(new ShopQueryTask()).start();
        backButton = findViewById(R.id.btn1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order2Activity.this.finish();
            }


        });

        statusView = findViewById(R.id.TextView01);

    }

    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    public class ShopQueryTask implements Runnable {
        @Override
        public void run() {
            String messageSend = "0023"+"\u0006111110006"+shopId;//query店铺信息

            try {
                 socket = new Socket(SERVER_HOST, SERVER_PORT);
                socket.setSoTimeout(60000);

                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK")), true);
                writer.println(messageSend);

                InputStream input = socket.getInputStream();
                response = new StringBuffer();
                int length;
                byte[] buffer = new byte[1024];
                int total = 0;
                while ((length = input.read(buffer, total, buffer.length - total)) != -1) {
                    total += length;
                    if (!isWholeReply(buffer, total)) {
                        continue;
                    }
                   response.append(new String(buffer, 0, total, "GBK"));
                    shopName = new String(copyBytes(buffer, 29, 60), "GBK");
                    shopCategory = new String(copyBytes(buffer, 89, 10), "GBK");
                    address = new String(copyBytes(buffer, 99, 100), "GBK");
                    receiverName = new String(copyBytes(buffer, 199, 10), "GBK");
                    phone = new String(copyBytes(buffer, 209, 11), "GBK");
                    wholesaler = new String(copyBytes(buffer, 220, 60), "GBK");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusCode = response.substring(14,16);
                            if (statusCode.equals("00")){

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        statusView.setText("店铺信息查询成功，请返回");
                                        // 更新UI组件
                                        shopIdView.setText("店铺ID："+response.substring(16,29));
                                        shopNameView.setText("店铺名称："+shopName);
                                        shopCategoryView.setText("店铺类别："+shopCategory);
                                        addressView.setText("收货地址："+address);
                                        receiverView.setText("收货人："+receiverName);
                                        phoneView.setText("联系电话："+phone);
                                        wholesalerView.setText("批发商："+wholesaler);
                                    }
                                });
                                //加一个判断 判断是否为shopID01的查询结果
                                shopIdText = shopIdView.getText().toString();
                                if (shopIdText.substring(5).equals(getUsername()+"01")){
                                    SharedPreferences.Editor editor=preferences.edit();
                                    editor.putString("SHOPID01",shopNameView.getText().toString().substring(5).trim());
                                    editor.commit();
                                }

                            }else if (statusCode.equals("01")){
                                shopIdText = "";
                                Toast.makeText(getApplicationContext(),"请求失败,店铺不存在"+statusCode,Toast.LENGTH_LONG).show();
                                statusView.setText("无此店铺信息");
                            }else {
                                Toast.makeText(getApplicationContext(),"请求失败，发生未知错误，请重新查询"+statusCode,Toast.LENGTH_LONG).show();

                            }

                            try {
                                input.close();
                                socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                requestFailed(socket, "请求失败，发生未知错误，请重新查询");
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode==1 && resultCode==3) {
            String nameID = intent.getStringExtra("nameid");
        }
    }


}
