package com.example.administrator.sockety;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

/**
 * 店铺信息查询
 */
public class shop2Activity extends AndroidSocket {

    private SharedPreferences preferences = null;
    // 声明DbHelper对象
    private NotesDbHelper dbHelper;
    // 声明一个SQLiteDatabase对象
    private SQLiteDatabase db;
    String currentShopId;
    TextView shopIdText;
    TextView shopNameText;
    TextView shopTypeText;
    TextView addressText;
    TextView receiverText;
    TextView phoneText;
    TextView wholesalerText;

    String resultCode;
    TextView statusText;

    Button backButton, saveButton;


    String shopId;

    Socket socket;
    PrintWriter writer;
    StringBuffer response;
    String shopName, shopType, address, receiver, phone, wholesaler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop2);


        shopNameText = (TextView) findViewById(R.id.shopname1);
        shopIdText = (TextView) findViewById(R.id.shopnameid1);
        shopTypeText = (TextView) findViewById(R.id.shopN1);
        addressText = (TextView) findViewById(R.id.address1);
        receiverText = (TextView) findViewById(R.id.name1);
        phoneText = (TextView) findViewById(R.id.tell1);
        wholesalerText = (TextView) findViewById(R.id.pfs1);
        applyFullscreen();

        // 创建DbHelper对象
        dbHelper = new NotesDbHelper(this);


        // 取得数据库操作实例
        db = dbHelper.getWritableDatabase();

        preferences = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);


        /*
        查找店铺
         */

        final Intent intent = getIntent();

        if (intent.getStringExtra("shopid") != null && intent.getStringExtra("shopid").length() > 1) {
            shopId = intent.getStringExtra("shopid");
        } else if (getIntent().getStringExtra("time").length() > 1) {
            shopId = getIntent().getStringExtra("time").substring(5);
        }

        saveButton = (Button) findViewById(R.id.btn2);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopNameText.getText().equals("店铺名称")) {
                    if (getNetworkType().equals("3G"))
                        Toast.makeText(getApplicationContext(), "3G网络加载中，请稍等...", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "网络加载的速度已经赶不上您点击的速度，请稍等...", Toast.LENGTH_LONG).show();
                } else {
                    setShopIdName(shopId, shopNameText.getText().toString().substring(5).trim());
                    setGoodsListSaved(false);
                    Toast.makeText(getApplicationContext(), "保存成功，请返回设置查看", Toast.LENGTH_LONG).show();
                }
            }
        });


        new Thread(new ShopQueryTask()).start();


        backButton = (Button) findViewById(R.id.btn1);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shop2Activity.this.finish();

            }
        });
        statusText = (TextView) findViewById(R.id.TextView01);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == 3) {
                    String name = data.getStringExtra("nameid");


                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    public class ShopQueryTask implements Runnable {
        public void run() {
            String shopQueryRequest = "0023\u0006111110006" + shopId;
            try {
                socket = new Socket(SERVER_HOST, SERVER_PORT);
                socket.setSoTimeout(60000);//设置超时60s
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),
                        "GBK")), true);
                writer.println(shopQueryRequest);
                InputStream in = socket.getInputStream();
                //1接收结果数据
                byte[] b = new byte[1024];
                int size;
                int total = 0;
                response = new StringBuffer();
                while ((size = in.read(b, total, b.length - total)) != -1) {
                    total += size;
                    if (!isWholeReply(b, total)) {
                        continue;
                    }
                    response.append(new String(b, 0, total, "GBK"));

                    shopName = new String(copyBytes(b, 29, 60), "GBK");  //店铺名称60

                    shopType = new String(copyBytes(b, 89, 10), "GBK");//店铺类别10

                    address = new String(copyBytes(b, 99, 100), "GBK");  //地址100

                    receiver = new String(copyBytes(b, 199, 10), "GBK");//收货人10

                    phone = new String(copyBytes(b, 209, 11), "GBK");//电话11

                    wholesaler = new String(copyBytes(b, 220, 60), "GBK");//批发商60

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultCode = response.substring(14, 16);


                            if (resultCode.equals("00")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        statusText.setText("店铺信息查询成功，请返回");
                                        shopIdText.setText("店铺ID：" + response.substring(16, 29));
                                        shopNameText.setText("店铺名称：" + shopName);
                                        shopTypeText.setText("店铺类别：" + shopType);
                                        addressText.setText("收货地址：" + address);
                                        receiverText.setText("收货人：" + receiver);
                                        phoneText.setText("联系电话：" + phone);
                                        wholesalerText.setText("批发商：" + wholesaler);
                                    }
                                });
                                currentShopId = shopIdText.getText().toString();
                                if (currentShopId.substring(5).equals(getUsername() + "01")) {
                                    //sharedPerference
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("SHOPID01", shopNameText.getText().toString().substring(5).trim());
                                    editor.commit();
                                }
                            } else if (resultCode.equals("01")) {
                                currentShopId = "";
                                Toast.makeText(getApplicationContext(), "请求失败,店铺不存在" + resultCode, Toast.LENGTH_LONG).show();
                                statusText.setText("无此店铺信息");
                            } else
                                Toast.makeText(getApplicationContext(), "请求失败，发生未知错误，请重新查询" + resultCode, Toast.LENGTH_LONG).show();


                            try {
                                in.close();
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
}
