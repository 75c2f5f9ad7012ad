package com.example.administrator.sockety;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.BusinessServer;
import stub.StandInPrinter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server and the printer stand-in for each test, and drives the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String USER = "13800000001";
    static final String PASSWORD = "123456";

    BusinessServer server;
    StandInPrinter printer;

    @Before
    public void startHost() throws Exception {
        server = BusinessServer.start(BusinessServer.DEFAULT_PORT);
        printer = StandInPrinter.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopHost() {
        server.close();
    }

    /** Lets virtual time pass in small steps, giving the screens' socket threads real time. */
    static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 10 s real time). */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitForToast(final String start) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                String text = ShadowToast.getTextOfLatestToast();
                return text != null && text.startsWith(start);
            }
        });
    }

    /** One request to the stub server, as the screens send it; returns the reply. */
    static String request(String message) throws Exception {
        Socket socket = new Socket("127.0.0.1", BusinessServer.DEFAULT_PORT);
        OutputStream out = socket.getOutputStream();
        out.write((message + "\r\n").getBytes("GBK"));
        out.flush();
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int size;
        while ((size = in.read(buffer)) != -1) {
            reply.write(buffer, 0, size);
            byte[] got = reply.toByteArray();
            if (got.length >= 4 && got.length >= 4 + Integer.parseInt(new String(got, 0, 4, "GBK"))) {
                break;
            }
        }
        socket.close();
        return new String(reply.toByteArray(), "GBK");
    }

    static SharedPreferences userinfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /** A registered user, logged in as Login leaves it (USERNAME saved, AUTHEN false). */
    static void loggedIn() throws Exception {
        request("0051\u0006111110002" + USER + "tester    " + PASSWORD + "20261216000000");
        userinfo().edit().putString("USERNAME", USER).putBoolean("AUTHEN", false).commit();
    }

    /** A registered user logs in on the Login screen; returns that screen once it has finished. */
    static Login logInThroughLogin() throws Exception {
        request("0051\u0006111110002" + USER + "tester    " + PASSWORD + "20261216000000");
        Login login = start(Login.class);
        type(login, R.id.phone, USER);
        type(login, R.id.password, PASSWORD);
        tap(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        return login;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(0);
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) throws InterruptedException {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The activity that the screen started last, checked to be the given one. */
    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }
}
