package com.example.administrator.sockety;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.administrator.sockety.util.AndroidSocket;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class orderSite extends AndroidSocket{
    EditText countEdit,codeEdit,unitPriceEdit,discountEdit;
    String shopId,statusCode,requestBody;
    Button backButton,confirmButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_site);
        applyFullscreen();
        shopId = getSerialNumber();
        if (shopId==null||shopId.length()!=13){
            shopId = "0000000000000";
        }
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(orderSite.this,ShoppingCartActivity1.class);
                startActivity(intent);
                orderSite.this.finish();
            }


        });

       codeEdit = findViewById(R.id.TextView);
        codeEdit.setCursorVisible(false);
        codeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEdit.setCursorVisible(true);
            }
        });
       countEdit = findViewById(R.id.TextView1);
       unitPriceEdit = findViewById(R.id.TextView2);
       discountEdit = findViewById(R.id.TextView3);
        if (!getOrderId().isEmpty()){
            codeEdit.setText(getOrderId());
        }
        if (!getPrice().isEmpty()){
            countEdit.setText(getPrice());
        }
        if (!getPrice1().isEmpty()){
            unitPriceEdit.setText(getPrice1());
        }
        if (!getPrice2().isEmpty()){
            discountEdit.setText(getPrice2());
        }
        confirmButton = findViewById(R.id.btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBody = shopId+getAgentId().substring(11, 13)+getShopIdName().substring(0, 13)+padRightString(codeEdit.getText().toString(),10)+
                        padRightString(countEdit.getText().toString(),6)+padRightString(unitPriceEdit.getText().toString(),6)+ padRightString(discountEdit.getText().toString(),6);
                new Thread(new PriceChangeTask()).start();
            }
        });
    }

    @Override
    public void applyFullscreen() {
        setTranslucentStatusBar();
        setContentFitsSystemWindows(false);
    }


    public class PriceChangeTask implements Runnable {
        //每次改价各用自己的连接
        private PrintWriter writer;
        Socket socket;

        @Override
        public void run() {
            String messageSend = "0066"+"\u0006111110014"+requestBody;

            try {
                socket = new Socket(SERVER_HOST, SERVER_PORT);
                socket.setSoTimeout(60000);

                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK")), true);
                writer.println(messageSend);

                InputStream input = socket.getInputStream();
                StringBuffer response = new StringBuffer();
                int length;
                byte[] buffer = new byte[1024];
                int total = 0;
                while ((length = input.read(buffer, total, buffer.length - total)) != -1) {
                    total += length;
                    if (!isWholeReply(buffer, total)) {
                        continue;
                    }
                    response.append(new String(buffer, 0, total, "gb2312"));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusCode = response.substring(14,16);
                            if (statusCode.equals("00")){
                                Toast.makeText(getApplicationContext(),"改价成功",Toast.LENGTH_LONG).show();
                                setGoodsListSaved(false);
                            }else if (statusCode.equals("01")){

                                Toast.makeText(getApplicationContext(),"改价失败",Toast.LENGTH_LONG).show();
                                statusCode = null;
                            }else {
                                Toast.makeText(getApplicationContext(),"请求失败，发生未知错误",Toast.LENGTH_LONG).show();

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
                requestFailed(socket, "请求失败，发生未知错误");
            }
        }

    }
}
