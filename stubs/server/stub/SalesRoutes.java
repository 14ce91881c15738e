// Stand-in routes of the sales reports (B and C sales report, sales profile, order profile). Records
// "sales": one per channel and day, {"channel", "level": "city" | "distributor" | "store", "daysAgo",
// "orders", "turnOver", "profit", "salesFee", "participateProfit"}; the day is "daysAgo" days before today.
// Parameter "type": "1" today, "0" this month (the 1st to today); another type is refused.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class SalesRoutes {

    private SalesRoutes() {
    }

    static void register(StandInServer s) {
        s.routes.put("/channel/report/salesReportNew/eachLevel.json", (p, e) -> eachLevel(s, p.get("type")));
        s.routes.put("/channel/report/salesReportNew/subs.json", (p, e) -> subs(s, p.get("type")));
        s.routes.put("/channel/report/salesReportNew.json", (p, e) -> report(s, p.get("type")));
    }

    /** Sums of a set of records. */
    private static final class Sum {
        int orders;
        BigDecimal turnOver = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        BigDecimal salesFee = BigDecimal.ZERO;
        BigDecimal participateProfit = BigDecimal.ZERO;

        void add(JSONObject record) {
            orders += record.optInt("orders");
            turnOver = turnOver.add(new BigDecimal(record.optString("turnOver", "0")));
            profit = profit.add(new BigDecimal(record.optString("profit", "0")));
            salesFee = salesFee.add(new BigDecimal(record.optString("salesFee", "0")));
            participateProfit = participateProfit.add(new BigDecimal(record.optString("participateProfit", "0")));
        }

        JSONObject bean() throws JSONException {
            return new JSONObject().put("orderCount", orders).put("turnOver", turnOver).put("profit", profit)
                    .put("salesFee", salesFee).put("participateProfit", participateProfit);
        }
    }

    /** Sums per level ("city", "distributor", "store") and overall ("all") over the period's records. */
    private static Map<String, Sum> byLevel(StandInServer s, LocalDate from) throws JSONException {
        Map<String, Sum> sums = new LinkedHashMap<>();
        for (String level : new String[]{"all", "city", "distributor", "store"}) {
            sums.put(level, new Sum());
        }
        JSONArray records = s.records("sales");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (inPeriod(record, from)) {
                sums.get("all").add(record);
                Sum level = sums.get(record.optString("level"));
                if (level != null) {
                    level.add(record);
                }
            }
        }
        return sums;
    }

    /** Per channel, every channel of the records in their order, summed over the period (zero when it sold nothing). */
    private static JSONArray perChannel(StandInServer s, LocalDate from) throws JSONException {
        Map<String, Sum> sums = new LinkedHashMap<>();
        JSONArray records = s.records("sales");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            Sum sum = sums.computeIfAbsent(record.getString("channel"), k -> new Sum());
            if (inPeriod(record, from)) {
                sum.add(record);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Sum> channel : sums.entrySet()) {
            list.put(new JSONObject().put("channelInfo", new JSONObject().put("name", channel.getKey()))
                    .put("salesReportBean", channel.getValue().bean()));
        }
        return list;
    }

    private static Object eachLevel(StandInServer s, String type) throws JSONException {
        LocalDate from = periodStart(type);
        if (from == null) {
            return StandInServer.fail("参数错误");
        }
        Map<String, Sum> sums = byLevel(s, from);
        return fields(new JSONObject()
                .put("overAll", new JSONObject().put("orderCount", sums.get("all").orders).put("turnOver", sums.get("all").turnOver))
                .put("top", new JSONObject().put("profit", sums.get("city").profit).put("salesFee", sums.get("city").salesFee))
                .put("second", new JSONObject().put("profit", sums.get("distributor").profit))
                .put("terminal", new JSONObject().put("profit", sums.get("store").profit)));
    }

    private static Object subs(StandInServer s, String type) throws JSONException {
        LocalDate from = periodStart(type);
        return from == null ? StandInServer.fail("参数错误") : fields(new JSONObject().put("datas", perChannel(s, from)));
    }

    private static Object report(StandInServer s, String type) throws JSONException {
        LocalDate from = periodStart(type);
        if (from == null) {
            return StandInServer.fail("参数错误");
        }
        return fields(new JSONObject().put("subReport", perChannel(s, from)).put("result", byLevel(s, from).get("all").bean()));
    }

    /** A success answer with these fields beside the code. */
    private static JSONObject fields(JSONObject fields) throws JSONException {
        JSONObject answer = StandInServer.ok(null);
        JSONObject res = answer.getJSONObject("mobBaseRes");
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            res.put(key, fields.get(key));
        }
        return answer;
    }

    /** The first day of the period of a type, or null for an unknown type. */
    private static LocalDate periodStart(String type) {
        LocalDate today = LocalDate.now();
        if ("1".equals(type)) {
            return today;
        }
        return "0".equals(type) ? today.withDayOfMonth(1) : null;
    }

    private static boolean inPeriod(JSONObject record, LocalDate from) {
        LocalDate day = LocalDate.now().minusDays(record.optInt("daysAgo"));
        return !day.isBefore(from);
    }
}
