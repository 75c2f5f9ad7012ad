/*
 * Shows a finished order and prints it as a receipt through a bound printer service. onCreate
 * copies the order fields and item list from the launching Intent and starts binding the service.
 * It hides the print button unless the serial number has exactly 13 characters. printReceipt sends
 * a fixed sequence to the printer: title, order details, the column header from buildColumnHeader,
 * item rows from printPersonItems, footer, operator line and image. printerService is set and
 * cleared only by printerConnection, and printing returns early while it is null. Column layout
 * depends on displayWidth counting each CJK ideograph as two columns and on padSpaces turning
 * negative counts into no padding.
 */
package com.example.administrator.sockety;

import printer.service.aidl.PrinterCallback;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.administrator.sockety.bean.MenuBean;
import com.example.administrator.sockety.bean.Person;
import com.example.administrator.sockety.util.AndroidSocket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class orderSuccess extends AndroidSocket {

    /**
     * The final setSystemUiVisibility call replaces any visibility flags set earlier, so only
     * light status-bar icons and layout-behind-status-bar remain in effect.
     */
    @Override
    public void applyFullscreen() {
        setTranslucentStatusBar();
        setContentFitsSystemWindows(false);
    getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    Button printButton;
    TextView shopTitleView;
    TextView detailText;
    Button finishButton;
    /**
     * Replaced in onCreate by the "listdetail1" extra, so this initial empty list is only a
     * placeholder before that assignment.
     */
    List<Person> persons = new ArrayList<Person>();
    /**
     * Hold the amount of the row most recently formatted. They are overwritten for every row and
     * only feed the text being built at that moment.
     */
    BigDecimal lianAmount;
    BigDecimal boxAmount;
    BigDecimal boxAmountAlt;
    BigDecimal piecewiseAmount;

    /**
     * Copied from Intent extras in onCreate and read while printing. The first two characters of
     * orderType choose the row and total layout.
     */
    String orderId;
    String serialNumber;
    String orderDate;
    String orderType;
    String totalText;
    int nameSpacing;


    /**
     * Binding starts before the views are set up, but the connection arrives asynchronously, so
     * printerService can still be null when the print button is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        applyFullscreen();
        bindPrinterService();
        // Unchecked cast of the serialized extra; every item loop in printPersonItems iterates
        // this list.
        persons = (List<Person>) getIntent().getSerializableExtra("listdetail1");

        shopTitleView = (TextView) findViewById(R.id.text1);
        detailText = (TextView) findViewById(R.id.text11);

        finishButton = (Button) findViewById(R.id.btn);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        printButton = (Button) findViewById(R.id.btn1);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Feeds three blank lines before the receipt. The guard is needed because the
                    // service may not be connected yet, and printReceipt then returns without
                    // printing.
                    if (printerService != null) {
                        printerService.lineWrap(3, null);
                    }
                    printReceipt();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });


        Intent intent = getIntent();
        totalText=intent.getStringExtra("ssss");
        orderId=intent.getStringExtra("orderID");
        serialNumber=intent.getStringExtra("sn");
        orderDate=intent.getStringExtra("Date");
        orderType=intent.getStringExtra("ckAll");

        // Drops the first 13 characters of the shop id name and appends the shop suffix for the
        // title.
        shopTitleView.setText(getShopIdName().substring(13)+"店");
        detailText.setText(totalText);
        // Printing is offered only for a 13-character serial number; for example, null or a
        // 12-character value hides the button.
        if(serialNumber==null||serialNumber.length()!=13){
            printButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call made from onCreate.
        unbindService(printerConnection);
        super.onDestroy();
    }

/**
 * The package and action address the printer service directly. BIND_AUTO_CREATE starts the service
 * if it is not already running.
 */
private void bindPrinterService(){
    Intent intent=new Intent();
    intent.setPackage("woyou.aidlservice.jiuiv5");
    intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
    bindService(intent,printerConnection, Context.BIND_AUTO_CREATE);
}
   /**
    * Only this connection writes printerService. A disconnect sets it to null, so later taps on
    * print do nothing until the service reconnects.
    */
   private ServiceConnection printerConnection=new ServiceConnection() {
       @Override
       public void onServiceDisconnected(ComponentName componentName) {
           printerService=null;
       }

       @Override
       public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
           printerService=PrinterService.PrinterServiceStub.asInterface(iBinder);
       }
   };
private  String menuJson;
    /**
     * Runs on the UI thread from the print button's click handler, after that handler's own three
     * line feeds.
     */
    public void printReceipt() {
        if (printerService == null) {
            return;
        }
        JSONObject order = new JSONObject();
        try {
            order.put("title", "Sunmi "
                    + getResources().getString(R.string.menus_title));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 24 dashes plus a newline give a length of 25. That 25 is the line width passed to
        // buildColumnHeader and printPersonItems for all column arithmetic.
        final String dividingLine = "------------------------\n";
        int length=dividingLine.length();
        String colHeader=buildColumnHeader(length);
        MenuBean mb = JSON.parseObject(menuJson, MenuBean.class);
        try {

             printerService.lineWrap(3, null);




            // Alignment 1 is used for the large title; alignment 0 is restored below for the
            // left-aligned body lines.
            printerService.setAlignment(1, printCallback);
            printerService.setFontSize(30.0F, printCallback);
            printerService.printText("订货通购物凭条\r\n", printCallback);

            // 打印正文,打印文字可以自己定制字体大小
            printerService.lineWrap(1, null);
           // 加入打印内容的边框，头部
            printerService.printTextWithFont("************************\n",
                    "", 30, null);

            printerService.setAlignment(0, null);
            printerService.printTextWithFont(getResources().getString(R.string.print_order_number)
                            + orderId + "\n", "", 26, null);

            printerService.printTextWithFont("订单类型：" + orderType + "\n", "", 26, null);
            printerService.printTextWithFont(getResources().getString(R.string.print_order_time)
                            + orderDate + "\n", "", 26, null);
            printerService
                    .printTextWithFont(getResources().getString(R.string.print_payment_method), "", 26, null);
            printerService.lineWrap(1, null);
            // 加入打印内容的边框中间线
            printerService.printTextWithFont("************************\n",
                    "", 30, null);

            // 加入打印内容项的标题，加固在边框内，内容为标题
            printerService.printTextWithFont(colHeader + "\n", "", 26, null);
            // 加入打印标题下的边框线
            printerService.printTextWithFont(dividingLine,
                    "", 30, null);

            // Item rows use font size 26 and the 25-column width derived from dividingLine.
            printPersonItems(mb, 26, dividingLine, 1,length);

            // printText uses the font size currently set on the printer, unlike printTextWithFont,
            // which takes its size per call, so the size is set again here.
            printerService.setFontSize(26.0F, printCallback);

            // 加入打印表尾内容的文字
            printerService.printText("收款银行：兴业银行大东支行\n收款账户：620000000000000000\n收款金额：\n\n欠款金额：\n\n欠款人：\n\n", printCallback);
            // 加入打印表尾的边框线, 尾部

            printerService.printTextWithFont("************************\n",
                    "", 30, null);
            // 打印签名
            printerService.setFontSize(26.0F, printCallback);
            printerService.printText(
                    "操作员：" + getUsername() + "\n" + "sn：  " + serialNumber,
                    printCallback);

            // 打印图片,从资源文件中读取
            Bitmap companyBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.bt2);
            // The image goes after the operator and serial line, then ten line feeds push the
            // printout out of the printer.
            printerService.printBitmap(companyBitmap, printCallback);
            printerService.lineWrap(10, null);


        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 打印内容项到指定格式模板中
    private void printPersonItems(MenuBean mb, int fontSize, final String dividingLine, int choices,int lineWidth) throws RemoteException {

        // One buffer is reused for every item; setLength(0) clears the previous item's text before
        // the next item is built.
        StringBuffer contentBuffer = new StringBuffer();
        String printedName;
        // The row counter is shared by both "02" loops, so with three items the positive rows are
        // numbered 1 to 3 and the negated rows 4 to 6.
        int i = 1;


        // 类型02：先打印正数行，再以负数打印同样的行，序号连续
        if((orderType.substring(0,2)).equals("02")){
        for (
        Person person: persons) {
            contentBuffer.setLength(0);

            String itemName=person.getPersonAddress();
            String truncatedName=null;
            // Truncation counts characters, not display columns, so a 25-character name of
            // ideographs still occupies 50 columns.
            if(itemName.length()>lineWidth){
                truncatedName=itemName.substring(0,lineWidth);
            }
            printedName = truncatedName == null ? itemName : truncatedName;
            nameSpacing = lineWidth / 3 - displayWidth(printedName) + 1;
            // With lineWidth 25, priceRun is 25 / 4 = 6.
            int priceRun = lineWidth / 4;
            // Gap between unit price and count. For example, price "12.5" (width 4) and count "3"
            // (width 1) give 6 - 4 - 1 + 4 = 5 spaces.
            int num = priceRun - displayWidth(person.getPrice() + "")
                    - displayWidth(person.getCount() + "") + 4;
            contentBuffer.append(i + " ");
            contentBuffer.append(printedName);
            contentBuffer.append("\n");
            // A unit row (box, then 联, then 个) is added only when its total, converted to a
            // string, differs from "0.0".
            if (!(person.getPriceT() + "").equals("0.0")) {
                contentBuffer.append("¥" + person.getPrice() + "/箱");

                contentBuffer.append(padSpaces(num));

                contentBuffer.append(person.getCount());
                // Pads before the amount. For a total of "37.5", 6 - 4 + 3 = 5 spaces.
                contentBuffer.append(padSpaces(priceRun - displayWidth(person.getPriceT() + "") + 3));
                boxAmount = new BigDecimal(person.getPriceT() + "");
                // Rounds half-up to two decimals, then prints as a double, so 37.5 prints as
                // "37.5" and 12.345 as "12.35".
                contentBuffer.append("¥" + boxAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                contentBuffer.append("\n");
            }

            if (!(person.getPriceT1() + "").equals("0.0")) {
                num = priceRun - displayWidth(person.getPrice1() + "")
                        - displayWidth(person.getCount1() + "") + 4;
                contentBuffer.append("¥" + person.getPrice1() + "/联");
                contentBuffer.append(padSpaces(num));
                contentBuffer.append(person.getCount1());
                contentBuffer.append(padSpaces(priceRun - displayWidth(person.getPriceT1() + "") + 3));
                lianAmount = new BigDecimal(person.getPriceT1() + "");
                contentBuffer.append("¥" + lianAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                contentBuffer.append("\n");
            }

            if (!(person.getPriceT2() + "").equals("0.0")) {
                num = priceRun - displayWidth(person.getPrice2() + "")
                        - displayWidth(person.getCount2() + "") + 4;
                contentBuffer.append("¥" + person.getPrice2() + "/个");
                contentBuffer.append(padSpaces(num));
                contentBuffer.append(person.getCount2());
                contentBuffer.append(padSpaces(priceRun - displayWidth(person.getPriceT2() + "") + 3));
                piecewiseAmount= new BigDecimal(person.getPriceT2() + "");
                contentBuffer.append("¥" + piecewiseAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                contentBuffer.append("\n");
            }

            printerService.printTextWithFont(contentBuffer.toString(),
                    "", fontSize, null);

            i++;
        }
        // Prints the same items again with "-" before the counts and amounts. The padding shrinks
        // by one column to leave room for each sign.
        for (
        Person person: persons) {
            contentBuffer.setLength(0);

            String itemName=person.getPersonAddress();
            String truncatedName=null;
            if(itemName.length()>lineWidth){
                truncatedName=itemName.substring(0,lineWidth);
            }
            printedName = truncatedName == null ? itemName : truncatedName;
            nameSpacing = lineWidth / 3 - displayWidth(printedName) + 1;
            int priceRun = lineWidth / 4;
            contentBuffer.append(i + " ");
            contentBuffer.append(printedName);
            contentBuffer.append("\n");
            if (!(person.getPriceT() + "").equals("0.0")) {
                int num = priceRun - displayWidth(person.getPrice() + "")
                        - displayWidth(person.getCount() + "") + 3;
                contentBuffer.append("¥" + person.getPrice() + "/箱");
                contentBuffer.append(padSpaces(num));
                contentBuffer.append("-" + person.getCount());
                num = priceRun - displayWidth(person.getPriceT() + "") + 3;

                contentBuffer.append(padSpaces(num));
                boxAmount = new BigDecimal(person.getPriceT() + "");
                contentBuffer.append("-¥" + boxAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                contentBuffer.append("\n");
            }

            if (!(person.getPriceT1() + "").equals("0.0")) {
                int num = priceRun - displayWidth(person.getPrice1() + "")
                        - displayWidth(person.getCount1() + "") + 3;
                contentBuffer.append("¥" + person.getPrice1() + "/联");
                contentBuffer.append(padSpaces(num));
                contentBuffer.append("-" + person.getCount1());

                // One column less than the box row's amount padding.
                num = priceRun - displayWidth(person.getPriceT1() + "")+2;

                contentBuffer.append(padSpaces(num));
                lianAmount = new BigDecimal(person.getPriceT1() + "");
                contentBuffer.append("-¥" + lianAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                contentBuffer.append("\n");
            }

            if (!(person.getPriceT2() + "").equals("0.0")) {
                int num = priceRun - displayWidth(person.getPrice2() + "")
                        - displayWidth(person.getCount2() + "") + 3;
                contentBuffer.append("¥" + person.getPrice2() + "/个");
                contentBuffer.append(padSpaces(num));
                contentBuffer.append("-" + person.getCount2());

                num = priceRun - displayWidth(person.getPriceT2() + "")+2;

                contentBuffer.append(padSpaces(num));
                piecewiseAmount= new BigDecimal(person.getPriceT2() + "");
                contentBuffer.append("-¥" + piecewiseAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                contentBuffer.append("\n");
            }

            printerService.printTextWithFont(contentBuffer.toString(),
                    "", fontSize, null);

            i++;
        }
        }else{


        // Layout for every order type other than "02": each item is printed once. Type "04"
        // negates the amounts.
        for (
        Person person: persons) { contentBuffer.setLength(0);

            String itemName=person.getPersonAddress();

            String truncatedName=null;
            if(itemName.length()>lineWidth){
                truncatedName=itemName.substring(0,lineWidth);
            }
            printedName = truncatedName == null ? itemName : truncatedName;
            nameSpacing = lineWidth / 3 - displayWidth(printedName) + 1;
            int priceRun = lineWidth / 4;
            contentBuffer.append(i + " ");
            contentBuffer.append(printedName);
            contentBuffer.append("\n");
            if (!(person.getPriceT() + "").equals("0.0")) {
                int num = priceRun - displayWidth(person.getPrice() + "")
                        - displayWidth(person.getCount() + "") + 4;


                contentBuffer.append("¥" + person.getPrice() + "/箱");
                contentBuffer.append(padSpaces(num));
                contentBuffer.append(person.getCount());
                // The box amount is padded against a fixed 9 and the raw string length rather than
                // priceRun. For example, "37.5" gives 9 - 4 + 2 = 7 spaces.
                num = 9 - (person.getPriceT() + "").length() + 2;
                boxAmountAlt = new BigDecimal(person.getPriceT() + "");
                // Both branches use the same padding; "04" differs only by the "-" before "¥".
                if((orderType.substring(0,2)).equals("04")){
                    contentBuffer.append(padSpaces(num));
                    contentBuffer.append("-¥" + boxAmountAlt.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                }else{
                    contentBuffer.append(padSpaces(num));
                    contentBuffer.append("¥" + boxAmountAlt.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                }
                contentBuffer.append("\n");
            }

            if (!(person.getPriceT1() + "").equals("0.0")) {
                int num = priceRun - displayWidth(person.getPrice1() + "")
                        - displayWidth(person.getCount1() + "") + 4;


                contentBuffer.append("¥" + person.getPrice1() + "/联");
                contentBuffer.append(padSpaces(num));
                contentBuffer.append(person.getCount1());
                lianAmount = new BigDecimal(person.getPriceT1() + "");
                // For example, "37.5" gives 6 - 4 + 5 = 7 spaces, matching the box row's padding
                // for the same amount.
                num = priceRun - displayWidth(person.getPriceT1() + "") + 5;
                if((orderType.substring(0,2)).equals("04")){
                    contentBuffer.append(padSpaces(num));
                    contentBuffer.append("-¥" + lianAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                }else{
                    contentBuffer.append(padSpaces(num));
                    contentBuffer.append("¥" + lianAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                }
                contentBuffer.append("\n");
            }

            if (!(person.getPriceT2() + "").equals("0.0")) {
                int num = priceRun - displayWidth(person.getPrice2() + "")
                        - displayWidth(person.getCount2() + "") + 4;


                contentBuffer.append("¥" + person.getPrice2() + "/个");
                contentBuffer.append(padSpaces(num));
                contentBuffer.append(person.getCount2());
                piecewiseAmount= new BigDecimal(person.getPriceT2() + "");
                if((orderType.substring(0,2)).equals("04")){
                    // For "04" the padding is one space shorter to make room for the leading "-".
                    contentBuffer.append(padSpaces(priceRun - displayWidth(person.getPriceT2() + "") - 1));
                    contentBuffer.append("-¥" + piecewiseAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                }else{
                    contentBuffer.append(padSpaces(priceRun - displayWidth(person.getPriceT2() + "")));
                    contentBuffer.append("¥" + piecewiseAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                }
                contentBuffer.append("\n");
            }
            printerService.printTextWithFont(contentBuffer.toString(),
                    "", fontSize, null);
            i++;
    } }

        // Closes the item block with the divider at size 30 before the total line.
        printerService.printTextWithFont(dividingLine, "", 30, null);
        // 打印合计项
        String total = getResources().getString(R.string.print_total_payment);
        contentBuffer.setLength(0);
        contentBuffer.append(total);
        // Pads the total label by 18 minus the total's length. For example, "128.00" gives 14 - 6
        // + 4 = 12 spaces.
        int num = 14 - totalText.length() + 4;
        contentBuffer.append(padSpaces(num));
         // 按订单类型前两位决定合计金额的显示方式
        if((orderType.substring(0,2)).equals("02")){
            contentBuffer.append(getResources().getString(R.string.units_money_units)+0);
        }else
        {
            if((orderType.substring(0,2)).equals("04"))
        {
            contentBuffer.append("-"+totalText);
        }else{
            contentBuffer.append(totalText);
        }}

        printerService.printTextWithFont(contentBuffer.toString() + "\n", "", fontSize, null);
    }


    // 返回避免总长度的列标题
    private String buildColumnHeader(int lineWidth) {
        Log.e("@@@@@", lineWidth+"=======");
        String s1 = getResources().getString(R.string.shop_car_goods_name);
        String s2 = getResources().getString(R.string.menus_unit_price);
        String s3 = getResources().getString(R.string.menus_unit_num);
        String s4 = getResources().getString(R.string.shop_car_unit_money);

        StringBuffer buffer = new StringBuffer();


        // s1 only sizes the first gap; the header text itself starts with s2. For example, if s1
        // is two ideographs (width 4), the gap is 25 / 3 - 4 - 5 = -1, which padSpaces turns into
        // no spaces.
        int spaceNum = lineWidth / 3 - displayWidth(s1)- 5;
        buffer.append(s2);
        buffer.append(padSpaces(spaceNum));
        // Gap after the count label: 25 / 4 - width(s3) + 3. For a two-ideograph label, 6 - 4 + 3
        // = 5 spaces.
        spaceNum = lineWidth / 4 - displayWidth(s3) + 3;

        buffer.append(s3);
        buffer.append(padSpaces(spaceNum));
        buffer.append(s4);

        return buffer.toString();
    }

    // 字符串显示时所占宽度，适用于大部分情况
    private int displayWidth(String string) {
        // Each character in U+4E00 to U+9FA5 is replaced by two characters, so it counts as two
        // columns. For example, "商品" measures 4 and "ab" measures 2. Other full-width symbols
        // count as one.
        String chinaRegex = "[\\u4e00-\\u9fa5]";
        String newString = string.replaceAll(chinaRegex, "SH");
        return newString.length();
    }

    // 返回指定空格个数的字符串
    private String padSpaces(int num) {
        String string = "";
        int i = 0;
        // Negative counts are clamped, so a column that overflows gets no padding instead of
        // failing; zero also returns an empty string.
        if(num<0){
            num=0;
        }
        while ((i < num)) {
            string += " ";
            i++;
        }
        return string;
    }

    /**
     * Null until printerConnection reports a connection, and null again after a disconnect.
     */
    private PrinterService printerService;

    /**
     * Only calls passed printCallback report here, so one receipt can raise several toasts.
     * Results arrive off the UI thread, which is why the toast is posted through runOnUiThread;
     * code 0 counts as success.
     */
    PrinterCallback printCallback = new PrinterCallback.PrinterCallbackStub() {

        @Override
        public void onPrintResult(final int code, String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(code==0){
                    Toast.makeText(orderSuccess.this, "打印成功", Toast.LENGTH_LONG).show();
                    } else{
                        Toast.makeText(orderSuccess.this, "打印失败", Toast.LENGTH_LONG).show();
                }}
            });
        }
        // Returned strings, raised exceptions and run results are ignored.
        @Override
        public void onReturnString(String msg) {
        }

        @Override
        public void onRaiseException(int code, String msg) {
        }

        @Override
        public void onRunResult(boolean done) {
        }
    };
}
