package com.example.administrator.sockety;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.sockety.util.AndroidSocket;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class Register2 extends AndroidSocket {

    int shopNumber = 0;
    private SharedPreferences preferences;//创建存放用户信息的对象

    //基本控件
    EditText shopName,address,ownerName,phone,shopId;
    TextView selectedLabel;
    Button submitButton, mainButton;

    String responseCode;

    String encodedShopName, encodedAddress, encodedOwnerName, encodedPhone;
    public View contentView;

    int[] itemLabels = {R.string.a5,R.string.b5,R.string.c5,R.string.d5,R.string.e5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);

        setTranslucentStatusBar();
        setContentFitsSystemWindows(false);

        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);//获取存放用户信息的对象
        //浅色状态栏，布局延伸到状态栏下方
        Window window=this.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        Spinner spinner = (Spinner) findViewById(R.id.Spinner02);// 获取布局文件中的Spinner组件

        shopName=(EditText) findViewById(R.id.shopname);
        address=(EditText) findViewById(R.id.address);
        ownerName=(EditText) findViewById(R.id.name);
        phone=(EditText) findViewById(R.id.tell);
        submitButton = (Button) findViewById(R.id.btn1);
        mainButton = (Button) findViewById(R.id.btn2);
        shopId = (EditText) findViewById(R.id.shopid);

        shopId.setCursorVisible(false);
        shopId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shopId.setCursorVisible(true);
            }
        });

        shopName.setCursorVisible(false);
        shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shopName.setCursorVisible(true);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Thread(new SubmitRegistration()).start();
            }
        });

        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("id", 1);
                startActivity(intent);
                finish();
            }
        });


        BaseAdapter adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return 5;//返回数组的数量
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //动态生成一个LinearLayout用户布局组件
                LinearLayout linearLayout = new LinearLayout(Register2.this);
                //设置该组件的朝向为左右
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                //动态生成一个图像组件
                ImageView imageView=new ImageView(Register2.this);
                //动态生成一个TextView组件
                TextView textView = new TextView(Register2.this);
                //为textView设置文本
                textView.setText(" "+getResources().getText(itemLabels[position]));

                //-----单独设置textView字体大小和颜色------
                textView.setTextSize(18);
                textView.setTextColor(getResources().getColor(R.color.black));

                //向linearLayout这个LinearLayout组件中加入该imageView
                linearLayout.addView(imageView);
                //向linearLayout这个LinearLayout组件中加入该textView
                linearLayout.addView(textView);
                //返回该linearLayout组件
                return linearLayout;
            }
        };
        //为Spinner设置数据适配器
        spinner.setAdapter(adapter);


        //注册选择事件

        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedLabel =(TextView) findViewById(R.id.TextView02);
                LinearLayout itemLayout=(LinearLayout)view;//获取选择项的视图组件

                TextView itemText=(TextView)itemLayout.getChildAt(1);//获取该组件中的子视图（TextView）
                selectedLabel.setText(getResources().getText(R.string.ys)+":"+itemText.getText());//为选择的子视图设置文本

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //当未被选择时调用的方法
            }
        });


    }
    public class SubmitRegistration implements Runnable {
        //每次提交各用自己的连接
        Socket socket;
        PrintWriter writer;

        @Override
        public void run() {

            final String shopName0 = shopName.getText().toString();
            final String address0 = address.getText().toString();
            final String ownerName0 = ownerName.getText().toString();
            final String phone0 = phone.getText().toString();
            final String num = "00";
            try {
                encodedShopName = padRightBytes(shopName0.getBytes("GBK"), 60);
                encodedAddress = padRightBytes(address0.getBytes("GBK"), 100);
                encodedOwnerName = padRightBytes(ownerName0.getBytes("GBK"),10);
                encodedPhone = padRightBytes(phone0.getBytes("GBK"),11);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String saved_shopid = preferences.getString("SHOPID", "");//""为默认值。获取本地保存的店铺号
            if(saved_shopid==null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "saved_shopid==null", Toast.LENGTH_LONG).show();
                    }
                });}else if(saved_shopid.equals("")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "saved_shopid==" + saved_shopid, Toast.LENGTH_LONG).show();
                    }// 显示消息的方法
                });}else {
                shopNumber = Integer.parseInt(saved_shopid);  //获取本地存储的应用商号
            }
            shopNumber++;
            String shopIdStr1 = shopNumber+"";  //将应用商号转化为字符串shopIdStr1
            int shopIdLength = shopIdStr1.length();  //获取应用商号的长度
            StringBuffer shopIdBuffer = new StringBuffer();  //创建StringBuffer虚拟序列，shopIdBuffer
            if (shopIdLength < 2) {  //如果应用商号的长度小于2，在应用商号前面补0
                shopIdBuffer.append("0").append(shopIdStr1);
            } else {
                shopIdBuffer.append(shopIdStr1);
            }

            //创建发送
            final String message = "0219" + "\u0006" + "111110005"+ getUsername() + shopId.getText().toString() + encodedShopName + selectedLabel.getText().toString().substring(6,8)  //获取选择的店铺类型
                    +getUsername()+encodedAddress + encodedOwnerName+ encodedPhone + getAgentId().substring(11,13);

            if (phone0.length() > 1 && shopName0.length() > 1
                    && address0.length() > 1 && ownerName0.length() > 1
                    && num.length() > 1) {
                try {

                    socket = new Socket(SERVER_HOST, SERVER_PORT);
                    socket.setSoTimeout(60000);//设置超时
                    writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK")), true);
                    writer.println(message);

                    final InputStream inputStream = socket.getInputStream();
                    final StringBuffer responseBuffer = new StringBuffer();
                    byte[] buffer = new byte[1024];
                    int bytesRead = -1;
                    int total = 0;
                    while ((bytesRead = inputStream.read(buffer, total, buffer.length - total)) != -1) {
                        total += bytesRead;
                        if (!isWholeReply(buffer, total)) {
                            continue;
                        }
                        final String response = new String(buffer, 0, total, "gb2312");
                        responseBuffer.append(response);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                responseCode = responseBuffer.substring(14, 16);
                                if (responseCode.equals("00")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "\u6ce8\u518c\u5e97\u94fa\u6210\u529f", Toast.LENGTH_LONG).show();
                                            submitButton.setText("\u518d\u6765\u4e00\u4e2a");
                                            setShopId(shopIdStr1);
                                            setShopListSaved(false);
                                            shopName.setText("");
                                            address.setText("");
                                            ownerName.setText("");
                                            phone.setText("");
                                        }// 显示消息的方法
                                    });
                                } else if (responseCode.equals("01")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "\u6ce8\u518c\u5e97\u94fa\u5931\u8d25,\u5e97\u94fa\u5df2\u5b58\u5728", Toast.LENGTH_LONG).show();

                                        }// 显示消息的方法
                                    });
                                    responseCode = null;// 现将响应码清空便于下次注册请求
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "\u6ce8\u518c\u8bf7\u6c42\u5931\u8d25\uff0c\u53d1\u751f\u672a\u77e5\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u6ce8\u518c", Toast.LENGTH_LONG).show();

                                        }// 显示消息的方法
                                    });
                                }
                                try{
                                    inputStream.close();//关闭输入流
                                    socket.close();
                                }catch (IOException e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        break;
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    requestFailed(socket, "\u6ce8\u518c\u8bf7\u6c42\u5931\u8d25\uff0c\u53d1\u751f\u672a\u77e5\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u6ce8\u518c");
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u5b8c\u6574\u4fe1\u606f", Toast.LENGTH_LONG).show();
                    }// 显示消息的方法
                });
            }
        }
    }

    //状态栏设置
    @Override
    public void applyFullscreen() {
        getSupportActionBar().hide();
        setTranslucentStatusBar();
        setContentFitsSystemWindows(false);
    }

    @Override
    public void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void setContentFitsSystemWindows(boolean fitSystemWindows){
        if(contentView == null){
            contentView =  ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        }
        contentView.setFitsSystemWindows(fitSystemWindows);
    }

}
