package com.example.administrator.sockety;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;

import stub.BusinessServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShopListTest extends AppTestBase {

    /** GBK byte width padding, as Register2's padRightBytes does. */
    static String pad(String s, int width) {
        StringBuilder b = new StringBuilder(s);
        for (int n = s.getBytes(Charset.forName("GBK")).length; n < width; n++) {
            b.append(' ');
        }
        return b.toString();
    }

    /** The 0005 request Register2 sends for a supermarket (type 01) of USER. */
    static void registerShop(String id, String name, String agent) throws Exception {
        String reply = request("0219\u0006111110005" + USER + id + pad(name, 60) + "01" + USER
                + pad("东大街" + id + "号", 100) + pad("张三", 10) + "13900000000" + agent);
        assertEquals("00", reply.substring(14, 16));
    }

    static MainActivity shopsTab() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("id", 2);
        return start(MainActivity.class, intent);
    }

    static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.list);
    }

    /** Shop rows as shown: "number|id line|name line". */
    static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.iv_show_pic)).getText() + "|"
                + ((TextView) v.findViewById(R.id.textView1)).getText() + "|"
                + ((TextView) v.findViewById(R.id.textView2)).getText();
    }

    static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The tab shows its rows 3000 ms after opening (real pause: the server answers in time). */
    static void firstPage(MainActivity main) throws InterruptedException {
        View progress = main.findViewById(R.id.progressBar);
        idle(2500);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Thread.sleep(500);
        idle(1000);
        assertEquals(View.GONE, progress.getVisibility());
    }

    /** Scrolls to the last shop row (the footer is not selectable), bringing the footer into view. */
    static void scrollToEnd(ListView list) throws InterruptedException {
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        idle(100);
        Thread.sleep(500);
        idle(2400);
    }

    /** Whether the list shows a line with this text at its end. */
    static boolean footerShows(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shopListPagesOnScrollThenCachesAndOpensShops() throws Exception {
        loggedIn();
        for (int i = 1; i <= 12; i++) {
            registerShop(String.format("%02d", i), "东城便利店" + i, "01");
        }
        registerShop("13", "西城超市", "02");   // another agent's shop
        MainActivity main = shopsTab();
        ListView list = list(main);
        firstPage(main);
        assertEquals(10, rows(list));
        assertEquals("01号店铺|店铺id：" + USER + "01|店铺名称：东城便利店1", row(list, 0));
        assertEquals("10号店铺|店铺id：" + USER + "10|店铺名称：东城便利店10", row(list, 9));

        scrollToEnd(list);
        assertEquals(12, rows(list));
        assertEquals("12号店铺|店铺id：" + USER + "12|店铺名称：东城便利店12", row(list, 11));
        assertFalse(userinfo().getBoolean("x", false));

        scrollToEnd(list);
        String done = "用户" + USER + "店铺信息查询完毕";
        assertTrue(footerShows(list, done));
        assertTrue(userinfo().getBoolean("x", false));
        assertTrue(new File(main.getFilesDir(), "citylist1.txt").exists());

        // tapping a row opens that shop
        list.performItemClick(list.getAdapter().getView(10, null, list), 10, 10);
        assertEquals(USER + "11", next(main, shop2Activity.class).getStringExtra("shopid"));

        // the next opening shows the cached list, even without the server
        server.close();
        MainActivity again = shopsTab();
        ListView cached = list(again);
        firstPage(again);
        assertEquals(12, rows(cached));
        assertEquals("12号店铺|店铺id：" + USER + "12|店铺名称：东城便利店12", row(cached, 11));
        scrollToEnd(cached);
        assertTrue(footerShows(cached, done));

        // query by the 2-digit id
        type(again, R.id.shopidC, "07");
        tap(again, R.id.btn);
        assertEquals(USER + "07", next(again, shop2Activity.class).getStringExtra("shopid"));
    }

    @Test
    public void aFailedRequestKeepsItsPageAndALateSplitReplyIsShownWhenWhole() throws Exception {
        loggedIn();
        server.close();
        MainActivity main = shopsTab();
        ListView list = list(main);
        idle(3100);                  // page 1 refused, the empty list asks again: refused too
        server = BusinessServer.start(BusinessServer.DEFAULT_PORT);
        loggedIn();
        for (int i = 1; i <= 12; i++) {
            registerShop(String.format("%02d", i), "东城便利店" + i, "01");
        }
        server.splitReplies(10, 3000);
        idle(2000);                  // the list asks once more, now answered in pieces
        Thread.sleep(1500);
        idle(2100);                  // that request's refresh runs before its reply is whole
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 10);
        assertEquals("01号店铺|店铺id：" + USER + "01|店铺名称：东城便利店1", row(list, 0));
    }

    @Test
    public void listUsesTheCertifiedAgentAndAShortFirstPageIsTheLast() throws Exception {
        loggedIn();
        registerShop("01", "东城便利店", "01");
        registerShop("02", "西城超市", "02");
        registerShop("03", "西城餐馆", "02");
        userinfo().edit().putString("AGENTID", USER + "02").commit();
        MainActivity main = shopsTab();
        ListView list = list(main);
        firstPage(main);
        assertEquals(2, rows(list));
        assertEquals("02号店铺|店铺id：" + USER + "03|店铺名称：西城餐馆", row(list, 1));
        scrollToEnd(list);
        assertEquals(2, rows(list));
        assertTrue(footerShows(list, "用户" + USER + "店铺信息查询完毕"));
        assertTrue(userinfo().getBoolean("x", false));
    }
}
