/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The coin wallet of the Kotlin screens, beside ShopOrderApi's balance /coin and Alipay recharge:
 * withdrawing coins POST /coin/withdraw (amount, at most the balance) and the records GET
 * /coin/records, newest first: {records: [{id (its place), type, amount, createTime}]} with type
 * 2 a paid order, 3 a sale (a buyer's payment for my collection), 4 withdrawal (the numbering of
 * the Java screens' OrderRecordAdapter); each also as the Java screens' beans read it: coin (the amount), credate (createTime
 * in milliseconds) and title (the collection's, of an order or a sale). With credate (the Java
 * screens' cursor: blank for the first page, else the last record's), a page of the 10 records
 * older than it.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class WalletApi {
    private WalletApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        AtomicLong nextId = new AtomicLong(1);

        server.route("POST", "/coin/withdraw", true, r -> {
            int amount = r.intParam("amount", 0);
            if (amount <= 0) throw new ApiException(ApiException.BAD_REQUEST, "请输入提现数量");
            synchronized (store) {
                if (store.coins.getOrDefault(r.user.id, 0) < amount) throw new ApiException(ApiException.BAD_REQUEST, "塔币余额不足");
                store.coins.merge(r.user.id, -amount, Integer::sum);
                JSONObject w = new JSONObject(true);
                w.put("id", String.valueOf(nextId.getAndIncrement()));
                w.put("userId", r.user.id);
                w.put("amount", amount);
                w.put("createTime", Feed.now());
                store.withdrawals.add(w);
                return null;
            }
        });

        server.route("GET", "/coin/records", true, r -> {
            List<JSONObject> records = new ArrayList<>();
            synchronized (store) {
                for (JSONObject w : store.withdrawals) {
                    if (r.user.id.equals(w.getString("userId"))) records.add(record(4, w.getIntValue("amount"), w.getString("createTime"), ""));
                }
                for (Map<String, Object> order : store.orders) {
                    if (!"1".equals(order.get("orderStatus"))) continue;
                    String time = String.valueOf(order.get("payTime"));
                    @SuppressWarnings("unchecked")
                    List<JSONObject> items = (List<JSONObject>) order.get("items");
                    List<String> titles = new ArrayList<>();
                    for (JSONObject item : items) {
                        titles.add(item.getString("title"));
                        if (r.user.id.equals(item.getString("sellerId"))) {
                            records.add(record(3, MusterApi.intOf(item.get("price")), time, item.getString("title")));
                        }
                    }
                    if (r.user.id.equals(order.get("userId"))) records.add(record(2, (Integer) order.get("payAmount"), time, String.join("、", titles)));
                }
            }
            records.sort(Comparator.comparing((JSONObject o) -> o.getString("createTime")).reversed());
            for (int i = 0; i < records.size(); i++) records.get(i).put("id", i + 1);
            String credate = r.param("credate");
            if (credate != null) {
                if (!TopicApi.blank(credate)) records.removeIf(o -> o.getLongValue("credate") >= Long.parseLong(credate));
                if (records.size() > 10) records = new ArrayList<>(records.subList(0, 10));
            }
            JSONObject data = new JSONObject();
            data.put("records", records);
            return data;
        });
    }

    private static JSONObject record(int type, int amount, String createTime, String title) {
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("amount", amount);
        o.put("createTime", createTime);
        o.put("coin", String.valueOf(amount));
        try {
            o.put("credate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime).getTime());
        } catch (ParseException e) {
            throw new IllegalStateException(createTime, e);
        }
        o.put("title", title);
        return o;
    }
}
