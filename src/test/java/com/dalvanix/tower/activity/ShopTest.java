/*
 * Drives the purchase, order, cart, wallet and payment-result screens under Robolectric against
 * the stub servers, and checks the coins, orders, carts and withdrawals that the Store ends up
 * holding. Tests seed state either by writing to the Store directly or by HTTP calls sent with the
 * token SPUtils holds for the last user logged in. A seller is logged in first to own a
 * collection, then the buyer logs in so that later calls act as the buyer. Before each test,
 * fresh() resets the process, binds the message service and fetches the store again.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.CollectionTest.confirm;
import static com.dalvanix.tower.activity.CollectionTest.row;
import static com.dalvanix.tower.activity.Ui.tap;
import static com.dalvanix.tower.activity.Ui.toast;
import static com.dalvanix.tower.activity.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.branetra.wxapi.WXPayEntryActivity;
import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.tools.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.Store;

/** Cart, buying collections with coins, orders, the wallet and the WeChat Pay result screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The stub server's in-memory data, fetched again before each test; coins, orders, carts and
     * withdrawals are read from and seeded into it.
     */
    private Store store;

    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void fresh() throws Exception {
        TestServers.freshProcess();
        TestServers.bindMqttService();
        store = TestServers.start().store();
    }

    /** A course collection of sellerPhone at price, with one content: its id. */
    private String course(String sellerPhone, String title, String price) throws Exception {
        // Leaves the seller logged in, so a caller must log in the buyer afterwards.
        String seller = TestServers.logIn(sellerPhone);
        String id = CollectionTest.newMuster(title, price, "2");
        // Adds one content so the collection is not empty.
        CollectionTest.newContent(store, seller, id, title + " 1");
        return id;
    }

    /** POSTs body to path as the logged-in user: the reply's data. */
    private static String post(String path, RequestBody body) throws Exception {
        // The token is whatever SPUtils holds, so the request acts as the user logged in most
        // recently.
        Request request = new Request.Builder().url(System.getProperty("tower.main_url") + "app" + path)
                .header("token", SPUtils.getInstance().getString("token")).post(body).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            // The reply's "data" is returned as a string, whatever its JSON type.
            return JSON.parseObject(r.body().string()).getString("data");
        }
    }

    /** An unpaid order of collection id, as the buy dialog makes it. */
    private static String order(String id) throws Exception {
        // One orderItems entry holding the collection id, sent as a text/plain body.
        return post("/order", RequestBody.create(MediaType.parse("text/plain"), "{\"orderItems\":[{\"itemId\":\"" + id + "\"}]}"));
    }

    private Map<String, Object> orderOf(String user) {
        // Returns the user's first order, or null if they have none; it locks the store because
        // the server thread writes to the orders list.
        synchronized (store) {
            for (Map<String, Object> o : store.orders) if (user.equals(o.get("userId"))) return o;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Reads through the decor view, so the same lookup serves screens and, through the View
        // overload, dialogs.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** From the collection's page: buy it now, confirm in the dialog. */
    private void buyFromTheDetailPage(String id) throws Exception {
        CompilationsInfoActivity info = Robolectric.buildActivity(CompilationsInfoActivity.class,
                new Intent().putExtra("musterId", id)).setup().get();
        // Waits for the collection info to load before tapping buy.
        assertTrue(until(() -> info.info != null));
        tap(info, R.id.cpt_once_buy);
        ConfirmBuyActivity confirm = Ui.open(ConfirmBuyActivity.class);
        tap(confirm, R.id.confirm_buy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must show a total of 10 coins, so this helper only fits collections priced at
        // 10.
        assertEquals("共需10塔币", text(dialog.getWindow().getDecorView(), R.id.need_count));
        dialog.findViewById(R.id.confirm_buy).performClick();
    }

    @Test
    public void buyACollectionWithCoinsThenItShowsAsBought() throws Exception {
        String id = course("13600000220", "Piano", "10");
        String seller = store.userByPhone("13600000220").id;
        String me = TestServers.logIn("13600000221");
        // 25 coins against a price of 10: the buyer keeps 15 and the seller, who started with
        // none, receives 10.
        store.coins.put(me, 25);
        buyFromTheDetailPage(id);
        assertTrue(until(() -> "购买成功".equals(toast())));
        assertEquals(15, (int) store.coins.get(me));
        assertEquals(10, (int) store.coins.get(seller));
        CompilationsInfoActivity again = Robolectric.buildActivity(CompilationsInfoActivity.class,
                new Intent().putExtra("musterId", id)).setup().get();
        assertTrue(until(() -> again.info != null));
        // A fresh page for the same collection counts one buyer and hides its buy bar.
        assertEquals("1人已购买", text(again, R.id.cpt_buy_count));
        assertEquals(View.GONE, again.findViewById(R.id.cpt_buy_linear).getVisibility());
    }

    @Test
    public void tooFewCoinsShowTheMessageAndLeaveTheOrderUnpaid() throws Exception {
        String id = course("13600000222", "Drums", "10");
        String me = TestServers.logIn("13600000223");
        buyFromTheDetailPage(id);
        // No coins were seeded, so the balance is 0 and the buy is refused with a toast.
        assertTrue(until(() -> "塔币余额不足，请先充值".equals(toast())));
        // The order exists but stays at status "0", and no coins move.
        assertEquals("0", orderOf(me).get("orderStatus"));
        assertEquals(0, (int) store.coins.getOrDefault(me, 0));
    }

    @Test
    public void payAnOrderFromMyOrdersAndOpenItsCollection() throws Exception {
        String id = course("13600000224", "Violin", "8");
        String me = TestServers.logIn("13600000225");
        // The order is created over HTTP before the orders screen loads it.
        order(id);
        // Exactly the price, so paying leaves 0.
        store.coins.put(me, 8);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.my_order_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("进行中", text(row(list, 0), R.id.shops_status));
        // Waits past the app's double-click window so the pay click is not ignored.
        Thread.sleep(510);
        row(list, 0).findViewById(R.id.order_pay).performClick();
        confirm(orders);
        // The row is null-checked because the list is emptied while it reloads after paying.
        assertTrue(until(() -> row(list, 0) != null && "评价".equals(text(row(list, 0), R.id.shops_status)))); // the list is emptied while it reloads
        // A paid order is stored with status "1".
        assertEquals("1", orderOf(me).get("orderStatus"));
        assertEquals(0, (int) store.coins.get(me));
        Thread.sleep(510);
        // A paid order's row opens its collection, carrying the collection id as musterId.
        row(list, 0).performClick();
        Intent opened = Ui.nextStarted();
        assertEquals(CompilationsInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("musterId"));
    }

    @Test
    public void cancelAnOrder() throws Exception {
        String id = course("13600000226", "Cello", "8");
        String me = TestServers.logIn("13600000227");
        order(id);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.my_order_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        Thread.sleep(510);
        row(list, 0).findViewById(R.id.order_cancel).performClick();
        // A cancelled order is stored as "2" and its pay button is hidden.
        assertTrue(until(() -> row(list, 0) != null && "已取消".equals(text(row(list, 0), R.id.shops_status)))); // the list is emptied while it reloads
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.order_pay).getVisibility());
        assertEquals("2", orderOf(me).get("orderStatus"));
    }

    @Test
    public void cartListsSelectsAndDeletes() throws Exception {
        String flute = course("13600000228", "Flute", "5");
        // The seller is still logged in, so Harp belongs to the seller too, with no content added.
        String harp = CollectionTest.newMuster("Harp", "7", "2");
        String me = TestServers.logIn("13600000229");
        // Both collections go into my cart through the API, Flute first and Harp second.
        post("/cart", new FormBody.Builder().add("id", flute).build());
        post("/cart", new FormBody.Builder().add("id", harp).build());
        MyBuyCartActivity cart = Robolectric.buildActivity(MyBuyCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.my_collect_recycler);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 2));
        // Harp, added last, is listed first.
        assertEquals("Harp", text(row(list, 0), R.id.shops_name));
        row(list, 0).findViewById(R.id.shops_select).performClick();
        // Selecting only Harp makes the total its price of 7.
        assertEquals("7塔币", text(cart, R.id.goods_all_price));
        tap(cart, R.id.goods_manager);
        // In manager mode the same row is clicked again before delete is tapped and confirmed.
        row(list, 0).findViewById(R.id.shops_select).performClick();
        tap(cart, R.id.goods_delete);
        confirm(cart);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("Flute", text(row(list, 0), R.id.shops_name));
        // One cart entry of mine is left on the server, matching the single row still shown.
        assertEquals(1, store.carts.stream().filter(e -> me.equals(e.get("userId"))).count());
    }

    @Test
    public void anEmptyCartBuysNothing() throws Exception {
        String me = TestServers.logIn("13600000230");
        MyBuyCartActivity cart = Robolectric.buildActivity(MyBuyCartActivity.class).setup().get();
        // Gives the empty cart time to load before its count is checked.
        Ui.idle(500);
        assertEquals(0, ((RecyclerView) cart.findViewById(R.id.my_collect_recycler)).getAdapter().getItemCount());
        tap(cart, R.id.confirm_buy);
        assertEquals("请选择商品", toast());
        // Buying with nothing selected is refused with a toast and creates no order.
        assertEquals(null, orderOf(me));
    }

    /** The balance, a recharge that Alipay (its stand-in) leaves unpaid, earnings, a withdrawal and the records. */
    @Test
    public void walletShowsTheBalanceAndARechargeIsNotPaid() throws Exception {
        String me = TestServers.logIn("13600000231");
        store.coins.put(me, 35);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // Waits for the seeded 35 coins to show as the balance.
        assertTrue(until(() -> "35".equals(text(wallet, R.id.my_wallet_money_count))));
        tap(wallet, R.id.my_wallet_pay);
        BuyTaXiBiActivity recharge = Ui.open(BuyTaXiBiActivity.class);
        tap(recharge, R.id.buy_tb);
        // A recharge with no amount chosen is refused with a toast.
        assertEquals("请选择充值金额", toast());
        tap(recharge, R.id.buy_tb_8);
        tap(recharge, R.id.buy_tb);
        // After an amount is chosen the payment fails, and the balance stays 35.
        assertTrue(until(() -> "支付失败".equals(toast())));
        assertEquals(35, (int) store.coins.get(me));
        tap(wallet, R.id.wallet_order_detail);
        EarningsDetailActivity earnings = Ui.open(EarningsDetailActivity.class);
        assertTrue(until(() -> "35".equals(text(earnings, R.id.earnings_money_count))));
        tap(earnings, R.id.earning_withdraw_pay);
        TiXianActivity withdraw = Ui.open(TiXianActivity.class);
        // A withdrawal of 12 coins.
        Ui.type(withdraw, R.id.et_number, "12");
        tap(withdraw, R.id.tixian_taxi);
        // The first attempt is cancelled at authorisation, and no coins move.
        assertTrue(until(() -> "授权取消".equals(toast()))); // no Alipay id yet: its stand-in refuses the authorisation
        assertEquals(35, (int) store.coins.get(me));
        SPUtils.getInstance().put("zfbUserId", "2088000000000001"); // authorised before
        tap(withdraw, R.id.tixian_taxi);
        assertTrue(until(withdraw::isFinishing));
        // With an id saved, the withdrawal goes through: 35 minus 12 leaves 23.
        assertEquals(23, (int) store.coins.get(me));
        tap(wallet, R.id.wallet_order_record);
        RecyclerView records = Ui.open(OrderRecordActivity.class).findViewById(R.id.order_record_recycler);
        assertTrue(until(() -> records.getAdapter().getItemCount() == 1));
        assertEquals("提现", ((TextView) row(records, 0).findViewById(R.id.order_record_title)).getText().toString());
        // The only record is the withdrawal, shown as -12.
        assertEquals("-12", ((TextView) row(records, 0).findViewById(R.id.order_record_price)).getText().toString());
    }

    /** Both record screens show ten records a page and, pulled past the end, the ten before the last one. */
    @Test
    public void theRecordsLoadTheirNextPageWhenPulledPastTheEnd() throws Exception {
        String me = TestServers.logIn("13600000232");
        synchronized (store) {
            // Twelve withdrawals with amounts 1 to 12 and creation times one second apart, so they
            // have a fixed order.
            for (int i = 0; i < 12; i++) {
                com.alibaba.fastjson.JSONObject withdrawal = new com.alibaba.fastjson.JSONObject();
                withdrawal.put("userId", me);
                withdrawal.put("amount", i + 1);
                withdrawal.put("createTime", String.format("2026-01-01 10:00:%02d", i));
                store.withdrawals.add(withdrawal);
            }
        }
        EarningsDetailActivity earnings = Robolectric.buildActivity(EarningsDetailActivity.class).setup().get();
        RecyclerView earned = earnings.findViewById(R.id.earning_detail_recycler);
        // The first page shows 10, and the pull loads the remaining 2 for 12 in all.
        assertTrue(until(() -> earned.getAdapter().getItemCount() == 10));
        pullUp(earnings, R.id.earning_detail_refresh, earned);
        assertTrue(until(() -> earned.getAdapter().getItemCount() == 12));
        OrderRecordActivity orders = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
        RecyclerView records = orders.findViewById(R.id.order_record_recycler);
        // The order-record screen pages the same twelve withdrawals the same way.
        assertTrue(until(() -> records.getAdapter().getItemCount() == 10));
        pullUp(orders, R.id.order_record_refresh, records);
        assertTrue(until(() -> records.getAdapter().getItemCount() == 12));
    }

    /** Drags the list's refresh layout upward from its last row, as a user asks for the next page. */
    private static void pullUp(Activity screen, int refresh, RecyclerView list) {
        // Scrolls to the last row first, since the upward drag is meant as a request for more from
        // the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.idle(100);
        View layout = screen.findViewById(refresh);
        // Press at y 300, move to y 50 and release: a 250 px upward drag over 100 ms.
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 50, 300, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_MOVE, 50, 50, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** WeChat answers unpaid (cancelled); paid, as only a test can make it, leads back to the main screen. */
    @Test
    public void weChatPayResultScreenShowsTheAnswer() throws Exception {
        PayResp answer = new PayResp();
        // The same response object is reused, with only its error code changed between the two
        // screens.
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity unpaid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        unpaid.onResp(answer);
        assertEquals("微信支付取消", toast());
        // A cancelled payment shows a toast and finishes the screen.
        assertTrue(unpaid.isFinishing());
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        paid.onResp(answer);
        assertEquals("微信支付成功", toast());
        // A successful payment shows a toast and starts MainActivity.
        assertEquals(MainActivity.class.getName(), Ui.nextStartedName());
    }
}
