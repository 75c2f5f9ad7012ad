package com.example.administrator.sockety;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.sockety.bean.Person;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import stub.BusinessServer;
import stub.StandInPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartAndOrderTest extends AppTestBase {
    static final String SERIAL = "T213000000001";
    static final String SHOP = USER + "01";

    /** Logged in, shop "幸福超市" registered (0005 as Register2 sends it) and made current, agent 01. */
    static void shopSet() throws Exception {
        loggedIn();
        request("0219\u0006111110005" + USER + "01" + pad("幸福超市", 60) + "01" + USER
                + pad("幸福路1号", 100) + pad("张三", 10) + "13900000000" + "01");
        userinfo().edit().putString("SHOPIDNAME", SHOP + "幸福超市").putString("AGENTID", USER + "01").commit();
        // the cart screen, the way to orderActivity, sets up the image loader its rows need
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    static String pad(String s, int bytes) throws Exception {
        StringBuilder b = new StringBuilder(s);
        for (int n = s.getBytes("GBK").length; n < bytes; n++) {
            b.append(' ');
        }
        return b.toString();
    }

    /** The visible row at position (scrolled to the top of the list). */
    static View row(ListView list, int position) throws Exception {
        list.setSelection(position);
        idle(0);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the row's count dialog, types box/联/个 counts and confirms with "是". */
    static void editCounts(View row, String box, String lian, String piece) throws Exception {
        assertTrue(row.findViewById(R.id.tv_commodity_delete).performClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_commodity_show_num)).setText(box);
        ((TextView) dialog.findViewById(R.id.tv_commodity_show_num1)).setText(lian);
        ((TextView) dialog.findViewById(R.id.tv_commodity_show_num2)).setText(piece);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        idle(0);
    }

    /** An order line as ShoppingCartActivity builds it. */
    static Person line(String code, String name, int c, int c1, int c2, double p, double p1, double p2) {
        return new Person(code, name, "goods/" + code + ".png", c, c1, c2, p, p1, p2, p * c, p1 * c1, p2 * c2);
    }

    static Intent orderIntent(List<Person> lines) {
        return new Intent(RuntimeEnvironment.getApplication(), orderActivity.class)
                .putExtra("listdetail", (Serializable) lines);
    }

    /** n lines of goods 10001 with these box/联/个 counts. */
    static List<Person> lines(int n, int c, int c1, int c2) {
        List<Person> lines = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            lines.add(line("10001", "康师傅红烧牛肉面", c, c1, c2, 55, 0, 2.5));
        }
        return lines;
    }

    /** Taps ck_all, picks the type row on orderTypeActivity and feeds its result back. */
    static void chooseType(orderActivity order, int type) throws Exception {
        tap(order, R.id.ck_all);
        ShadowActivity.IntentForResult forType = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(10, forType.requestCode);
        orderTypeActivity chooser = start(orderTypeActivity.class, forType.intent);
        ListView types = chooser.findViewById(R.id.list);
        types.performItemClick(row(types, type), type, type);
        assertTrue(chooser.isFinishing());
        assertEquals(11, shadowOf(chooser).getResultCode());
        shadowOf(order).receiveResult(forType.intent, 11, shadowOf(chooser).getResultIntent());
    }

    static orderActivity submit(List<Person> lines, int type) throws Exception {
        orderActivity order = start(orderActivity.class, orderIntent(lines));
        chooseType(order, type);
        tap(order, R.id.tv_settlement);
        return order;
    }

    static void assertFinds(String regex, String text) {
        assertTrue(regex + " in:\n" + text, Pattern.compile(regex).matcher(text).find());
    }

    static String receipt(StandInPrinter printer) {
        return String.join("\n", printer.lines());
    }

    @Test
    public void cartShowsGoodsEditsCountsAndSettles() throws Exception {
        shopSet();
        shopNullActivity current = start(shopNullActivity.class);
        tap(current, R.id.aboutme2);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, next(current, ShoppingCartActivity.class));
        waitUntil(() -> cart.pageIndex == 2);               // page 1 read (before the 2 s show)
        idle(2500);
        ListView list = cart.findViewById(R.id.list_shopping_cart);
        assertEquals(10, list.getCount() - list.getFooterViewsCount());
        assertEquals("康师傅红烧牛肉面", text(row(list, 0), R.id.tv_commodity_name));
        assertEquals("农夫山泉550ml", text(row(list, 1), R.id.tv_commodity_name));

        assertTrue(row(list, 0).findViewById(R.id.ck_chose).performClick());
        editCounts(row(list, 0), "2", "0", "3");           // 2 x 55 + 3 x 2.5
        assertTrue(row(list, 1).findViewById(R.id.ck_chose).performClick());
        editCounts(row(list, 1), "1", "0", "0");           // 1 x 36
        assertEquals("合计:153.5", text(cart, R.id.tv_show_price));
        assertEquals("结算(2)", text(cart, R.id.tv_settlement));

        tap(cart, R.id.tv_settlement);
        List<Person> lines = (List<Person>) next(cart, orderActivity.class).getSerializableExtra("listdetail");
        assertEquals(2, lines.size());
        assertEquals("10001", lines.get(0).getPersonName());
        assertEquals("康师傅红烧牛肉面", lines.get(0).getPersonAddress());
        assertEquals(2, lines.get(0).getCount());
        assertEquals(3, lines.get(0).getCount2());
        assertEquals(36.0, lines.get(1).getPriceT(), 0.001);

        tap(cart, R.id.ck_all);                             // all checked
        assertEquals("结算(10)", text(cart, R.id.tv_settlement));
        tap(cart, R.id.ck_all);                             // none, counts cleared
        assertEquals("合计:0.0", text(cart, R.id.tv_show_price));
        assertEquals("结算(0)", text(cart, R.id.tv_settlement));

        // scrolling to the end loads page 2, then the end
        row(list, 9);                                       // the footer is not selectable
        waitUntil(() -> cart.pageIndex == 3);               // page 2 read (before the 1 s refresh)
        idle(1500);
        assertEquals(13, list.getCount() - list.getFooterViewsCount());
        assertEquals("红牛维生素饮料", text(row(list, 12), R.id.tv_commodity_name));  // the end shows
        idle(500);
        assertTrue(userinfo().getBoolean("n", false));
        assertTrue(footerText(list).contains("-商品已经撸完了-"));
    }

    @Test
    public void cartShowsAReplyThatArrivesInPiecesAfterTheList() throws Exception {
        shopSet();
        server.splitReplies(10, 3000);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class);
        Thread.sleep(1500);
        idle(2100);                                         // the list is shown before the reply is whole
        ListView list = cart.findViewById(R.id.list_shopping_cart);
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 10);
        assertEquals("可口可乐330ml", text(row(list, 3), R.id.tv_commodity_name));
    }

    @Test
    public void orderDeletesALineChoosesTypeAndSubmitsWithReceipt() throws Exception {
        ShadowSystemProperties.override("ro.serialno", SERIAL);
        shopSet();
        orderActivity order = start(orderActivity.class, orderIntent(new ArrayList<>(Arrays.asList(
                line("10001", "康师傅红烧牛肉面", 2, 0, 3, 55, 0, 2.5),
                line("10004", "可口可乐330ml", 0, 1, 0, 48, 13, 2.5),
                line("10013", "红牛维生素饮料", 1, 0, 0, 120, 28, 6)))));
        ListView list = order.findViewById(R.id.test_lv);
        assertEquals("可口可乐330ml", text(row(list, 1), R.id.textView1));
        assertEquals("合计:250.5", text(order, R.id.tv_show_price));

        assertTrue(row(list, 2).findViewById(R.id.tv_commodity_delete).performClick());
        assertTrue(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        idle(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("合计:130.5", text(order, R.id.tv_show_price));

        chooseType(order, 0);
        assertEquals("01普通订单", text(order, R.id.ck_all));
        tap(order, R.id.tv_settlement);
        waitUntil(order::isFinishing);
        String receipt = receipt(printer);
        assertTrue(receipt, receipt.contains("订单编号：000001"));
        assertTrue(receipt, receipt.contains("订单类型：01普通订单"));
        assertFinds("1 康师傅红烧牛肉面\n¥55.0/箱 +2 +¥110.0\n¥2.5/个 +3 +¥7.5", receipt);
        assertFinds("2 可口可乐330ml\n¥13.0/联 +1 +¥13.0", receipt);
        assertFalse(receipt.contains("红牛"));
        assertFinds("合计： *¥130.5", receipt);

        Intent success = next(order, orderSuccess.class);
        assertEquals("000001", success.getStringExtra("orderID"));
        assertEquals("¥130.5", success.getStringExtra("ssss"));
        assertEquals("01普通订单", success.getStringExtra("ckAll"));
        assertEquals(SERIAL, success.getStringExtra("sn"));
        assertEquals(2, ((List<?>) success.getSerializableExtra("listdetail1")).size());
    }

    @Test
    public void orderSuccessShowsShopAndTotalPrintsAgainAndFinishes() throws Exception {
        shopSet();
        orderSuccess success = start(orderSuccess.class, new Intent(RuntimeEnvironment.getApplication(), orderSuccess.class)
                .putExtra("orderID", "000007").putExtra("ssss", "¥117.5").putExtra("sn", SERIAL)
                .putExtra("Date", "2026-12-16 10:00:00").putExtra("ckAll", "01普通订单")
                .putExtra("listdetail1", (Serializable) lines(1, 2, 0, 3)));
        assertEquals("幸福超市店", text(success, R.id.text1));
        assertEquals("¥117.5", text(success, R.id.text11));
        assertTrue(printer.lines().isEmpty());
        tap(success, R.id.btn1);
        String receipt = receipt(printer);
        assertTrue(receipt, receipt.contains("订单编号：000007"));
        assertTrue(receipt, receipt.contains("订单类型：01普通订单"));
        assertFinds("1 康师傅红烧牛肉面\n¥55.0/箱 +2 +¥110.0\n¥2.5/个 +3 +¥7.5", receipt);
        assertFinds("合计： *¥117.5", receipt);
        tap(success, R.id.btn);
        assertTrue(success.isFinishing());
    }

    @Test
    public void tooManyLinesAreRefusedAndNothingIsSent() throws Exception {
        ShadowSystemProperties.override("ro.serialno", SERIAL);
        shopSet();
        orderActivity plain = submit(lines(21, 1, 0, 0), 0);
        waitForToast("订单笔数超过20");
        orderActivity exchange = submit(lines(11, 1, 0, 0), 1);
        waitForToast("换购单 订单笔数不能超过10");
        idle(1000);
        assertFalse(plain.isFinishing());
        assertFalse(exchange.isFinishing());
        assertTrue(printer.lines().isEmpty());
    }

    @Test
    public void aFailedSendCanBeRetriedAndTheReplyIsReadWhole() throws Exception {
        ShadowSystemProperties.override("ro.serialno", SERIAL);
        shopSet();
        server.close();
        orderActivity order = submit(lines(1, 1, 0, 0), 0);
        waitForToast("订单发送失败");
        assertTrue(order.findViewById(R.id.tv_settlement).isEnabled());
        server = BusinessServer.start(BusinessServer.DEFAULT_PORT);
        shopSet();
        server.splitReplies(10, 300);
        tap(order, R.id.tv_settlement);
        waitUntil(order::isFinishing);
        assertEquals("000001", next(order, orderSuccess.class).getStringExtra("orderID"));
        assertFinds("1 康师傅红烧牛肉面\n¥55.0/箱 +1 +¥55.0", receipt(printer));
    }

    @Test
    public void exchangeAndReturnOrdersPrintNegativeLines() throws Exception {
        ShadowSystemProperties.override("ro.serialno", SERIAL);
        shopSet();
        orderActivity exchange = submit(lines(1, 1, 0, 2), 1);     // 1 x 55 + 2 x 2.5
        waitUntil(exchange::isFinishing);
        String receipt = receipt(printer);
        assertTrue(receipt, receipt.contains("订单类型：02换购单"));
        assertFinds("1 康师傅红烧牛肉面\n¥55.0/箱 +1 +¥55.0\n¥2.5/个 +2 +¥5.0", receipt);
        assertFinds("2 康师傅红烧牛肉面\n¥55.0/箱 +-1 +-¥55.0\n¥2.5/个 +-2 +-¥5.0", receipt);
        assertFinds("合计： *¥0\n", receipt);
        assertEquals("¥0", next(exchange, orderSuccess.class).getStringExtra("ssss"));

        int printed = printer.lines().size();
        orderActivity giveBack = submit(lines(1, 1, 0, 2), 2);
        waitUntil(giveBack::isFinishing);
        receipt = String.join("\n", printer.lines().subList(printed, printer.lines().size()));
        assertTrue(receipt, receipt.contains("订单编号：000002"));
        assertFinds("¥55.0/箱 +1 +-¥55.0\n¥2.5/个 +2 +-¥5.0", receipt);
        assertFinds("合计： *-¥60.0", receipt);
        assertEquals("-¥60.0", next(giveBack, orderSuccess.class).getStringExtra("ssss"));
    }

    @Test
    public void printButtonHiddenWithoutThirteenCharSerial() throws Exception {
        shopSet();
        orderActivity order = submit(lines(1, 1, 0, 0), 0);
        waitUntil(order::isFinishing);
        orderSuccess success = start(orderSuccess.class, next(order, orderSuccess.class));
        assertEquals(View.GONE, success.findViewById(R.id.btn1).getVisibility());
    }

    static String footerText(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) {
                all.append(((TextView) list.getChildAt(i)).getText());
            }
        }
        return all.toString();
    }
}
