// Stand-in routes of the order screens: the order lists by source with their filters and paging,
// the order details, the sub-orders of a split order, express tracking, the division tree and the
// city-level profit list. Every answer is computed from the "orders" and "divisions" records of the
// data file and the request's parameters. An order's time is "daysAgo" days before today at "time";
// a tracking route's time is "hours" after the order's. Product images are files of the server.
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class OrderRoutes {

    private final StandInServer s;

    private OrderRoutes(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        OrderRoutes r = new OrderRoutes(s);
        // the list's key first: "/fd/order/*" also matches ".../fd/order/list.json"
        s.routes.put("/fd/order/list.json", (p, e) -> StandInServer.ok(r.page(r.select(p, o -> o.optInt("source") == 0), p, "pageNum", e, false)));
        s.routes.put("/fd/order/*", (p, e) -> r.detail(p.get("*").replace(".json", ""), o -> o.optInt("source") == 0, e));
        s.routes.put("/order/third/list.json", (p, e) -> StandInServer.ok(r.page(r.select(p, o -> String.valueOf(o.optInt("source")).equals(p.get("source"))), p, "currentPage", e, false)));
        s.routes.put("/channel/purchase/order/list.json", (p, e) -> StandInServer.flat(StandInServer.ok(r.page(r.prepaid(p), p, "pageNum", e, true))));
        s.routes.put("/channel/purchase/order/queryAllSplitInfo/*", (p, e) -> r.parts(p.get("*"), e));
        s.routes.put("/orders/info/tracking/purchase.json", (p, e) -> StandInServer.flat(r.tracking(p.get("expressMailNo"), p.get("expressCorpId"))));
        s.routes.put("/dictionary/queryChannelBusinessDivision", (p, e) -> StandInServer.ok(r.divisions(p.get("parentCode"))));
        s.routes.put("/orders/info/queryOrderProfitList.json", (p, e) -> StandInServer.flat(StandInServer.ok(r.page(r.select(p, o -> o.has("profit")), p, "pageNum", e, false))));
        s.routes.put("/orders/info/queryOrderDetail/*", (p, e) -> StandInServer.flat(r.detail(p.get("*"), o -> o.has("profit"), e)));
    }

    private JSONArray orders() {
        return s.records("orders");
    }

    private JSONArray divisionRecords() {
        return s.records("divisions");
    }

    // ---- times ----

    private static long created(JSONObject order) {
        return LocalDate.now().minusDays(order.optInt("daysAgo")).atTime(LocalTime.parse(order.optString("time", "10:00")))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A time parameter in the forms the screens send: "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd+HH:mm"; null when empty. */
    private static Long time(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        String text = value.replace('+', ' ');
        try {
            return new SimpleDateFormat(text.length() <= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a time: " + value);
        }
    }

    // ---- lists ----

    /** The orders of the time range ("beginTime" .. "endTime", open where empty) that pass the test, newest first. */
    private List<JSONObject> select(Map<String, String> p, Predicate<JSONObject> test) throws JSONException {
        Long begin = time(p.get("beginTime"));
        Long end = time(p.get("endTime"));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < orders().length(); i++) {
            JSONObject order = orders().getJSONObject(i);
            long at = created(order);
            if (test.test(order) && (begin == null || at >= begin) && (end == null || at <= end)) {
                list.add(order);
            }
        }
        list.sort((a, b) -> Long.compare(created(b), created(a)));
        return list;
    }

    /** Prepaid pick-up orders by the filter's seller, product, status, order code and division. */
    private List<JSONObject> prepaid(Map<String, String> p) throws JSONException {
        String seller = p.getOrDefault("channelName", "");
        String product = p.getOrDefault("productName", "");
        String status = p.getOrDefault("orderStatus", "");
        String code = p.getOrDefault("orderCode", "");
        String division = p.getOrDefault("division", "");
        return select(p, o -> o.optInt("source") == 3
                && o.optString("channel").contains(seller)
                && (product.isEmpty() || productNames(o).contains(product))
                && (status.isEmpty() || status.equals(String.valueOf(o.optInt("status"))))
                && (code.isEmpty() || code.equals(o.optString("code")))
                && (division.isEmpty() || divisionPath(o.optInt("division")).contains(Integer.parseInt(division))));
    }

    private static String productNames(JSONObject order) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < order.optJSONArray("products").length(); i++) {
            JSONObject product = order.optJSONArray("products").optJSONObject(i);
            names.append(product.optString("name")).append('\n').append(product.optString("sku")).append('\n');
        }
        return names.toString();
    }

    /** One page ("pageSize", 50 if absent; the page number under its key, 1 if absent) with the totals. */
    private JSONObject page(List<JSONObject> all, Map<String, String> p, String pageKey, HttpExchange e, boolean timeAsText) throws JSONException {
        int size = Integer.parseInt(p.getOrDefault("pageSize", "50"));
        int number = Integer.parseInt(p.getOrDefault(pageKey, "1"));
        JSONArray list = new JSONArray();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
            list.put(item(all.get(i), e, timeAsText));
        }
        return new JSONObject().put("list", list).put("totalCount", all.size()).put("totalPageNum", (all.size() + size - 1) / size);
    }

    // ---- one order ----

    private JSONObject find(Predicate<JSONObject> test) throws JSONException {
        for (int i = 0; i < orders().length(); i++) {
            if (test.test(orders().getJSONObject(i))) {
                return orders().getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject detail(String code, Predicate<JSONObject> test, HttpExchange e) throws JSONException {
        JSONObject order = find(o -> o.optString("code").equals(code) && test.test(o));
        return order == null ? StandInServer.fail("订单不存在") : StandInServer.ok(item(order, e, false));
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** An order as the screens read it: every field any of them reads, with the sums computed. */
    private JSONObject item(JSONObject o, HttpExchange e, boolean timeAsText) throws JSONException {
        JSONArray skus = new JSONArray();
        double sum = 0;
        JSONArray products = o.optJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            double paid = product.getInt("quantity") * product.getDouble("price");
            sum += paid;
            skus.put(new JSONObject().put("name", product.getString("name")).put("skuName", product.optString("sku", product.getString("name")))
                    .put("quantity", product.getInt("quantity")).put("price", money(product.getDouble("price")))
                    .put("paymentPrice", money(paid))
                    .put("imgUrl", "http://" + e.getRequestHeaders().getFirst("Host") + "/files/" + product.optString("image")));
        }
        double discount = o.optDouble("discount", 0);
        double fee = o.optDouble("deliveryFee", 0);
        String total = money(sum - discount + fee);
        JSONObject express = o.optJSONObject("express") == null ? new JSONObject() : o.optJSONObject("express");
        JSONObject item = new JSONObject().put("orderId", o.optLong("id")).put("orderCode", o.getString("code"))
                .put("payTypeDesc", o.optString("payType")).put("dealPhaseDesc", o.optString("payState"))
                .put("settleStatesDesc", o.optString("settle")).put("channelName", o.optString("channel"))
                .put("orderStatus", o.optInt("status")).put("orderStatusStr", o.optString("statusText"))
                .put("linkmanName", o.optString("linkman")).put("linkmanPhone", o.optString("phone"))
                .put("address", o.optString("address")).put("fullDivisionName", divisionName(o.optInt("division")))
                .put("discount", money(discount)).put("deliveryFee", fee).put("paymentPrice", total).put("totalPrice", total)
                .put("payment", new JSONObject().put("profitPay", money(discount)).put("totalPay", total))
                .put("skuInfoList", skus).put("orderSkus", skus)
                .put("expressType", express.optString("type")).put("expressCorpId", express.optString("corpId"))
                .put("expressNumber", express.optString("number"));
        if (o.has("profit")) {
            item.put("profit", o.getJSONObject("profit"));
        }
        long at = created(o);
        return timeAsText ? item.put("createdTime", format(at)) : item.put("createdTime", at);
    }

    /** The sub-orders of a split order: each has its own products (indexes into the order's), express and routes. */
    private JSONObject parts(String id, HttpExchange e) throws JSONException {
        JSONObject order = find(o -> String.valueOf(o.optLong("id")).equals(id));
        if (order == null) {
            return StandInServer.fail("订单不存在");
        }
        JSONArray result = new JSONArray();
        JSONArray parts = order.optJSONArray("parts") == null ? new JSONArray() : order.optJSONArray("parts");
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = new JSONObject(order.toString());
            JSONObject spec = parts.getJSONObject(i);
            JSONArray products = new JSONArray();
            for (int j = 0; j < spec.getJSONArray("products").length(); j++) {
                products.put(order.getJSONArray("products").get(spec.getJSONArray("products").getInt(j)));
            }
            part.put("code", spec.getString("code")).put("products", products).put("express", spec.getJSONObject("express"))
                    .put("discount", 0).put("deliveryFee", 0);
            result.put(item(part, e, true));
        }
        return StandInServer.ok(result);
    }

    /** The routes of a waybill (an order's or a sub-order's express), those already passed, newest first. */
    private JSONObject tracking(String number, String corpId) throws JSONException {
        for (int i = 0; i < orders().length(); i++) {
            JSONObject order = orders().getJSONObject(i);
            List<JSONObject> expresses = new ArrayList<>();
            expresses.add(order.optJSONObject("express"));
            JSONArray parts = order.optJSONArray("parts") == null ? new JSONArray() : order.optJSONArray("parts");
            for (int j = 0; j < parts.length(); j++) {
                expresses.add(parts.getJSONObject(j).getJSONObject("express"));
            }
            for (JSONObject express : expresses) {
                if (express != null && express.optString("number").equals(number) && express.optString("corpId").equals(corpId)) {
                    List<JSONObject> routes = new ArrayList<>();
                    JSONArray specs = express.optJSONArray("routes") == null ? new JSONArray() : express.optJSONArray("routes");
                    for (int k = 0; k < specs.length(); k++) {
                        long at = created(order) + specs.getJSONObject(k).getLong("hours") * 3600_000L;
                        if (at <= System.currentTimeMillis()) {
                            routes.add(new JSONObject().put("time", format(at)).put("remark", specs.getJSONObject(k).getString("remark")));
                        }
                    }
                    routes.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
                    return StandInServer.ok(new JSONArray().put(new JSONObject().put("routes", new JSONArray(routes))));
                }
            }
        }
        return StandInServer.fail("未查询到物流信息");
    }

    // ---- divisions ----

    private JSONObject division(int code) {
        for (int i = 0; i < divisionRecords().length(); i++) {
            if (divisionRecords().optJSONObject(i).optInt("code") == code) {
                return divisionRecords().optJSONObject(i);
            }
        }
        return null;
    }

    /** The codes from the province down to the division. */
    private List<Integer> divisionPath(int code) {
        List<Integer> path = new ArrayList<>();
        for (JSONObject d = division(code); d != null; d = division(d.optInt("parent"))) {
            path.add(0, d.optInt("code"));
        }
        return path;
    }

    private String divisionName(int code) {
        StringBuilder name = new StringBuilder();
        for (int c : divisionPath(code)) {
            name.append(division(c).optString("name"));
        }
        return name.toString();
    }

    /** The children of a division; the provinces for parent code 0. */
    private JSONArray divisions(String parentCode) throws JSONException {
        int parent = Integer.parseInt(parentCode == null || parentCode.isEmpty() ? "0" : parentCode);
        JSONArray result = new JSONArray();
        for (int i = 0; i < divisionRecords().length(); i++) {
            JSONObject d = divisionRecords().getJSONObject(i);
            if (d.optInt("parent") == parent) {
                result.put(new JSONObject().put("id", i + 1).put("version", 1).put("code", d.getInt("code"))
                        .put("parent", parent).put("level", divisionPath(d.getInt("code")).size()).put("display", 1)
                        .put("name", d.getString("name")));
            }
        }
        return result;
    }
}
