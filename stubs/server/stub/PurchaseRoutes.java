// Stand-in routes of the purchase screens: purchase statistics per period and channel,
// and the purchase order charts. Every figure is summed from the "purchases" records of the data
// file: {daysAgo, channelId, channel, distributor, city, orders, amount, machines, refunds,
// refundAmount, wares}; a record's date is today minus daysAgo. A city operator (role 3) sees the
// records of its own city ("city" equal to its channelName), other roles see all.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PurchaseRoutes {

    private static final String[] SUMS = {"orders", "amount", "machines", "refunds", "refundAmount", "wares"};

    private PurchaseRoutes() {
    }

    static void register(StandInServer s) {
        s.routes.put("/channel/report/queryPurchaseChart", (p, e) -> periods(records(s, p), p.get("type")));
        s.routes.put("/channel/report/queryPurchaseChartDetail", (p, e) -> periodChannels(records(s, p), p));
        s.routes.put("/reports/channelPurchase/orderChart", (p, e) -> orderChart(records(s, p), p));
        s.routes.put("/reports/channelPurchase/orderChartDetail", (p, e) -> orderChartDetail(records(s, p), p));
    }

    private static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    /** The user's records, each with its "date". */
    private static List<JSONObject> records(StandInServer s, Map<String, String> p) throws JSONException {
        JSONObject user = s.userOf(p);
        JSONArray all = s.records("purchases");
        List<JSONObject> list = new ArrayList<>();
        LocalDate today = LocalDate.now(zone());
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if ("3".equals(user.optString("role")) && !user.optString("channelName").equals(r.optString("city"))) {
                continue;
            }
            list.add(new JSONObject(r.toString()).put("date", today.minusDays(r.optInt("daysAgo")).toString()));
        }
        return list;
    }

    /** Sums of the records dated from first to last (inclusive), per channel when byChannel. */
    private static Map<Long, JSONObject> sums(List<JSONObject> records, LocalDate first, LocalDate last, boolean byChannel)
            throws JSONException {
        Map<Long, JSONObject> sums = new LinkedHashMap<>();
        for (JSONObject r : records) {
            LocalDate date = LocalDate.parse(r.getString("date"));
            if (date.isBefore(first) || date.isAfter(last)) {
                continue;
            }
            long key = byChannel ? r.optLong("channelId") : 0;
            JSONObject sum = sums.get(key);
            if (sum == null) {
                sum = new JSONObject().put("channelId", key).put("channel", r.optString("channel"))
                        .put("distributor", r.optString("distributor")).put("city", r.optString("city"));
                for (String k : SUMS) {
                    sum.put(k, 0L);
                }
                sums.put(key, sum);
            }
            for (String k : SUMS) {
                sum.put(k, sum.getLong(k) + r.optLong(k));
            }
        }
        return sums;
    }

    private static JSONObject total(List<JSONObject> records, LocalDate first, LocalDate last) throws JSONException {
        JSONObject sum = sums(records, first, last, false).get(0L);
        if (sum == null) {
            sum = new JSONObject();
            for (String k : SUMS) {
                sum.put(k, 0L);
            }
        }
        return sum;
    }

    /** Channels by amount, largest first. */
    private static List<JSONObject> channels(List<JSONObject> records, LocalDate first, LocalDate last) throws JSONException {
        List<JSONObject> list = new ArrayList<>(sums(records, first, last, true).values());
        list.sort((a, b) -> Long.compare(b.optLong("amount"), a.optLong("amount")));
        return list;
    }

    /** This API's answers are not wrapped in mobBaseRes. */
    private static JSONObject plain(String code, String desc, Object result) throws JSONException {
        return new JSONObject().put("code", code).put("desc", desc).put("result", result == null ? JSONObject.NULL : result);
    }

    private static long millis(LocalDate date) {
        return date.atStartOfDay(zone()).toInstant().toEpochMilli();
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(zone()).toLocalDate();
    }

    /** Type 1: the 7 days up to yesterday; 2: the 7 weeks up to this one; 3: the 7 months up to this one. Newest first. */
    private static Object periods(List<JSONObject> records, String type) throws JSONException {
        LocalDate today = LocalDate.now(zone());
        JSONArray result = new JSONArray();
        for (int i = 0; i < 7; i++) {
            LocalDate first;
            LocalDate last;
            if ("1".equals(type)) {
                first = last = today.minusDays(i + 1);
            } else if ("2".equals(type)) {
                first = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(i);
                last = first.plusDays(6);
            } else if ("3".equals(type)) {
                first = today.withDayOfMonth(1).minusMonths(i);
                last = first.plusMonths(1).minusDays(1);
            } else {
                return plain("919", "统计类型错误", null);
            }
            JSONObject sum = total(records, first, last);
            result.put(new JSONObject().put("dateStr", first + "~" + last)
                    .put("beginDate", millis(first)).put("endDate", millis(last.plusDays(1)) - 1)
                    .put("data", new JSONObject().put("purchaseOrderCount", sum.getLong("orders"))
                            .put("purchaseOrderAmount", sum.getLong("amount"))));
        }
        return plain("100", "成功", result);
    }

    private static Object periodChannels(List<JSONObject> records, Map<String, String> p) throws JSONException {
        LocalDate first;
        LocalDate last;
        try {
            first = LocalDate.parse(String.valueOf(p.get("beginDate")));
            last = LocalDate.parse(String.valueOf(p.get("endDate")));
        } catch (DateTimeParseException ex) {
            return plain("919", "日期格式错误", null);
        }
        JSONArray result = new JSONArray();
        for (JSONObject c : channels(records, first, last)) {
            result.put(new JSONObject().put("channelName", c.getString("channel")).put("secondChannel", c.getString("distributor"))
                    .put("rootChannel", c.getString("city")).put("purchaseOrderCount", c.getLong("orders"))
                    .put("purchaseOrderAmount", c.getLong("amount")).put("purchaseMachineCount", c.getLong("machines")));
        }
        return plain("100", "成功", result);
    }

    private static Object orderChart(List<JSONObject> records, Map<String, String> p) throws JSONException {
        String timeType = p.get("timeType");
        ChronoUnit unit = "year".equals(timeType) ? ChronoUnit.YEARS : "month".equals(timeType) ? ChronoUnit.MONTHS
                : "day".equals(timeType) ? ChronoUnit.DAYS : null;
        if (unit == null) {
            return StandInServer.fail("时间类型错误");
        }
        LocalDate begin;
        LocalDate end;
        try {
            begin = day(Long.parseLong(p.get("beginTime")));
            end = day(Long.parseLong(p.get("endTime")));
        } catch (NumberFormatException ex) {
            return StandInServer.fail("时间格式错误");
        }
        JSONArray list = new JSONArray();
        LocalDate first = unit == ChronoUnit.YEARS ? begin.withDayOfYear(1) : unit == ChronoUnit.MONTHS ? begin.withDayOfMonth(1) : begin;
        for (; !first.isAfter(end); first = first.plus(1, unit)) {
            LocalDate from = first.isBefore(begin) ? begin : first;
            LocalDate to = first.plus(1, unit).minusDays(1);
            to = to.isAfter(end) ? end : to;
            String label = unit == ChronoUnit.YEARS ? String.valueOf(first.getYear())
                    : unit == ChronoUnit.MONTHS ? first.toString().substring(0, 7) : first.toString();
            list.put(chartEntry(total(records, from, to)).put("dataTime", label));
        }
        return StandInServer.ok(new JSONObject().put("totalData", chartEntry(total(records, begin, end))).put("listData", list));
    }

    private static JSONObject chartEntry(JSONObject sum) throws JSONException {
        return new JSONObject().put("orderNum", sum.getLong("orders")).put("orderFee", sum.getLong("amount"))
                .put("refundOrderNum", sum.getLong("refunds")).put("refundOrderFee", sum.getLong("refundAmount"))
                .put("waresNum", sum.getLong("wares"));
    }

    private static Object orderChartDetail(List<JSONObject> records, Map<String, String> p) throws JSONException {
        List<JSONObject> channels;
        int pageNum;
        int pageSize;
        try {
            channels = channels(records, day(Long.parseLong(p.get("beginTime"))), day(Long.parseLong(p.get("endTime"))));
            pageNum = Integer.parseInt(p.get("pageNum"));
            pageSize = Integer.parseInt(p.get("pageSize"));
        } catch (NumberFormatException ex) {
            return StandInServer.fail("参数错误");
        }
        JSONArray list = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < Math.min(channels.size(), pageNum * pageSize); i++) {
            JSONObject c = channels.get(i);
            list.put(new JSONObject().put("channelId", c.getLong("channelId")).put("orderFee", c.getLong("amount"))
                    .put("orderNum", c.getLong("orders")).put("productNum", c.getLong("wares"))
                    .put("terminalName", c.getString("channel")).put("regionalAgentName", c.getString("distributor"))
                    .put("cityAgentName", c.getString("city")));
        }
        return StandInServer.ok(new JSONObject().put("list", list)
                .put("totalPageNum", Math.max(1, (channels.size() + pageSize - 1) / pageSize)));
    }
}
