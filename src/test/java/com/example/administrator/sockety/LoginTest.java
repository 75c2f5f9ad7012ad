package com.example.administrator.sockety;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void registeredUserLogsInAndIsRemembered() throws Exception {
        Login login = logInThroughLogin();
        next(login, MainActivity.class);
        assertEquals(USER, userinfo().getString("USERNAME", ""));

        // the next start skips the form
        Login again = start(Login.class);
        assertTrue(again.isFinishing());
        next(again, MainActivity.class);
    }

    @Test
    public void wrongPasswordGivesFailureToast() throws Exception {
        request("0051\u0006111110002" + USER + "tester    " + PASSWORD + "20261216000000");
        Login login = start(Login.class);
        type(login, R.id.phone, USER);
        type(login, R.id.password, "654321");
        tap(login, R.id.btn_login);
        waitForToast("登录失败");
        assertFalse(login.isFinishing());
        assertEquals("", userinfo().getString("USERNAME", ""));
    }
}
