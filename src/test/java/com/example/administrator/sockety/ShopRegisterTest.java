package com.example.administrator.sockety;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;

/** Jobs 7 (register a shop, Register2) and 8 (agent certification). */
public class ShopRegisterTest extends AppTestBase {
    private static final Charset GBK = Charset.forName("GBK");

    /** A fixed-width field of a reply, cut at GBK byte offsets. */
    private static String field(String reply, int offset, int length) {
        return new String(reply.getBytes(GBK), offset, length, GBK).trim();
    }

    private static String pad(String text, int bytes) {
        StringBuilder b = new StringBuilder(text);
        for (int n = text.getBytes(GBK).length; n < bytes; n++) {
            b.append(' ');
        }
        return b.toString();
    }

    /** A certified user (agent 01) on Register2 with the given shop type chosen. */
    private static Register2 register2(int type) throws Exception {
        loggedIn();
        userinfo().edit().putString("AGENTID", USER + "01").commit();
        Register2 screen = start(Register2.class);
        // Robolectric's own spinner shadow would report the choice without its row view
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) screen.findViewById(R.id.Spinner02)).setSelection(type);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        idle(100);
        return screen;
    }

    private static void fill(Register2 s, String id, String name, String address, String owner, String phone) {
        type(s, R.id.shopid, id);
        type(s, R.id.shopname, name);
        type(s, R.id.address, address);
        type(s, R.id.name, owner);
        type(s, R.id.tell, phone);
    }

    @Test
    public void shopIsRegisteredAndCanBeQueried() throws Exception {
        Register2 screen = register2(1);
        assertEquals("店铺类型: 02 便利店", text(screen, R.id.TextView02));
        fill(screen, "05", "东城便利店", "东城路8号", "张三", "13900000002");
        tap(screen, R.id.btn1);
        waitForToast("注册店铺成功");
        assertEquals("", text(screen, R.id.shopname));
        assertEquals("", text(screen, R.id.address));
        assertEquals("", text(screen, R.id.name));
        assertEquals("", text(screen, R.id.tell));
        assertEquals("再来一个", text(screen, R.id.btn1));

        String reply = request("0023\u0006111110006" + USER + "05");
        assertEquals("00", reply.substring(14, 16));
        assertEquals(USER + "05", field(reply, 16, 13));
        assertEquals("东城便利店", field(reply, 29, 60));
        assertEquals("02", field(reply, 89, 10));
        assertEquals("东城路8号", field(reply, 99, 100));
        assertEquals("张三", field(reply, 199, 10));
        assertEquals("13900000002", field(reply, 209, 11));
        assertEquals("东城食品批发部", field(reply, 220, 60));
    }

    @Test
    public void shopRegistrationWaitsForTheWholeReplyAndTellsWhenTheServerIsDown() throws Exception {
        Register2 screen = register2(0);
        server.splitReplies(10, 300);
        fill(screen, "05", "东城便利店", "东城路8号", "张三", "13900000002");
        tap(screen, R.id.btn1);
        waitForToast("注册店铺成功");
        assertEquals("", text(screen, R.id.shopname));
        server.close();
        fill(screen, "06", "西城超市", "西城路9号", "李四", "13900000003");
        tap(screen, R.id.btn1);
        waitForToast("注册请求失败");
        assertEquals("西城超市", text(screen, R.id.shopname));
    }

    @Test
    public void incompleteFormAndTakenShopIdAreRefused() throws Exception {
        Register2 screen = register2(0);
        assertEquals("店铺类型: 01 超市", text(screen, R.id.TextView02));
        String[][] incomplete = {
                {"06", "", "", "", ""},
                {"06", "东城超市", "东城路9号", "张", "13900000002"},   // 1-char owner
                {"06", "东城超市", "东", "张三", "13900000002"},        // 1-char address
        };
        for (String[] in : incomplete) {
            ShadowToast.reset();
            fill(screen, in[0], in[1], in[2], in[3], in[4]);
            tap(screen, R.id.btn1);
            waitForToast("请输入完整信息");
        }
        assertEquals("01", request("0023\u0006111110006" + USER + "06").substring(14, 16));

        // shop 07 of this user already exists
        request("0219\u0006111110005" + USER + "07" + pad("Shop A", 60) + "01" + USER
                + pad("Road 1", 100) + pad("Li", 10) + "13900000003" + "01");
        ShadowToast.reset();
        fill(screen, "07", "东城超市", "东城路9号", "张三", "13900000002");
        tap(screen, R.id.btn1);
        waitForToast("注册店铺失败,店铺已存在");
        assertEquals("东城超市", text(screen, R.id.shopname));
        assertEquals("Shop A", field(request("0023\u0006111110006" + USER + "07"), 29, 60));
    }

    @Test
    public void agentCertificationSavesAgentId() throws Exception {
        loggedIn();
        agentCertification screen = start(agentCertification.class);
        type(screen, R.id.shopidC, "01");
        tap(screen, R.id.btn);
        waitForToast("认证成功");
        assertEquals(USER + "01", userinfo().getString("AGENTID", ""));
    }

    @Test
    public void badOrUnknownAgentIdLeavesCertificationUnchanged() throws Exception {
        loggedIn();
        userinfo().edit().putString("AGENTID", USER + "01").commit();
        agentCertification screen = start(agentCertification.class);
        for (String id : new String[]{"1", "012"}) {
            ShadowToast.reset();
            type(screen, R.id.shopidC, id);
            tap(screen, R.id.btn);
            assertEquals(id, "请输入正确id", ShadowToast.getTextOfLatestToast());
        }
        type(screen, R.id.shopidC, "09");
        tap(screen, R.id.btn);
        waitForToast("认证失败");
        assertEquals(USER + "01", userinfo().getString("AGENTID", ""));
    }
}
