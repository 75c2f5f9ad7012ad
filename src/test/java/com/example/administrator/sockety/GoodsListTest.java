/*
 * Tests the goods list screen, ShoppingCartActivity1, and the orderSite price screen it leads to.
 * The list is opened from the me tab, or directly, and waits for its first page to be read and
 * shown. Tapping a row opens orderSite with that goods' code and three prices. A price is then
 * changed and the list reopened to show it. Every test first calls shopSet from CartAndOrderTest,
 * which logs in, registers and selects the current shop, and sets up the image loader the rows
 * need; the row and text helpers come from there too.
 */
package com.example.administrator.sockety;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import static com.example.administrator.sockety.CartAndOrderTest.row;
import static com.example.administrator.sockety.CartAndOrderTest.shopSet;
import static org.junit.Assert.assertEquals;

public class GoodsListTest extends AppTestBase {

    /** The goods list as the me tab's order-query entry opens it, with its first page shown. */
    static ShoppingCartActivity1 goodsList(Intent intent) throws Exception {
        ShoppingCartActivity1 goods = start(ShoppingCartActivity1.class, intent);
        // pageIndex moves to 2 once page 1 has been read, but the rows appear only after a 2 s
        // delay, so the looper is then run 2.5 s ahead.
        waitUntil(() -> goods.pageIndex == 2);              // page 1 read (before the 2 s show)
        idle(2500);
        return goods;
    }

    @Test
    public void goodsListOpensPriceChangeAndShowsTheNewPrice() throws Exception {
        ShadowSystemProperties.override("ro.serialno", CartAndOrderTest.SERIAL);
        shopSet();
        // MainActivity opened with id 3 is the me tab, whose aboutme3 entry starts the goods list.
        MainActivity main = start(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", 3));
        tap(main, R.id.aboutme3);
        ShoppingCartActivity1 goods = goodsList(next(main, ShoppingCartActivity1.class));
        ListView list = goods.findViewById(R.id.list_shopping_cart);
        assertEquals(10, list.getCount() - list.getFooterViewsCount());
        assertEquals("康师傅红烧牛肉面", CartAndOrderTest.text(row(list, 0), R.id.tv_commodity_name));

        View cola = row(list, 3);
        assertEquals("可口可乐330ml", CartAndOrderTest.text(cola, R.id.tv_commodity_name));
        // Clicking row 3 starts orderSite, and next returns the intent it was started with, so the
        // site screen can be started from that intent.
        list.performItemClick(cola, 3, 3);
        orderSite site = start(orderSite.class, next(goods, orderSite.class));
        // The code and the three prices are the ones of the clicked row, printed as doubles.
        assertEquals("10004", text(site, R.id.TextView));
        assertEquals("48.0", text(site, R.id.TextView1));
        assertEquals("13.0", text(site, R.id.TextView2));
        assertEquals("2.5", text(site, R.id.TextView3));

        type(site, R.id.TextView1, "50");
        tap(site, R.id.btn);
        waitForToast("改价成功");

        tap(site, R.id.btn_back);
        // btn_back starts a new ShoppingCartActivity1, so goodsList waits for a fresh first page,
        // which must carry the changed first price.
        ShoppingCartActivity1 again = goodsList(next(site, ShoppingCartActivity1.class));
        ListView newList = again.findViewById(R.id.list_shopping_cart);
        assertEquals("￥50.0", CartAndOrderTest.text(row(newList, 3), R.id.tv_commodity_price1));
    }

    @Test
    public void goodsAndPriceChangeWaitForTheWholeReply() throws Exception {
        ShadowSystemProperties.override("ro.serialno", CartAndOrderTest.SERIAL);
        shopSet();
        server.splitReplies(10, 3000);
        ShoppingCartActivity1 goods = start(ShoppingCartActivity1.class);
        // The real sleep lets the reading thread take in part of the split reply, and the idle
        // runs the delayed show while the reply is still incomplete; the rows must still appear
        // once it is whole.
        Thread.sleep(1500);
        idle(2100);                                         // the list is shown before the reply is whole
        ListView list = goods.findViewById(R.id.list_shopping_cart);
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 10);
        assertEquals("可口可乐330ml", CartAndOrderTest.text(row(list, 3), R.id.tv_commodity_name));

        server.splitReplies(10, 300);
        list.performItemClick(row(list, 3), 3, 3);
        orderSite site = start(orderSite.class, next(goods, orderSite.class));
        tap(site, R.id.btn);
        waitForToast("改价成功");
        // With the server closed, the second price change cannot connect and ends in the generic
        // error toast.
        server.close();
        tap(site, R.id.btn);
        waitForToast("请求失败，发生未知错误");
    }

    @Test
    public void unknownGoodsCodeIsRefused() throws Exception {
        ShadowSystemProperties.override("ro.serialno", CartAndOrderTest.SERIAL);
        shopSet();
        // orderSite reads the code and prices from these preferences, as the list click would have
        // stored them, so it can open with a code the server does not know.
        userinfo().edit().putString("ORDERID", "99999").putString("PRICE", "1.0")
                .putString("PRICE1", "0.0").putString("PRICE2", "0.0").commit();
        orderSite site = start(orderSite.class);
        assertEquals("99999", text(site, R.id.TextView));
        tap(site, R.id.btn);
        waitForToast("改价失败");
    }
}
