package com.example.administrator.sockety;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.sockety.adapter.ShoppingCartAdapter;
import com.example.administrator.sockety.bean.Person;
import com.example.administrator.sockety.bean.ShoppingCartBean;
import com.example.administrator.sockety.util.AndroidSocket;
import com.example.administrator.sockety.util.GsonListCache;
import com.example.administrator.sockety.util.ListView2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShoppingCartActivity extends AndroidSocket implements View.OnClickListener,
        ShoppingCartAdapter.OnItemCheckedListener, ShoppingCartAdapter.OnCartChangeListener {

    ListView2 cartListView;
    private ShoppingCartAdapter cartAdapter;
    CheckBox selectAllBox;
    TextView totalPriceView, settlementView, footerView;
    Button backButton;
    private List<ShoppingCartBean> cartItems = new ArrayList<>();
    private double totalPrice = 0;
    private int selectedCount = 0;
    LinearLayout loadingView;
    String shopId;
    Context appContext;
    GsonListCache objectCache;
    PrintWriter writer;
    Socket socket;
    String itemCountText = "10";
    StringBuffer responseBuffer;
    final byte[] readBuffer = new byte[2048];
    String lastMessage, resultCode;
    int pageIndex = 1;
    private boolean loadingFlag = false;
    int initialDelay = 2000, loadMoreDelay = 1000;
    private ArrayList<Person> personList;
    public View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopping_cart_activity);
        appContext=this.getApplicationContext();
        objectCache = new GsonListCache(appContext, "baiyu");
        personList = new ArrayList<>();
        initViews();
        if (getNetworkType().equals("3G")) {
            initialDelay = 3000;
            loadMoreDelay = 2000;
            footerView.setText("3G网络加载中，请再等一秒...");
        }
        setupAdapter();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        applyFullscreen();
        cartListView = (ListView2) findViewById(R.id.list_shopping_cart);
        if (!isGoodsListSaved()) {
            cartListView
                    .setOnLoadMoreListener(new ListView2.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            new Thread(new FetchCartTask()).start();
                            if (itemCountText.equals("10")) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (Iterator<ShoppingCartBean> item=cartItems.iterator(); item.hasNext();){
                                        ShoppingCartBean goodsInfo=item.next();
                                            if (!(goodsInfo.getShoppingName().length()==5)){
                                                item.remove();

                                            } else if ((goodsInfo.getPrice() + "").equals("0.0") &&
                                                    (goodsInfo.getPrice1() + "").equals("0.0") &&
                                                    (goodsInfo.getPrice2() + "").equals("0.0")) {
                                                item.remove();
                                            }
                                        }
                                        cartAdapter.notifyDataSetChanged();
                                        cartListView.resetLoadState();
                                    }
                                }, loadMoreDelay);

                            } else {
                                cartListView.setLoadCompleted("                  -商品已经撸完了-", true);
                                cartListView.addFooterView(new TextView(ShoppingCartActivity.this));
                                saveCartItems(cartItems);
                                setGoodsListSaved(true);
                            }
                        }
                    });
        }
    }

    private void initViews() {

        backButton = (Button) findViewById(R.id.btn_back);
        selectAllBox = (CheckBox) findViewById(R.id.ck_all);
        //底部栏相关的控件
        totalPriceView = (TextView) findViewById(R.id.tv_show_price);
        settlementView = (TextView) findViewById(R.id.tv_settlement);
        loadingView = (LinearLayout) findViewById(R.id.progressBar);
        footerView = (TextView) findViewById(R.id.tv_footer);
        //设置监听
        selectAllBox.setOnClickListener(this);
        settlementView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    protected void setupAdapter() {
        new Thread(new FetchCartTask()).start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);

                //初始化购物车
                cartAdapter = new ShoppingCartAdapter(ShoppingCartActivity.this);
                cartAdapter.setOnItemCheckedListener(ShoppingCartActivity.this);
                cartAdapter.setOnCartChangeListener(ShoppingCartActivity.this);
                //设置数据适配器
                cartListView.setAdapter(cartAdapter);
                if (isGoodsListSaved()) {
                    cartAdapter.setCartItems(loadCartItems());
                    cartListView.setLoadCompleted("                  -商品已经撸完了-", true);
                    cartListView.addFooterView(new TextView(ShoppingCartActivity.this));
                }else {
                    cartAdapter.setCartItems(cartItems);
                }

            }
        }, initialDelay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ck_all:
                if (cartItems.size() != 0){
                    if (selectAllBox.isChecked()) {
                        for (int i = 0; i < cartItems.size(); i++) {
                            cartItems.get(i).setChoosed(true);
                        }
                        cartAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < cartItems.size(); i++) {
                            cartItems.get(i).setChoosed(false);
                            cartItems.get(i).setCount(0);
                            cartItems.get(i).setCount1(0);
                            cartItems.get(i).setCount2(0);
                        }
                        cartAdapter.notifyDataSetChanged();
                    }
                }
                updateTotal();
                break;
            case R.id.tv_settlement:
                submitOrder();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void submitOrder() {
        Person person;
        List<Person> listBean = new ArrayList<>();
        for (ShoppingCartBean goodsInfo : cartItems){
            if (goodsInfo.isChoosed()){
                String name = goodsInfo.getShoppingName();
                String url = goodsInfo.getImageUrl();
                String attribute = goodsInfo.getAttribute();
                int count = goodsInfo.getCount();
                int count1 = goodsInfo.getCount1();
                int count2 = goodsInfo.getCount2();
                double price = goodsInfo.getPrice();
                double price1 = goodsInfo.getPrice1();
                double price2 = goodsInfo.getPrice2();
                Log.d("ShoppingCartActivity", shopId + "----id" + "---" +name + "---" + url);
                person = new Person(name, attribute, url, count, count1, count2,
                        goodsInfo.getPrice(),goodsInfo.getPrice1(),goodsInfo.getPrice2(),
                        price * count, price1 * count1, price2 * count2);
                listBean.add(person);

            }
        }
        objectCache.saveList("javaBean",listBean);
        Intent intent = new Intent(this, orderActivity.class);
        intent.putExtra("listdetail", (Serializable) listBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        ShoppingCartBean item = cartItems.get(position);
        item.setChoosed(isChecked);
        if (allChosen()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
        cartAdapter.notifyDataSetChanged();
        updateTotal();
    }

    /**
     * 判断是否全选择了
     */
    private boolean allChosen() {
        for (ShoppingCartBean item : cartItems) {
            if (!item.isChoosed()) {
                return false;
            }
        }
        return true;
    }


    public void updateTotal() {
        selectedCount = 0;
        totalPrice = 0;
        for (int i =0;i<cartItems.size();i++) {
            ShoppingCartBean good = cartItems.get(i);
            if (good.isChoosed()) {
                selectedCount++;
                double price = good.getPrice();
                double count = good.getCount();
                double price1 = good.getPrice1();
                double count1 = good.getCount1();
                double price2 = good.getPrice2();
                double count2 = good.getCount2();
                totalPrice +=price*count+price1*count1+price2*count2;
            }
        }
        BigDecimal bigDecimal = new BigDecimal(totalPrice);
        double format = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        totalPriceView.setText("合计:" +format );
        settlementView.setText("结算(" + selectedCount + ")");
    }

    @Override
    public void onNumberChanged(int position, View number, boolean isIncreased) {

    }

    @Override
    public void onNumber1Changed(int position, View number1, boolean isIncreased) {

    }

    @Override
    public void onNumber2Changed(int position, View number2, boolean isIncreased) {

    }

    @Override
    public void onConfirmEdit(int position, String changedNumber, View number, String changedNumber1, View number1, String changedNumber2, View number2) {
        ShoppingCartBean item = cartItems.get(position);
        int count = Integer.parseInt(changedNumber);
        int count1 = Integer.parseInt(changedNumber1);
        int count2 = Integer.parseInt(changedNumber2);

        item.setCount(count);
        item.setCount1(count1);
        item.setCount2(count2);

        ((TextView) number).setText(count + "");
        ((TextView) number1).setText(count1 + "");
        cartAdapter.notifyDataSetChanged();
        ((TextView) number2).setText(count2 + "");
        updateTotal();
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
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void setContentFitsSystemWindows(boolean value) {
        if (contentView == null) {
            contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        contentView.setFitsSystemWindows(value);
    }
    @Override
    public  void onResume(){
        super.onResume();
        if (isOrder()) {
            for (int i = 0; i < cartItems.size(); i++) {
                cartItems.get(i).setChoosed(false);
                cartItems.get(i).setCount(0);
                cartItems.get(i).setCount1(0);
                cartItems.get(i).setCount2(0);
            }
            totalPriceView.setText("合计:0.0");
            settlementView.setText("结算(0)");
            setOrder(false);
            cartAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 11){
            if (requestCode == 10){
                cartAdapter.notifyDataSetChanged();
            }
        }
    }

    private int parseItemCount(String text) {
        try {
            return Math.max(0, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public class FetchCartTask implements Runnable {
        @Override
        public void run() {
            String userCode = getShopIdName().substring(0, 13) + getAgentId().substring(11,13);
            String pageText = String.valueOf(pageIndex);
            int length = pageText.length();
            StringBuffer buffer = new StringBuffer();
            if (length < 2) {
                buffer.append("0");
                buffer.append(pageText);
            } else {
                buffer.append(pageText);
            }
            //购物车查询请求报文
            final String request = "0027\u0006" + "111110111" + userCode + buffer;
            try {
                socket = new Socket(SERVER_HOST, SERVER_PORT);
                socket.setSoTimeout(60000);
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK")), true);
                writer.println(request);


                InputStream is = socket.getInputStream();
                //客户端4
                responseBuffer = new StringBuffer();
                int total = 0;
                for (int num = is.read(readBuffer); num != -1; num = is.read(readBuffer, total, readBuffer.length - total)) {
                    total += num;
                    if (!isWholeReply(readBuffer, total)) {
                        continue;
                    }
                    responseBuffer.append(new String(readBuffer, 0, total, "GBK"));
                    Log.d("123", "123" + responseBuffer);
                    // 商品数量
                    itemCountText = new String(copyBytes(readBuffer, 16, 2), "GBK");
                    //得到结果码
                    resultCode = responseBuffer.substring(14, 16);
                    if (resultCode.equals("00")) {
                        //一次读取一定商品数量，每条记录136字节
                        int recordCount = Math.min(parseItemCount(itemCountText),
                                Math.max(0, (total - 18) / 136));
                        //在界面线程加入列表，列表只在界面线程改动
                        final List<ShoppingCartBean> rows = new ArrayList<>();
                        for (int i = 0; i < recordCount; i++) {
                            rows.add(new ShoppingCartBean(
                                    new String(copyBytes(readBuffer, 18 + i * 136 + 106, 30), "GBK").trim(),
                                    new String(copyBytes(readBuffer, 18 + i * 136, 10), "GBK").trim(),
                                    new String(copyBytes(readBuffer, 18 + i * 136 + 28, 78), "GBK").trim(),
                                    Double.parseDouble(new String(copyBytes(readBuffer, 18 + i * 136 + 10, 6), "GBK")),
                                    Double.parseDouble(new String(copyBytes(readBuffer, 18 + i * 136 + 16, 6), "GBK")),
                                    Double.parseDouble(new String(copyBytes(readBuffer, 18 + i * 136 + 22, 6), "GBK"))
                            ));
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
                        pageIndex++;
                    } else if (resultCode.equals("01")) {
                        lastMessage = "";
                        //提示一下服务器错误代码
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cartListView.setEnabled(true);
                                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "请求失败，发生未知错误，请重新查询", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    try {
                        is.close();
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            } catch (IOException | NumberFormatException e1) {
                e1.printStackTrace();
                requestFailed(socket, "请求失败，发生未知错误，请重新查询");
        }
        }
    }
}
