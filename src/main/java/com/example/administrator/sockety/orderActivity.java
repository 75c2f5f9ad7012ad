package com.example.administrator.sockety;

import printer.service.aidl.PrinterService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.sockety.bean.MenuBean;
import com.example.administrator.sockety.bean.Person;
import com.example.administrator.sockety.util.AndroidSocket;
import com.example.administrator.sockety.adapter.CartAdapter;
import com.example.administrator.sockety.util.GsonListCache;
import printer.service.aidl.PrinterCallback;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class orderActivity extends AndroidSocket implements CartAdapter.OnDeleteListener {
    private ListView orderListView;
    CartAdapter orderAdapter;
    List<Person> cartItems = new ArrayList<>();
    private boolean editMode = false;
    TextView headerRightView;
    Button backButton;
    private boolean isOperator = false;
    private ArrayList<Person> personCache;
    private String menuJson;
    private double grandTotal = 0.0;
    private double orderTotal = 0.0;
    private  double remainingTotal = 0.0;
    TextView priceView;
    TextView orderTypeView;
    GsonListCache storage;
    Context appContext;
    StringBuffer orderBuffer;
    String orderData;
    String serialNumber;
    Socket socket;
    String orderRequest;
    BigDecimal totalAmount;
    TextView settlementView;
    StringBuffer countBox = new StringBuffer();
    StringBuffer countLink = new StringBuffer();
    StringBuffer countItem = new StringBuffer();
    StringBuffer orderCount = new StringBuffer();
    StringBuffer priceBox = new StringBuffer();
    StringBuffer priceLink = new StringBuffer();
    StringBuffer priceItem = new StringBuffer();
    BigDecimal boxAmount;
    BigDecimal linkAmount;
    BigDecimal itemAmount2;
    private PrinterService printerService;
    private PrintWriter socketWriter;
    String responseCode;
    String orderId;
    PrinterCallback printCallback = new PrinterCallback.PrinterCallbackStub() {
        @Override
        public void onRaiseException(int index, String dealResult) {}

        @Override
        public void onRunResult(boolean bOpenAndOrClose) {}

        @Override
        public void onReturnString(String s) {}

        @Override
        public void onPrintResult(final int printResultCode, String dealResult) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (printResultCode == 0) {
                        Toast.makeText(orderActivity.this, "打印成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(orderActivity.this, "打印失败",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        applyFullscreen();
        bindPrinterService();
        headerRightView = (TextView) findViewById(R.id.bt_header_right);
        priceView = (TextView) findViewById(R.id.tv_show_price);
        orderTypeView = (TextView) findViewById(R.id.ck_all);
        orderBuffer = new StringBuffer("");
        appContext = getApplicationContext();
        storage = new GsonListCache(appContext,"baiyu");
        personCache = new ArrayList<Person>();
        orderListView = (ListView) findViewById(R.id.test_lv);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cartItems = (List<Person>) getIntent().getSerializableExtra("listdetail");
        orderAdapter = new CartAdapter(this, cartItems);
        orderAdapter.setDeleteListener(orderActivity.this);
        orderListView.setAdapter(orderAdapter);
        orderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Person bean = cartItems.get(position);
                setOrderId(bean.getPersonName());
                setPrice(bean.getPrice() + "");
                setPrice1(bean.getPrice1() + "");
                setPrice2(bean.getPrice2() + "");
                Log.d("ShoppingCartActivity", bean.getImageUrl());

                Toast.makeText(orderActivity.this, bean.getPersonName(), Toast.LENGTH_LONG).show();
                return true;

            }
        });
        for (Person bean : cartItems) {
            grandTotal += bean.getPrice() * bean.getCount() + bean.getPrice1() * bean.getCount1() + bean.getPrice2() * bean.getCount2();
        }
        totalAmount = new BigDecimal(grandTotal+"");
        priceView.setText(
                "合计:"+totalAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
        settlementView = (TextView) findViewById(R.id.tv_settlement);
        settlementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                //移除数量全为0的商品
                 settlementView.setEnabled(false);//设置为不可用，防止重复点击
                 orderBuffer.setLength(0);//未成功时可再次提交，订单行重新拼接
                 Iterator<Person> iterator = cartItems.iterator();
                 while (iterator.hasNext()){
                     Person bean = iterator.next();
                     if (((bean.getCount()+"").equals("0"))&&((bean.getCount1()+"").equals("0"))&&((bean.getCount2()+"").equals("0"))){
                         iterator.remove();
                     }
                 }
                if (orderTypeView.getText().toString().substring(0,2).equals("02")) {
                    for (Person bean : cartItems) {
                        String goodsCode = bean.getPersonName();
                        countBox = new StringBuffer("-00000");
                        countBox.replace(6 - String.valueOf(bean.getCount()).length(), 6, String.valueOf(bean.getCount()));
                        countLink = new StringBuffer("-00000");
                        countLink.replace(6 - String.valueOf(bean.getCount1()).length(), 6, String.valueOf(bean.getCount1()));
                        countItem = new StringBuffer("-00000");
                        countItem.replace(6 - String.valueOf(bean.getCount2()).length(), 6, String.valueOf(bean.getCount2()));
                        priceBox = new StringBuffer("00000000");
                        priceBox.replace(8 - String.valueOf(bean.getPrice()).length(), 8, String.valueOf(bean.getPrice()));
                        priceLink = new StringBuffer("00000000");
                        priceLink.replace(8 - String.valueOf(bean.getPrice1()).length(), 8, String.valueOf(bean.getPrice1()));
                        priceItem = new StringBuffer("00000000");
                        priceItem.replace(8 - String.valueOf(bean.getPrice2()).length(), 8, String.valueOf(bean.getPrice2()));
                        orderBuffer.append(padRightString(goodsCode, 10) + countBox + countLink + countItem + priceBox + priceLink + priceItem);
                        orderTotal = orderTotal + (bean.getPrice() * bean.getCount() + bean.getPrice1() * bean.getCount1() + bean.getPrice2() * bean.getCount2());
                    }
                }if (orderTypeView.getText().toString().substring(0,2).equals("04")) {
                    for (Person bean : cartItems) {
                        String goodsCode = bean.getPersonName();
                        countBox = new StringBuffer("-00000");
                        countBox.replace(6 - String.valueOf(bean.getCount()).length(), 6, String.valueOf(bean.getCount()));
                        countLink = new StringBuffer("-00000");
                        countLink.replace(6 - String.valueOf(bean.getCount1()).length(), 6, String.valueOf(bean.getCount1()));
                        countItem = new StringBuffer("-00000");
                        countItem.replace(6 - String.valueOf(bean.getCount2()).length(), 6, String.valueOf(bean.getCount2()));
                        priceBox = new StringBuffer("00000000");
                        priceBox.replace(8 - String.valueOf(bean.getPrice()).length(), 8, String.valueOf(bean.getPrice()));
                        priceLink = new StringBuffer("00000000");
                        priceLink.replace(8 - String.valueOf(bean.getPrice1()).length(), 8, String.valueOf(bean.getPrice1()));
                        priceItem = new StringBuffer("00000000");
                        priceItem.replace(8 - String.valueOf(bean.getPrice2()).length(), 8, String.valueOf(bean.getPrice2()));
                        orderBuffer.append(padRightString(goodsCode, 10) + countBox + countLink + countItem + priceBox + priceLink + priceItem);
                        orderTotal = orderTotal + (bean.getPrice() * bean.getCount() + bean.getPrice1() * bean.getCount1() + bean.getPrice2() * bean.getCount2());
                    }
                }else {
                    for(Person bean : cartItems){
                        String goodsCode = bean.getPersonName();
                        countBox = new StringBuffer("000000");
                        countBox.replace(6-String.valueOf(bean.getCount()).length(), 6, String.valueOf(bean.getCount()));
                        countLink = new StringBuffer("000000");
                        countLink.replace(6-String.valueOf(bean.getCount1()).length(), 6, String.valueOf(bean.getCount1()));
                        countItem = new StringBuffer("000000");
                        countItem.replace(6-String.valueOf(bean.getCount2()).length(), 6, String.valueOf(bean.getCount2()));
                        priceBox= new StringBuffer("00000000");
                        priceBox.replace(8-String.valueOf(bean.getPrice()).length(), 8, String.valueOf(bean.getPrice()));
                        priceLink= new StringBuffer("00000000");
                        priceLink.replace(8-String.valueOf(bean.getPrice1()).length(), 8, String.valueOf(bean.getPrice1()));
                        priceItem= new StringBuffer("00000000");
                        priceItem.replace(8-String.valueOf(bean.getPrice2()).length(), 8, String.valueOf(bean.getPrice2()));
                        orderBuffer.append(padRightString(goodsCode, 10)+countBox+countLink+countItem+priceBox+priceLink+priceItem);
                        orderTotal = orderTotal+(bean.getPrice()*bean.getCount()+bean.getPrice1()*bean.getCount1()+bean.getPrice2()*bean.getCount2());
                    }
                }
                orderData = padRightString(orderBuffer.toString(),20);
                serialNumber = getSerialNumber();
                totalAmount = new BigDecimal(orderTotal+"");
                priceView.setText(
                        "合计:"+totalAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                orderTotal = 0;
                String recordCount=null;
                if (orderTypeView.getText().toString().substring(0,2).equals("02")) {
                   recordCount = 2*cartItems.size()+"";
                }else {
                     recordCount =cartItems.size()+"";
                }
                orderCount = new StringBuffer("0000");
                orderCount.replace(4-recordCount.length(), 4, recordCount);
                orderRequest = "1094\u0006111112004"+getUsername()+getShopIdName().substring(0, 13)+
                        orderTypeView.getText().toString().substring(0,2)+currentTimestamp()+orderCount+orderData;
              if (cartItems.size() >20){
                  Toast.makeText(orderActivity.this, "订单笔数超过20，请重新下单"+cartItems.size(), Toast.LENGTH_LONG).show();
                  settlementView.setEnabled(true);
              }else if (orderTypeView.getText().toString().substring(0, 2).equals("02")){
                  if (cartItems.size() >10){
                      Toast.makeText(orderActivity.this, "换购单 订单笔数不能超过10，请重新下单", Toast.LENGTH_LONG).show();
                      settlementView.setEnabled(true);
                  }else {
                      Thread myThread = new Thread(new SendOrderTask());
                      myThread.start();
                  }

              }else{
                  Lock lock = new ReentrantLock();
                  lock.lock();
                  Thread myThread = new Thread(new SendOrderTask());
                  myThread.start();
                  lock.unlock();
              }

                orderAdapter.setShowDelete(false);

                    }

        });
    }

    public void printReceipt() {
        if (null == printerService) {
            return;
        }
        JSONObject json = new JSONObject();
        menuJson = json.toString();
        try {
            json.put("title", "Sunmi "+ getResources().getString(R.string.menus_title));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int lineWidth = "------------------------\n".length();
        String columnNames = buildHeader(lineWidth);
        MenuBean orderDetails = com.alibaba.fastjson.JSON.parseObject(menuJson, MenuBean.class);
        try {
            printerService.lineWrap(3, null);
            printerService.setAlignment(1, printCallback);
            printerService.setFontSize(30f, printCallback);
            printerService.printText("订货通购物凭条\r\n", printCallback);
            printerService.lineWrap(1, null);
            printerService.printTextWithFont("************************\n", "", 30f, null);
            printerService.setAlignment(0, null);
            printerService.printTextWithFont(getResources().getString(R.string.print_order_number)+orderId+"\n", "", 26f, null);
            printerService.printTextWithFont("订单类型："+orderTypeView.getText().toString()+"\n", "", 26f, null);
            printerService.printTextWithFont(getResources().getString(R.string.print_order_time) + formatDate(new Date()) + "\n", "", 26f, null);
            printerService.printTextWithFont(getResources().getString(R.string.print_payment_method), "", 26f, null);
            printerService.lineWrap(1, null);
            printerService.printTextWithFont("************************\n", "", 30f, null);
            printerService.printTextWithFont(columnNames + "\n", "", 26f, null);
            printerService.printTextWithFont("------------------------\n", "", 30f, null);
            printItems(orderDetails, 26, "------------------------\n", 1,lineWidth);
            printerService.setFontSize(26f, printCallback);
            printerService.printText("收款银行：兴业银行大东支行\n收款账户：6200000000000000000\n收款金额：\n\n欠款金额：\n\n欠款人：\n\n", printCallback);
            printerService.printTextWithFont("************************\n", "", 30f, null);
            printerService.setFontSize(26f, printCallback);
            printerService.printText("操作员：" + getUsername() + "\n" + "sn：" + "  " + serialNumber, printCallback);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bt2);
            printerService.printBitmap(bitmap, printCallback);
            printerService.lineWrap(10, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            printerService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printerService = PrinterService.PrinterServiceStub.asInterface(service);

        }
    };

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }

    private void bindPrinterService() {
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_header_right:
                 Toast.makeText(orderActivity.this, "打印成功",Toast.LENGTH_LONG).show();
                if (isOperator){
                    editMode = !editMode;
                    if (editMode) {
                        headerRightView.setText("完成");
                        orderAdapter.setShowDelete(false);
                    } else {
                        headerRightView.setText("编辑");
                        orderAdapter.setShowDelete(true);
                    }
                }else {
                    Toast.makeText(orderActivity.this, "您不是手持机作业员，无权改价\n可以点击返回修改订单数据",Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.ck_all:
                startActivityForResult(new Intent(orderActivity.this, orderTypeActivity.class), 10);
                break;
            case R.id.btn_back:
                finish();
            default:
                break;
        }
    }

    @Override
    public void onDelete(int position) {
        cartItems.remove(position);
        orderAdapter.notifyDataSetChanged();
        for (Person bean : cartItems) {
            remainingTotal += bean.getPrice() * bean.getCount() + bean.getPrice1() * bean.getCount1() + bean.getPrice2() * bean.getCount2();
        }
        totalAmount = new BigDecimal(remainingTotal+"");
        priceView.setText("合计:"+totalAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
        remainingTotal = 0;
    }

    private String buildHeader(int lineWidth) {
        Log.e("@@@@@", lineWidth + "=======");
        String[] columnNames = {
                getResources().getString(R.string.shop_car_goods_name),
                getResources().getString(R.string.menus_unit_price),
                getResources().getString(R.string.menus_unit_num),
                getResources().getString(R.string.shop_car_unit_money)};
        StringBuffer header = new StringBuffer();
        int firstColumnWidth = lineWidth / 3 - displayWidth(columnNames[0])-5;
        int thirdColumnWidth = lineWidth / 4 - displayWidth(columnNames[2])+3;
        header.append(columnNames[1]).append(padSpaces(firstColumnWidth)).append(columnNames[2]).append(padSpaces(thirdColumnWidth)).append(columnNames[3]);
        return header.toString();
    }

    private int displayWidth(String item) {
        String part = item.replaceAll("[\\u4e00-\\u9fa5]", "SH");
        return part.length();
    }

    private String padSpaces(int spaces) {
        String paddingString = "";
        if(spaces < 0){
            spaces = 0;
        }
        for (int i = 0; i < spaces; i++) {
            paddingString += " ";
        }
        return paddingString;
    }

    private void printItems(MenuBean orderDetails, int fontSize, String divider, int alignment,int totalWidth) throws RemoteException {
        StringBuffer lineBuilder = new StringBuffer();
        if(orderTypeView.getText().toString().substring(0,2).equals("02")) {
            // 计算每列的宽度
            int secondColumnWidth = totalWidth / 4;
            int fourthColumnWidth = totalWidth / 4;
            int itemIndex = 1;
            for (Person item : cartItems) {
                lineBuilder.setLength(0);
                String itemName = item.getPersonAddress();
                String itemNameTruncated = itemName.length() > totalWidth ? itemName.substring(0, totalWidth) : "";

                lineBuilder.append(itemIndex + " ");
                lineBuilder.append(itemName.length() > totalWidth ? itemNameTruncated : itemName);
                lineBuilder.append("\n");

                if (!(item.getPriceT() + "").equals("0.0")) {
                    lineBuilder.append("¥" + item.getPrice() + "/箱");
                    lineBuilder.append(padSpaces(secondColumnWidth - displayWidth(item.getPrice() + "") - displayWidth(item.getCount() + "") + 4));
                    lineBuilder.append(item.getCount());
                    lineBuilder.append(padSpaces(fourthColumnWidth - displayWidth(item.getPriceT() + "") + 3));
                    totalAmount = new BigDecimal(item.getPriceT()+"");
                    lineBuilder.append("¥" + totalAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    lineBuilder.append("\n");
                }

                if (!(item.getPriceT1() + "").equals("0.0")) {
                    int linkColumnWidth  = secondColumnWidth - displayWidth(item.getPrice1() + "") - displayWidth(item.getCount1() + "") + 4;
                    lineBuilder.append("¥" + item.getPrice1() + "/联");
                    lineBuilder.append(padSpaces(linkColumnWidth));
                    lineBuilder.append(item.getCount1());
                    lineBuilder.append(padSpaces(fourthColumnWidth - displayWidth(item.getPriceT1() + "")+3));
                    linkAmount = new BigDecimal(item.getPriceT1()+"");
                    lineBuilder.append("¥" + linkAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    lineBuilder.append("\n");
                }

                if (!(item.getPriceT2() + "").equals("0.0")) {
                    int itemColumnWidth= secondColumnWidth - displayWidth(item.getPrice2() + "") - displayWidth(item.getCount2() + "") + 4;
                    lineBuilder.append("¥" + item.getPrice2() + "/个");
                    lineBuilder.append(padSpaces(itemColumnWidth));
                    lineBuilder.append(item.getCount2());
                    lineBuilder.append(padSpaces(fourthColumnWidth - displayWidth(item.getPriceT2() + "")+3));
                    itemAmount2 = new BigDecimal(item.getPriceT2()+"");
                    lineBuilder.append("¥" + itemAmount2.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    lineBuilder.append("\n");
                }

                printerService.printTextWithFont(lineBuilder.toString(), "", fontSize, null);
                itemIndex++;
            }
            // 计算每列的宽度
            int secondColumnWidth1 = totalWidth / 4;
            int fourthColumnWidth1 = totalWidth / 4;
            for (Person item : cartItems) {
                lineBuilder.setLength(0);
                String itemName = item.getPersonAddress();
                String itemNameTruncated = itemName.length() > totalWidth ? itemName.substring(0, totalWidth) : "";

                lineBuilder.append(itemIndex + " ");
                lineBuilder.append(itemName.length() > totalWidth ? itemNameTruncated : itemName);
                lineBuilder.append("\n");

                if (!(item.getPriceT() + "").equals("0.0")) {
                    lineBuilder.append("¥" + item.getPrice() + "/箱");
                    lineBuilder.append(padSpaces(secondColumnWidth1 - displayWidth(item.getPrice() + "")  - displayWidth(item.getCount() + "") + 3));
                    lineBuilder.append("-" + item.getCount());
                    lineBuilder.append(padSpaces(fourthColumnWidth1 - displayWidth(item.getPriceT() + "")+3));
                    totalAmount = new BigDecimal(item.getPriceT()+"");
                    lineBuilder.append("-¥" + totalAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    lineBuilder.append("\n");
                }

                if (!(item.getPriceT1() + "").equals("0.0")) {
                    lineBuilder.append("¥" + item.getPrice1() + "/联");
                    lineBuilder.append(padSpaces(secondColumnWidth1 - displayWidth(item.getPrice1() + "") - displayWidth(item.getCount1() + "")+3));
                    lineBuilder.append("-" + item.getCount1());
                    lineBuilder.append(padSpaces(fourthColumnWidth1 - displayWidth(item.getPriceT1() + "")+2));
                    linkAmount = new BigDecimal(item.getPriceT1()+"");
                    lineBuilder.append("-¥" + linkAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    lineBuilder.append("\n");
                }

                if (!(item.getPriceT2() + "").equals("0.0")) {
                    lineBuilder.append("¥" + item.getPrice2() + "/个");
                    lineBuilder.append(padSpaces(secondColumnWidth1 - displayWidth(item.getPrice2() + "") - displayWidth(item.getCount2() + "")+3));
                    lineBuilder.append("-" + item.getCount2());
                    lineBuilder.append(padSpaces(fourthColumnWidth1 - displayWidth(item.getPriceT2() + "")+2));
                    itemAmount2 = new BigDecimal(item.getPriceT2()+"");
                    lineBuilder.append("-¥" + itemAmount2.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    lineBuilder.append("\n");
                }

                printerService.printTextWithFont(lineBuilder.toString(), "", fontSize, null);
                itemIndex++;
            }
        }  else {
            // 计算每列的宽度
            int secondColumnWidth = totalWidth / 4;
            int itemIndex = 1;
            for (Person item : cartItems) {
                lineBuilder.setLength(0);
                String itemName = item.getPersonAddress();
                String itemNameTruncated = itemName.length() > totalWidth ? itemName.substring(0, totalWidth) : "";

                lineBuilder.append(itemIndex + " ");
                lineBuilder.append(itemName.length() > totalWidth ? itemNameTruncated : itemName);
                lineBuilder.append("\n");

                if (!(item.getPriceT() + "").equals("0.0")) {
                    int thirdColumWidth = secondColumnWidth - displayWidth(item.getPrice() + "")  - displayWidth(item.getCount() + "")+4;
                    lineBuilder.append("¥" + item.getPrice() + "/箱");
                    lineBuilder.append(padSpaces(thirdColumWidth));
                    lineBuilder.append(item.getCount());
                    int numberOfPriceCharacters = (item.getPriceT()+"").length();
                    int fourthColumnWidth2 = 9 - numberOfPriceCharacters + 2;
                    boxAmount = new BigDecimal(item.getPriceT()+"");
                    if(orderTypeView.getText().toString().substring(0,2).equals("04")){
                        lineBuilder.append(padSpaces(fourthColumnWidth2));
                        lineBuilder.append("-¥" + boxAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    }else {
                        lineBuilder.append(padSpaces(fourthColumnWidth2));
                        lineBuilder.append("¥" + boxAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    }
                    lineBuilder.append("\n");
                }

                if (!(item.getPriceT1() + "").equals("0.0")) {
                    int thirdColumWidth = secondColumnWidth - displayWidth(item.getPrice1() + "")  - displayWidth(item.getCount1() + "")+4;
                    lineBuilder.append("¥" + item.getPrice1() + "/联");
                    lineBuilder.append(padSpaces(thirdColumWidth));
                    lineBuilder.append(item.getCount1());
                    linkAmount = new BigDecimal(item.getPriceT1()+"");
                    int numberOfPriceCharacters = secondColumnWidth - displayWidth(item.getPriceT1() + "")+5;
                    if(orderTypeView.getText().toString().substring(0,2).equals("04")){
                        lineBuilder.append(padSpaces(numberOfPriceCharacters));
                        lineBuilder.append("-¥" + linkAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    }else {
                        lineBuilder.append(padSpaces(numberOfPriceCharacters));
                        lineBuilder.append("¥" + linkAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    }
                    lineBuilder.append("\n");
                }

                if (!(item.getPriceT2() + "").equals("0.0")) {
                    int thirdColumWidth = secondColumnWidth-displayWidth(item.getPrice2() + "")-displayWidth(item.getCount2() + "")+4;
                    lineBuilder.append("¥" + item.getPrice2() + "/个");
                    lineBuilder.append(padSpaces(thirdColumWidth));
                    lineBuilder.append(item.getCount2());
                    itemAmount2 = new BigDecimal(item.getPriceT2()+"");
                    int numberOfPriceCharacter = secondColumnWidth-displayWidth(item.getPriceT2()+"")-1;
                    if(orderTypeView.getText().toString().substring(0,2).equals("04")) {
                        lineBuilder.append(padSpaces(numberOfPriceCharacter));
                        lineBuilder.append("-¥" + itemAmount2.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    }else {
                        lineBuilder.append(padSpaces(numberOfPriceCharacter+1));
                        lineBuilder.append("¥" + itemAmount2.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
                    }
                    lineBuilder.append("\n");
                }

                printerService.printTextWithFont(lineBuilder.toString(), "", fontSize, null);
                itemIndex++;
            }
        }

        printerService.printTextWithFont(divider, "", 30f, null);
        String paymentMode = getResources().getString(R.string.print_total_payment);
        lineBuilder.setLength(0);
        lineBuilder.append(paymentMode);
        int formattedPaymentAmount = 14-priceView.getText().toString().length()+4;
        lineBuilder.append(padSpaces(formattedPaymentAmount));
        if(orderTypeView.getText().toString().substring(0,2).equals("02")) {
            lineBuilder.append(getResources().getString(R.string.units_money_units)+"0");
        }else if(orderTypeView.getText().toString().substring(0,2).equals("04")) {
            lineBuilder.append(" -"+getResources().getString(R.string.units_money_units)+totalAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
        }else {
            lineBuilder.append(getResources().getString(R.string.units_money_units)+totalAmount.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
        }
        printerService.printTextWithFont(lineBuilder.toString() + "\n", "", fontSize, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 11) {
            if (requestCode == 10) {
                String selectedType = data.getStringExtra("seledtedColor");
                if (!selectedType.isEmpty()) {
                    orderTypeView.setText(selectedType);
                }
            }
        }
    }

    public class SendOrderTask implements Runnable{

        @Override
        public synchronized void run(){
            try {
                socket = new Socket(SERVER_HOST, SERVER_PORT);
                socket.setSoTimeout(60000);
                socketWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),"GBK")), true);
                socketWriter.println(orderRequest);
                final InputStream socketInput = socket.getInputStream();
                final StringBuffer orderResponse = new StringBuffer();
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while((len = socketInput.read(buffer, total, buffer.length - total)) != -1){
                    total += len;
                    if (!isWholeReply(buffer, total)) {
                        continue;
                    }
                    orderResponse.append(new String(buffer,0,total,"gb2312"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            responseCode = orderResponse.substring(14, 16);
                            if(responseCode.equals("00")){
                                  setOrder(true);
                                  orderId = orderResponse.substring(16, 22);
                                  printReceipt();
                                   Intent intent =new Intent(orderActivity.this,orderSuccess.class);
                                if(orderTypeView.getText().toString().substring(0,2).equals("04")){
                                    intent.putExtra("ssss", "-¥"+priceView.getText().toString().substring(3));
                                }else if(orderTypeView.getText().toString().substring(0,2).equals("02")){
                                    intent.putExtra("ssss", "¥"+0);
                                }else{
                                   intent.putExtra("ssss", "¥"+priceView.getText().toString().substring(3));
                                 }
                                   intent.putExtra("orderID",orderId);
                                   intent.putExtra("sn",serialNumber);
                                   intent.putExtra("Date",formatDate(new Date()));
                                   intent.putExtra("ckAll",orderTypeView.getText().toString());
                                   intent.putExtra("listdetail1",(Serializable) cartItems);
                                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   startActivity(intent);
                                   finish();
                            }else if(responseCode.equals("01")){
                                Toast.makeText(getApplicationContext(), "订单发送失败", Toast.LENGTH_LONG).show();
                                settlementView.setEnabled(true);
                                responseCode = null;
                            }else{
                                Toast.makeText(getApplicationContext(), "请求失败，发生未知错误，请重新登录"+responseCode, Toast.LENGTH_LONG).show();
                                settlementView.setEnabled(true);
                            }
                            try {
                                socketInput.close();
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
                requestFailed(socket, "订单发送失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        settlementView.setEnabled(true);
                    }
                });
            }
        }
    }

    @Override
    public void applyFullscreen() {
        setTranslucentStatusBar();
        setContentFitsSystemWindows(false);
    }
}
