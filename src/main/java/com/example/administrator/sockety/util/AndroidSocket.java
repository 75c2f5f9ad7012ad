/*
 * Base activity every screen extends. It bundles full-screen status bar setup and a blocking
 * request-reply exchange with the business server over TCP. It also offers typed getters and
 * setters over the private userinfo preferences, plus helpers for GBK padding, hex text,
 * timestamps and a serialized cart file. requestServer blocks on network I/O, so it must not run
 * on the main thread; callers post UI work back with runOnUiThread, as requestFailed does. Every
 * preference setter commits synchronously.
 */
package com.example.administrator.sockety.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.administrator.sockety.bean.ShoppingCartBean;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 所有界面的基类：状态栏、服务器请求、本地保存的用户信息和报文工具
 */
public class AndroidSocket extends AppCompatActivity {

    //业务服务器地址，可由系统属性 sockety.server 指定
    public static final String SERVER_HOST = System.getProperty("sockety.server", "203.0.113.10");
    public static final int SERVER_PORT = 18001;

    /**
     * Cached first child of android.R.id.content, filled lazily by setContentFitsSystemWindows; it
     * stays null until that method has run after a layout was set.
     */
    public View contentView;

    public void setTranslucentStatusBar() {
        // On 5.0 and up the bar becomes fully transparent while the layout extends beneath it; on
        // 4.4 only the translucent flag is available; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets steady when system bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void applyFullscreen() {
        setTranslucentStatusBar();
        // Turned off so the content draws behind the transparent bar; setContentView must have run
        // first, or the first-child lookup finds nothing.
        setContentFitsSystemWindows(false);
    }

    public void setContentFitsSystemWindows(boolean fitSystemWindows) {
        if (contentView == null) {
            // Looked up only once, so later calls after switching to another layout still act on
            // the first child found.
            contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        contentView.setFitsSystemWindows(fitSystemWindows);
    }

    /**
     * 发送一条请求报文并读取应答；应答前4位为其后的字节数，读满即止（服务器不主动断开）
     */
    public StringBuffer requestServer(String message) {
        StringBuffer reply = new StringBuffer();
        try {
            Socket socket = new Socket(SERVER_HOST, SERVER_PORT);
            // A single read that waits longer than 60 seconds throws SocketTimeoutException, an
            // IOException, which ends the exchange with an empty reply.
            socket.setSoTimeout(60000);
            // Autoflush on println sends the message immediately, GBK-encoded and followed by a
            // line separator.
            PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK")), true);
            writer.println(message);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) != -1) {
                received.write(buffer, 0, size);
                // Checked after every chunk so the loop stops as soon as the declared length has
                // arrived instead of waiting for end of stream. Example: after 0012 plus 8 more
                // bytes, 12 bytes is fewer than 16, so reading continues.
                if (isWholeReply(received.toByteArray(), received.size())) {
                    break;
                }
            }
            // The buffer is decoded in one pass, so a GBK character split across two reads still
            // decodes correctly.
            reply.append(new String(received.toByteArray(), "GBK"));
            socket.close();
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return reply;
    }

    //应答前4位为其后的字节数：已读到的length字节是否已是整个应答
    public static boolean isWholeReply(byte[] bytes, int length) {
        // Example: prefix 0027 means 27 bytes follow, so the reply is whole once 31 bytes are
        // read, and any extra bytes also count as whole. The prefix is decoded with the platform
        // charset and parsed as decimal, so a non-numeric prefix throws NumberFormatException.
        return length >= 4 && length >= 4 + Integer.parseInt(new String(bytes, 0, 4));
    }

    //请求未完成：关闭连接并提示
    public void requestFailed(Socket socket, final String message) {
        // The socket is closed on the calling thread; only the toast is posted to the main thread,
        // since a Toast needs a looper thread.
        closeQuietly(socket);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Accepts null, so callers can pass a socket whose construction failed; a close error is
     * printed, not rethrown.
     */
    public static void closeQuietly(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same file name and mode that Login opens directly, so values written here and there are
     * shared.
     */
    private SharedPreferences userInfo() {
        return getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        // commit writes synchronously and returns once the file is saved, so a read right
        // afterwards sees the new value.
        userInfo().edit().putString(key, value).commit();
    }

    private void putBoolean(String key, boolean value) {
        userInfo().edit().putBoolean(key, value).commit();
    }

    public String getUsername() {
        return userInfo().getString("USERNAME", "");
    }

    public String getAgentId() {
        // Returns this fixed 13-character id until setAgentId stores another one.
        return userInfo().getString("AGENTID", "0000000000001");
    }

    public void setAgentId(String agentId) {
        putString("AGENTID", agentId);
    }

    //当前店铺：13位店铺id后接店铺名称
    public String getShopIdName() {
        return userInfo().getString("SHOPIDNAME", "");
    }

    public void setShopIdName(String shopId, String name) {
        // No separator is added: id 0000000000002 and name Shop A are stored as 0000000000002Shop
        // A.
        putString("SHOPIDNAME", shopId + name);
    }

    public void setShopId(String shopId) {
        putString("SHOPID", shopId);
    }

    public void setShopListSaved(boolean flag) {
        putBoolean("x", flag);
    }

    //商品列表已全部缓存
    public boolean isGoodsListSaved() {
        return userInfo().getBoolean("n", false);
    }

    public void setGoodsListSaved(boolean flag) {
        putBoolean("n", flag);
    }

    //订单已提交，购物车需清空
    public boolean isOrder() {
        return userInfo().getBoolean("ORDER", false);
    }

    public void setOrder(boolean order) {
        putBoolean("ORDER", order);
    }

    public String getOrderId() {
        return userInfo().getString("ORDERID", "");
    }

    public void setOrderId(String orderId) {
        putString("ORDERID", orderId);
    }

    public String getPrice() {
        return userInfo().getString("PRICE", "");
    }

    public void setPrice(String price) {
        putString("PRICE", price);
    }

    public String getPrice1() {
        return userInfo().getString("PRICE1", "");
    }

    public void setPrice1(String price) {
        putString("PRICE1", price);
    }

    public String getPrice2() {
        return userInfo().getString("PRICE2", "");
    }

    public void setPrice2(String price) {
        putString("PRICE2", price);
    }

    //设备序列号，读取失败为null
    public String getSerialNumber() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // Read through reflection because SystemProperties is a hidden platform class; any
            // failure, such as a missing method or a security error, lands in the catch and yields
            // null.
            return (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            return null;
        }
    }

    public String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both lead to the empty string below.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        // Only GPRS, EDGE, CDMA, 1xRTT and iDEN count as 2G, and only LTE as 4G; every other
        // mobile subtype, including unknown ones, is reported as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "3G";
        }
    }

    /**
     * Returns null rather than an empty list when the file is absent or cannot be read or cast, so
     * callers must check for null before iterating.
     */
    public List<ShoppingCartBean> loadCartItems() {
        List<ShoppingCartBean> items = null;
        File file = new File(getFilesDir(), "cartlist.txt");
        if (file.exists()) {
            try {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
                items = (List<ShoppingCartBean>) ois.readObject();
                ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    public void saveCartItems(List<ShoppingCartBean> items) {
        try {
            // Overwrites the whole file each time; the list and every element must be
            // Serializable, or writeObject throws NotSerializableException, an IOException that is
            // only printed.
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(getFilesDir(), "cartlist.txt")));
            oos.writeObject(items);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String currentTimestamp() {
        // Gives 14 digits from year to second with no separators, in the default time zone; a new
        // formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    public String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    //右补空格至指定长度
    public String padRightString(String text, int length) {
        // Text already at or past length is returned unchanged, not truncated; null text throws.
        StringBuilder builder = new StringBuilder(text);
        while (builder.length() < length) {
            builder.append(' ');
        }
        return builder.toString();
    }

    //截取或右补空格至指定字节数，按GBK返回字符串
    public String padRightBytes(byte[] bytes, int length) throws UnsupportedEncodingException {
        // Unlike padRightString, this truncates, even when that splits a two-byte GBK character.
        // Example: 3 input bytes with length 5 give those 3 bytes followed by 2 spaces.
        byte[] padded = new byte[length];
        for (int i = 0; i < length; i++) {
            padded[i] = i < bytes.length ? bytes[i] : (byte) ' ';
        }
        return new String(padded, "GBK");
    }

    public static byte[] copyBytes(byte[] src, int start, int length) {
        byte[] dest = new byte[length];
        System.arraycopy(src, start, dest, 0, length);
        return dest;
    }

    public boolean isNumeric(String text) {
        // Matches only ASCII digits, at least one, so an empty string, a sign or a decimal point
        // all give false.
        return text != null && text.matches("[0-9]+");
    }

    public String toHex(String text) throws UnsupportedEncodingException {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes("GBK")) {
            // Masking with 0xff turns signed bytes into 0 to 255, so each byte prints as exactly
            // two lowercase hex digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public String fromHex(String hex) throws UnsupportedEncodingException {
        // An odd-length input drops its last hex digit, and a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, "GBK");
    }
}
