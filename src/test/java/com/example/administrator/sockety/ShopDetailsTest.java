/*
 * Tests the shop detail screens, their saving of a current shop, and the screens that show that
 * shop. shop2Activity and order2Activity take a shop id through the "shopid" extra and query the
 * server for it. They fill their labels from the reply, and btn2 stores the id followed by the
 * name under SHOPIDNAME. onShopActivity and shopNullActivity then show that saved name, and the
 * cart entry only when the id belongs to the logged-in user. Separate tests cover
 * StatementActivity's count edit, OrderListAdapter rows and the MenuBean parcel round trip.
 * loggedIn must run before ShopListTest.registerShop, because registering goes through the
 * logged-in session.
 */
package com.example.administrator.sockety;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.example.administrator.sockety.adapter.OrderListAdapter;
import com.example.administrator.sockety.bean.MenuBean;
import com.example.administrator.sockety.bean.Person;
import com.example.administrator.sockety.bean.ShoppingCartBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShopDetailsTest extends AppTestBase {
    /**
     * The status text set in TextView01 once a query succeeds; the tests poll for it because the
     * reply arrives off the main thread.
     */
    static final String FOUND = "店铺信息查询成功，请返回";

    static <T extends Activity> T open(Class<T> screen, String shopId) throws InterruptedException {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("shopid", shopId));
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void shopDetailsShownAndSavedAsCurrentShop() throws Exception {
        loggedIn();
        ShopListTest.registerShop("01", "东城便利店", "01");
        // "n" is set beforehand so the test can show that saving a shop clears it.
        userinfo().edit().putBoolean("n", true).commit();
        shop2Activity shop = open(shop2Activity.class, USER + "01");
        waitUntil(() -> text(shop, R.id.TextView01).equals(FOUND));
        assertEquals("店铺ID：" + USER + "01", text(shop, R.id.shopnameid1));
        // Labels are trimmed because the registered fields were padded with spaces to fixed GBK
        // widths.
        assertEquals("店铺名称：东城便利店", text(shop, R.id.shopname1).trim());
        assertEquals("收货地址：东大街01号", text(shop, R.id.address1).trim());
        assertEquals("批发商：东城食品批发部", text(shop, R.id.pfs1).trim());

        tap(shop, R.id.btn2);
        waitForToast("保存成功");
        assertEquals(USER + "01东城便利店", userinfo().getString("SHOPIDNAME", ""));
        assertFalse(userinfo().getBoolean("n", true));   // the goods cache is for the old shop
        // onShopActivity shows only the name part of SHOPIDNAME, without the id in front of it.
        assertEquals("东城便利店", text(start(onShopActivity.class), R.id.text));
    }

    @Test
    public void unknownShopOrSaveBeforeTheReplySavesNothing() throws Exception {
        loggedIn();
        userinfo().edit().putString("SHOPIDNAME", USER + "02西城超市").commit();
        shop2Activity shop;
        synchronized (server) {   // the stub answers under this lock: no reply yet
            shop = open(shop2Activity.class, USER + "09");
            // The tap comes before any reply, so the screen refuses to save and asks the user to
            // wait.
            tap(shop, R.id.btn2);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("请稍等"));
        }
        // A final copy is needed because the lambda cannot capture shop, which is assigned inside
        // the synchronized block.
        final shop2Activity s = shop;
        waitUntil(() -> text(s, R.id.TextView01).equals("无此店铺信息"));
        assertEquals("请求失败,店铺不存在01", ShadowToast.getTextOfLatestToast());
        // After the failed query the label keeps its default text, with no prefix.
        assertEquals("店铺名称", text(shop, R.id.shopname1));
        tap(shop, R.id.btn2);
        // A failed query leaves btn2 refusing just as before the reply, so the earlier SHOPIDNAME
        // survives.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请稍等"));
        assertEquals(USER + "02西城超市", userinfo().getString("SHOPIDNAME", ""));
    }

    @Test
    public void order2ShowsAndSavesTheShopAndTogglesTheNote() throws Exception {
        loggedIn();
        ShopListTest.registerShop("03", "南关餐馆", "01");
        order2Activity shop = open(order2Activity.class, USER + "03");
        assertEquals(View.VISIBLE, visibility(shop, R.id.image));
        assertEquals(View.GONE, visibility(shop, R.id.e));
        // l1 toggles the note: the first tap swaps image for image1 and shows e, the second
        // restores the start state; this works before the reply arrives.
        tap(shop, R.id.l1);
        assertEquals(View.GONE, visibility(shop, R.id.image));
        assertEquals(View.VISIBLE, visibility(shop, R.id.image1));
        assertEquals(View.VISIBLE, visibility(shop, R.id.e));
        tap(shop, R.id.l1);
        assertEquals(View.VISIBLE, visibility(shop, R.id.image));
        assertEquals(View.GONE, visibility(shop, R.id.image1));
        assertEquals(View.GONE, visibility(shop, R.id.e));

        waitUntil(() -> text(shop, R.id.TextView01).equals(FOUND));
        assertEquals("店铺名称：南关餐馆", text(shop, R.id.shopname1).trim());
        assertEquals("批发商：东城食品批发部", text(shop, R.id.pfs1).trim());
        tap(shop, R.id.btn2);
        // order2Activity's save needs no toast wait; the preference is written by the time tap
        // returns.
        assertEquals(USER + "03南关餐馆", userinfo().getString("SHOPIDNAME", ""));
    }

    @Test
    public void shopDetailsWaitForTheWholeReplyAndTellWhenTheServerIsDown() throws Exception {
        loggedIn();
        ShopListTest.registerShop("01", "东城便利店", "01");
        // Replies come in pieces, and both screens must still read the whole reply before filling
        // the labels.
        server.splitReplies(10, 300);
        for (Class<? extends Activity> screen : Arrays.asList(shop2Activity.class, order2Activity.class)) {
            Activity shop = open(screen, USER + "01");
            waitUntil(() -> text(shop, R.id.TextView01).equals(FOUND));
            assertEquals("店铺名称：东城便利店", text(shop, R.id.shopname1).trim());
            assertEquals("批发商：东城食品批发部", text(shop, R.id.pfs1).trim());
        }
        server.close();
        for (Class<? extends Activity> screen : Arrays.asList(shop2Activity.class, order2Activity.class)) {
            // Toasts are reset each round so the earlier screen's toast is cleared before waiting
            // for the next one.
            ShadowToast.reset();
            open(screen, USER + "01");
            waitForToast("请求失败，发生未知错误");
        }
    }

    @Test
    public void ownCurrentShopShowsTheCartAndHome() throws Exception {
        loggedIn();
        userinfo().edit().putString("SHOPIDNAME", USER + "01东城便利店").commit();
        assertEquals("东城便利店", text(start(onShopActivity.class), R.id.text));
        shopNullActivity order = start(shopNullActivity.class);
        assertEquals("东城便利店", text(order, R.id.text));
        // An id starting with USER marks the user's own shop: the cart entry aboutme2 shows and
        // aboutme hides.
        assertEquals(View.GONE, visibility(order, R.id.aboutme));
        assertEquals(View.VISIBLE, visibility(order, R.id.aboutme2));
        tap(order, R.id.aboutme2);
        next(order, ShoppingCartActivity.class);
        assertTrue(order.isFinishing());

        shopNullActivity home = start(shopNullActivity.class);
        tap(home, R.id.aboutme3);
        // aboutme3 returns to MainActivity's tab 1 and closes this screen.
        assertEquals(1, next(home, MainActivity.class).getIntExtra("id", 0));
        assertTrue(home.isFinishing());
    }

    @Test
    public void noCurrentShopOrAnotherUsersShopHidesTheCart() throws Exception {
        loggedIn();
        assertEquals("您未设置当前店铺", text(start(onShopActivity.class), R.id.text));
        shopNullActivity none = start(shopNullActivity.class);
        assertEquals("您未设置当前店铺", text(none, R.id.text));
        assertEquals(View.GONE, visibility(none, R.id.aboutme2));
        assertEquals(View.VISIBLE, visibility(none, R.id.aboutme));

        // A saved id from another number still shows the name, but hides the cart.
        userinfo().edit().putString("SHOPIDNAME", "13900000009" + "01西城超市").commit();
        shopNullActivity other = start(shopNullActivity.class);
        assertEquals("西城超市", text(other, R.id.text));
        assertEquals(View.GONE, visibility(other, R.id.aboutme2));
        tap(other, R.id.aboutme);
        assertTrue(other.isFinishing());
    }

    @Test
    public void quantityEditReturnsTheListWithTheNewCount() throws Exception {
        ArrayList<ShoppingCartBean> items = new ArrayList<>();
        items.add(new ShoppingCartBean("goods/10001.png", "10001", "康师傅红烧牛肉面", 55, 0, 2.5));
        items.add(new ShoppingCartBean("goods/10004.png", "10004", "可口可乐330ml", 48, 13, 2.5));
        items.get(0).setCount(2);
        items.get(1).setCount(1);
        // "int" is the index of the row being edited; the typed count replaces only that row's
        // count, and the result carries the list as listdetail1, the index as int1 and the count
        // as int2.
        StatementActivity edit = start(StatementActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StatementActivity.class).putExtra("listdetail", items).putExtra("int", 1));
        type(edit, R.id.iv_sub, "5");
        tap(edit, R.id.asd);
        Intent back = next(edit, ShoppingCartActivity.class);
        List<ShoppingCartBean> list = (List<ShoppingCartBean>) back.getSerializableExtra("listdetail1");
        assertEquals(1, back.getIntExtra("int1", -1));
        assertEquals(5, back.getIntExtra("int2", -1));
        assertEquals("10004", list.get(1).getShoppingName());
        assertEquals(5, list.get(1).getCount());
        assertEquals(2, list.get(0).getCount());

        type(edit, R.id.iv_sub, "");                    // an empty count is 0
        tap(edit, R.id.asd);
        assertEquals(0, next(edit, ShoppingCartActivity.class).getIntExtra("int2", -1));
    }

    @Test
    public void orderListRowsShowIdAndTime() {
        List<Person> orders = Arrays.asList(new Person("000001", "2026-12-16 09:30:00"),
                new Person("000002", "2026-12-16 10:05:00"));
        OrderListAdapter adapter = new OrderListAdapter(RuntimeEnvironment.getApplication(), orders);
        assertEquals(2, adapter.getCount());
        // With a null convertView the adapter inflates a new row; position 1 is the second order.
        View row = adapter.getView(1, null, new ListView(RuntimeEnvironment.getApplication()));
        assertEquals("订单id：000002", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("订单时间：2026-12-16 10:05:00", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
    }

    static MenuBean roundTrip(MenuBean menu) {
        Parcel parcel = Parcel.obtain();
        menu.writeToParcel(parcel, 0);
        // The parcel must be rewound to 0 after writing, or reading would start at its end.
        parcel.setDataPosition(0);
        MenuBean back = MenuBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }

    @Test
    public void menuSurvivesTheParcelAndItsListsAreNeverNull() {
        // SupportNonPublicField lets fastjson fill non-public fields; the second list entry lacks
        // secondParam, so its param2 prints as null.
        MenuBean menu = JSON.parseObject("{title:'订货通',flag:'1',"
                + "head:{firstParam:'商品',secondParam:'数量',thirdParam:'小计'},"
                + "list:[{firstParam:'可口可乐330ml',secondParam:'2',thirdParam:'96.0'},{firstParam:'旺旺雪饼'}],"
                + "kvpList:[{name:'合计',value:'96.0'}]}", MenuBean.class, Feature.SupportNonPublicField);
        assertTrue(menu.toString().contains("param1='旺旺雪饼', param2='null'"));
        assertTrue(menu.toString().contains("name='合计'"));
        assertEquals(menu.toString(), roundTrip(menu).toString());

        // An empty MenuBean comes back from the parcel with empty lists, while the strings and
        // head stay null.
        assertEquals("MenuBean{title='null', head=null, flag='null', list=[], KVPList=[]}",
                roundTrip(new MenuBean()).toString());
    }
}
