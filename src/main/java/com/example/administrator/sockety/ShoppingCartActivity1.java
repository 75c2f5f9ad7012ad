package com.example.administrator.sockety;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.sockety.adapter.SimpleCartAdapter;
import com.example.administrator.sockety.bean.ShoppingCartBean;
import com.example.administrator.sockety.util.AndroidSocket;
import com.example.administrator.sockety.util.ListView2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 订单查询activity
 **/
public class ShoppingCartActivity1 extends AndroidSocket implements View.OnClickListener {

    Button backButton; //返回按钮
    CheckBox selectAllBox; //全选复选框
    TextView totalPriceView; //显示总价
    TextView settlementView; //结算文本

    TextView headerRightView; //header栏右侧文本
    ListView2 cartListView; //购物车列表
    LinearLayout progressLayout; //进度布局
    TextView footerView;

    Context appContext;
    private SimpleCartAdapter cartAdapter;
    public View contentView;
    private List<ShoppingCartBean> cartItems = new ArrayList<>();

    String pageSize = "10";
    final byte[] receiveBuffer = new byte[2048];
    byte[] sendBuffer = new byte[2048];
    StringBuffer responseBuffer;
    int readCount = -1;

    PrintWriter writer;
    int pageIndex=1;
    Socket socket;
    Boolean allLoaded = false;
    int firstLoadDelay = 2000;
    int loadMoreDelay = 1000;
    String statusCode;
    String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopping_cart_activity1);
        appContext = getApplicationContext();

        bindViews();
        if (getNetworkType().equals("3G")){
            firstLoadDelay = 3000;loadMoreDelay = 2000;
            footerView.setText("3G网络加载中，请再等一秒...");
        }
        loadCartData();


        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        applyFullscreen();
        cartListView = (ListView2) findViewById(R.id.list_shopping_cart);
        cartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ShoppingCartBean bean = cartItems.get(position);
                setOrderId(bean.getShoppingName());
                setPrice(""+bean.getPrice());
                setPrice1(""+bean.getPrice1());
                setPrice2(""+bean.getPrice2());
                Intent intent = new Intent(ShoppingCartActivity1.this,orderSite.class);
                startActivity(intent);
                finish();
            }
        });


        if (!isGoodsListSaved()){
            cartListView.setOnLoadMoreListener(new ListView2.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    new Thread(new ShoppingCartLoader()).start();

                    if (pageSize.equals("10")) {
                        cartListView.setEnabled(false);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //防止加载多次
                                cartListView.setEnabled(true);
                                Iterator<ShoppingCartBean> it = cartItems.iterator();
                                while (it.hasNext()) {
                                    ShoppingCartBean bean = it.next();
                                    if (bean.getShoppingName().length() != 5) {
                                        it.remove();
                                        continue;
                                    }

                                    if (("" + bean.getPrice()).equals("0.0") && ("" + bean.getPrice1()).equals("0.0") && ("" + bean.getPrice2()).equals("0.0")) {
                                        it.remove();
                                    }
                                }
                                cartAdapter.notifyDataSetChanged();
                                cartListView.resetLoadState();
                            }
                        }, loadMoreDelay);


                    } else {

                        cartListView.setLoadCompleted("                  -商品已经撸完了-", true);
                        cartListView.addFooterView(new TextView(ShoppingCartActivity1.this));


                        saveCartItems(cartItems);
                        setGoodsListSaved(true);
                        allLoaded = isGoodsListSaved();
                    }
                }
            });
        }


    }

    private void bindViews() {
        backButton = (Button) findViewById(R.id.btn_back);
        selectAllBox = (CheckBox) findViewById(R.id.ck_all);
        totalPriceView = (TextView) findViewById(R.id.tv_show_price);
        settlementView = (TextView) findViewById(R.id.tv_settlement);
        headerRightView = (TextView) findViewById(R.id.bt_header_right);
        progressLayout = (LinearLayout) findViewById(R.id.progressBar);
        footerView =  (TextView) findViewById(R.id.tv_footer);


        headerRightView.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        settlementView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    protected void loadCartData() {

        new Thread(new ShoppingCartLoader()).start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                cartAdapter = new SimpleCartAdapter(ShoppingCartActivity1.this);
                cartListView.setAdapter(cartAdapter);
                cartAdapter.setCartItems(isGoodsListSaved() ? loadCartItems() : cartItems);

                if (isGoodsListSaved()) {
                    cartListView.setLoadCompleted("                  -商品已经撸完了-", true);
                    cartListView.addFooterView(new TextView(ShoppingCartActivity1.this));
                }
            }
        }, firstLoadDelay);


    }

    @Override
    public void onClick(View v) {
        int tag = v.getId();
        switch (tag) {
            case R.id.btn_back:
                finish();
                break;

        }

    }


    @Override
    public void applyFullscreen() {
        setTranslucentStatusBar();
        setContentFitsSystemWindows(false);
    }


    @Override
    public void setTranslucentStatusBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        }

    }


    @Override
    public void setContentFitsSystemWindows(boolean fit) {

        if (contentView == null) {
            contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        contentView.setFitsSystemWindows(fit);


    }


    public class ShoppingCartLoader implements Runnable {

        @Override
        public void run() {
            final String pageIndexDetail = String.valueOf(pageIndex);
            int num = pageIndexDetail.length();
            StringBuffer value = new StringBuffer();
            if(num<2){
                value.append("0");
                value.append(pageIndexDetail);
            }else{
                value.append(pageIndexDetail);
            }
            String request ="0027\u0006111110111"+getShopIdName().substring(0,13)+getAgentId().substring(11,13)+value;
            try {
                socket = new Socket(SERVER_HOST, SERVER_PORT);
                socket.setSoTimeout(60000);
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK")), true);
                writer.println(request);
                InputStream inputStream = socket.getInputStream();
                responseBuffer = new StringBuffer();
                int total = 0;
                while ((readCount = inputStream.read(receiveBuffer, total, receiveBuffer.length - total)) != -1) {
                    total += readCount;
                    if (!isWholeReply(receiveBuffer, total)) {
                        continue;
                    }
                    responseBuffer.append(new String(receiveBuffer,0,total,"GBK"));
                    pageSize = new String(copyBytes(receiveBuffer,16,2),"GBK");
                    statusCode = responseBuffer.substring(14,16);
                    if(statusCode.equals("00")) {
                        pageIndex++;
                        int itemCount = Integer.parseInt(pageSize);
                        //在界面线程加入列表，列表只在界面线程改动
                        final List<ShoppingCartBean> rows = new ArrayList<>();
                        for (int j = 0; j < itemCount && 18 + (j + 1) * 68 * 2 <= receiveBuffer.length; j++) {
                            rows.add(new ShoppingCartBean(new String(copyBytes(copyBytes(receiveBuffer, 18 + j * 68 *2,136), 106, 30), "GBK").trim(),
                                    new String(copyBytes(receiveBuffer, 18 + j * 68 * 2, 10),"GBK").trim(),
                                    new String(copyBytes(copyBytes(receiveBuffer, 18 + j * 68 * 2, 136), 28, 78), "GBK").trim(),
                                    Double.parseDouble(new String(copyBytes(receiveBuffer, 18 + j * 68 * 2 + 10, 6),"GBK")),
                                    Double.parseDouble(new String(copyBytes(receiveBuffer, 18 + j * 68 * 2 + 16, 6),"GBK")),
                                    Double.parseDouble(new String(copyBytes(receiveBuffer, 18 + j * 68 * 2 + 22, 6),"GBK"))));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cartItems.addAll(rows);
                                if (cartAdapter != null) {
                                    cartAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }else if(statusCode.equals("01")){
                        errorMessage = "";

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
                            }
                        });

                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),"请求失败，发生未知错误，请重新查询",Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    try{
                        inputStream.close();
                        socket.close();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }catch (IOException | NumberFormatException e) {
                e.printStackTrace();
                requestFailed(socket, "请求失败，发生未知错误，请重新查询");
            }
        }
    }

}
