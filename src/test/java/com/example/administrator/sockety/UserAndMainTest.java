package com.example.administrator.sockety;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.administrator.sockety.fragment.MainAboutmeFragment;
import com.example.administrator.sockety.fragment.MainContactsFragment;
import com.example.administrator.sockety.fragment.MainConversationFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 (register a user), 3 (main screen), 4 (order entry) and 9 (me tab). */
public class UserAndMainTest extends AppTestBase {

    private static register fillRegister(Intent intent, String phone, String name, String pw, String confirm)
            throws Exception {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), register.class);
        }
        register screen = start(register.class, intent);
        type(screen, R.id.nameid, phone);
        type(screen, R.id.name, name);
        type(screen, R.id.password, pw);
        type(screen, R.id.confirmpassword, confirm);
        tap(screen, R.id.btn1);
        return screen;
    }

    private static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static MainActivity main(int tab) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return start(MainActivity.class, intent.putExtra("id", tab));
    }

    @Test
    public void newUserRegistersAndLoginFormIsFilled() throws Exception {
        Login login = start(Login.class);
        tap(login, R.id.btn_register);
        Intent toRegister = next(login, register.class);
        register screen = fillRegister(toRegister, "13900000009", "小王", "654321", "654321");
        waitUntil(() -> screen.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, shadowOf(screen).getResultCode());
        shadowOf(login).receiveResult(toRegister, 3, shadowOf(screen).getResultIntent());
        assertEquals("13900000009", text(login, R.id.phone));
        assertEquals("654321", text(login, R.id.password));

        // the filled form logs the new user in
        tap(login, R.id.btn_login);
        waitUntil(() -> login.isFinishing());
        next(login, MainActivity.class);
        assertEquals("13900000009", userinfo().getString("USERNAME", ""));
    }

    @Test
    public void registrationWaitsForTheWholeReplyAndTellsWhenTheServerIsDown() throws Exception {
        server.splitReplies(10, 300);
        register screen = fillRegister(null, "13900000009", "小王", "654321", "654321");
        waitUntil(screen::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        server.close();
        register down = fillRegister(null, "13900000008", "小李", "654321", "654321");
        waitForToast("注册请求失败");
        assertFalse(down.isFinishing());
    }

    @Test
    public void badRegistrationInputAndTakenPhoneAreRefused() throws Exception {
        String[][] bad = {
                {"1390000000", "小王", "654321", "654321"},     // 10-digit phone
                {"13900000009", "小王", "654321", "654322"},    // passwords differ
                {"13900000009", "王", "654321", "654321"},      // 1-char name
                {"13900000009", "王一二三四五六七八九", "654321", "654321"}, // 10-char name
                {"13900000009", "小王", "65432", "65432"},      // 5-digit password
        };
        for (String[] in : bad) {
            ShadowToast.reset();
            register screen = fillRegister(null, in[0], in[1], in[2], in[3]);
            waitForToast("信息填写有误");
            idle(500);
            assertFalse(in[0] + "/" + in[1], screen.isFinishing());
        }
        // nothing was registered by those attempts
        assertTrue(request("0027\u0006111110001" + "13900000009" + "654321").startsWith("0012\u000611111000101"));

        loggedIn();
        register taken = fillRegister(null, USER, "小王", "654321", "654321");
        waitForToast("注册失败,用户已注册");
        assertFalse(taken.isFinishing());
        assertNull(shadowOf(taken).getResultIntent());
    }

    @Test
    public void mainScreenAfterLoginSwitchesTabsAndOpensShopRegistration() throws Exception {
        Login login = logInThroughLogin();
        MainActivity main = start(MainActivity.class, next(login, MainActivity.class));

        assertTrue(tab(main) instanceof MainConversationFragment);
        assertTrue(main.findViewById(R.id.tab_order).isSelected());
        tap(main, R.id.tab_shops);
        idle(3500);
        assertTrue(tab(main) instanceof MainContactsFragment);
        assertTrue(main.findViewById(R.id.tab_shops).isSelected());
        assertFalse(main.findViewById(R.id.tab_order).isSelected());
        tap(main, R.id.tab_me);
        idle(0);
        assertTrue(tab(main) instanceof MainAboutmeFragment);
        tap(main, R.id.tab_order);
        idle(0);
        assertTrue(tab(main) instanceof MainConversationFragment);

        tap(main, R.id.btn_register_shop);
        next(main, Register2.class);
    }

    @Test
    public void tabExtraPicksTheStartingTab() throws Exception {
        loggedIn();
        MainActivity shops = main(2);
        assertTrue(tab(shops) instanceof MainContactsFragment);
        assertTrue(shops.findViewById(R.id.tab_shops).isSelected());
        idle(3500);
        MainActivity me = main(3);
        assertTrue(tab(me) instanceof MainAboutmeFragment);
        assertTrue(me.findViewById(R.id.tab_me).isSelected());
        MainActivity other = main(7);   // no such tab: the order tab
        assertTrue(tab(other) instanceof MainConversationFragment);
        assertTrue(other.findViewById(R.id.tab_order).isSelected());
    }

    @Test
    public void certifiedUserEntersOrdering() throws Exception {
        loggedIn();
        userinfo().edit().putString("AGENTID", USER + "01").commit();
        MainActivity main = main(1);
        tap(main, R.id.oder);
        next(main, shopNullActivity.class);
    }

    @Test
    public void orderEntryNeedsCertificationOfThisUser() throws Exception {
        loggedIn();
        for (String agentId : new String[]{"", "1390000000901"}) {
            userinfo().edit().putString("AGENTID", agentId).commit();
            ShadowToast.reset();
            MainActivity main = main(1);
            tap(main, R.id.oder);
            assertEquals(agentId, "ID未认证，请认证ID", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void meTabEntriesOpenTheirScreens() throws Exception {
        loggedIn();
        userinfo().edit().putBoolean("x", true).commit();
        MainActivity main = main(3);

        tap(main, R.id.aboutme);
        aboutMeActivity about = start(aboutMeActivity.class, next(main, aboutMeActivity.class));
        tap(about, R.id.aboutme3);
        next(about, Main12Activity.class);
        tap(main, R.id.aboutme2);
        next(main, onShopActivity.class);
        tap(main, R.id.aboutme4);
        next(main, agentCertification.class);

        // switch login: the form is shown again instead of being skipped
        tap(main, R.id.aboutme1);
        assertTrue(userinfo().getBoolean("AUTHEN", false));
        assertFalse(userinfo().getBoolean("x", true));
        assertTrue(main.isFinishing());
        Login login = start(Login.class, next(main, Login.class));
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void orderQueryEntryShownOnlyWithThirteenCharSerial() throws Exception {
        loggedIn();
        ShadowSystemProperties.override("ro.serialno", "T213000000001");
        MainActivity main = main(3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.aboutme3).getVisibility());
        tap(main, R.id.aboutme3);
        next(main, ShoppingCartActivity1.class);

        for (String serial : new String[]{"T21300000001", "T2130000000012", "", "abc"}) {
            ShadowSystemProperties.override("ro.serialno", serial);
            tap(main, R.id.tab_me);     // the entry is decided when the tab is built
            idle(0);
            assertEquals(serial, View.GONE, main.findViewById(R.id.aboutme3).getVisibility());
        }
    }
}
