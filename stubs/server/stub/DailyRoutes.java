// The stand-in's answers for distributor and store daily performance. Records: the data
// file's "dailyReports", one per store and day: store, agency (distributor), city (city operator),
// daysAgo (the day, counted back from today), userCount, terminalCount, staffCount, parttimeCount,
// orderCount, orderAmount. Every figure is summed from them. These screens read "code", "desc" and
// "result" at the top level, so the answers are unwrapped (StandInServer.flat).
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DailyRoutes {

    static final String[] FIGURES = {"userCount", "terminalCount", "staffCount", "parttimeCount", "orderCount", "orderAmount"};
    /** Columns of the chart: days (ending yesterday), weeks from Monday, months. */
    static final int DAYS = 14;
    static final int WEEKS = 8;
    static final int MONTHS = 6;

    static void register(StandInServer s) {
        s.routes.put("/channel/report/queryChannelChart", (p, e) -> chart(s, p));
        s.routes.put("/channel/report/queryChannelChartDetail", (p, e) -> chartDetail(s, p));
        s.routes.put("/channel/report/listChannelDailyReport.json", (p, e) -> storeDaily(s, p));
        s.routes.put("/channel/report/listChannelDailyReport", (p, e) -> agencyDaily(s, p));
    }

    private static LocalDate dayOf(JSONObject row) {
        return LocalDate.now().minusDays(row.optInt("daysAgo"));
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A date parameter in yyyy-MM-dd; null when empty or absent (no bound). */
    private static LocalDate date(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.isEmpty() ? null : LocalDate.parse(value);
    }

    /** The rows of days from begin to end (either may be null), whose names contain the given parts. */
    private static List<JSONObject> rows(StandInServer s, LocalDate begin, LocalDate end, String store, String agency, String city)
            throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = s.records("dailyReports");
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            LocalDate day = dayOf(row);
            if ((begin == null || !day.isBefore(begin)) && (end == null || !day.isAfter(end))
                    && contains(row, "store", store) && contains(row, "agency", agency) && contains(row, "city", city)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean contains(JSONObject row, String key, String part) {
        return part == null || row.optString(key).contains(part);
    }

    /** The six figures summed over the rows. */
    private static JSONObject sums(List<JSONObject> rows) throws JSONException {
        JSONObject sums = new JSONObject();
        for (String figure : FIGURES) {
            double total = 0;
            for (JSONObject row : rows) {
                total += row.optDouble(figure, 0);
            }
            if (figure.equals("orderAmount")) {
                sums.put(figure, Math.round(total * 100) / 100.0);
            } else {
                sums.put(figure, (int) total);
            }
        }
        return sums;
    }

    /** type 1 day, 2 week, 3 month: the recent periods, newest first, each with its sums. */
    private static Object chart(StandInServer s, Map<String, String> p) throws JSONException {
        String type = p.get("type");
        LocalDate today = LocalDate.now();
        JSONArray result = new JSONArray();
        for (int i = 0; i < ("1".equals(type) ? DAYS : "2".equals(type) ? WEEKS : "3".equals(type) ? MONTHS : 0); i++) {
            LocalDate begin;
            LocalDate end;
            if ("1".equals(type)) {
                begin = end = today.minusDays(i + 1);
            } else if ("2".equals(type)) {
                begin = today.with(DayOfWeek.MONDAY).minusWeeks(i);
                end = begin.plusDays(6);
            } else {
                begin = today.withDayOfMonth(1).minusMonths(i);
                end = begin.plusMonths(1).minusDays(1);
            }
            result.put(new JSONObject().put("beginDate", millis(begin)).put("endDate", millis(end) + 86399999L)
                    .put("data", sums(rows(s, begin, end, null, null, null))));
        }
        return result.length() == 0 ? StandInServer.flat(StandInServer.fail("统计类型有误")) : StandInServer.flat(StandInServer.ok(result));
    }

    /** beginDate, endDate: the sums of each distributor over those days. */
    private static Object chartDetail(StandInServer s, Map<String, String> p) throws JSONException {
        LocalDate begin;
        LocalDate end;
        try {
            begin = LocalDate.parse(p.get("beginDate"));
            end = LocalDate.parse(p.get("endDate"));
        } catch (DateTimeParseException | NullPointerException ex) {
            return StandInServer.flat(StandInServer.fail("日期有误"));
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> group : group(rows(s, begin, end, null, null, null), false).entrySet()) {
            JSONObject first = group.getValue().get(0);
            result.put(sums(group.getValue()).put("secondChannel", first.optString("agency")).put("rootChannel", first.optString("city")));
        }
        return StandInServer.flat(StandInServer.ok(result));
    }

    /** The rows grouped by distributor, or by day and distributor, newest day first. */
    private static Map<String, List<JSONObject>> group(List<JSONObject> rows, boolean byDay) {
        rows.sort((a, b) -> a.optInt("daysAgo") != b.optInt("daysAgo") ? a.optInt("daysAgo") - b.optInt("daysAgo")
                : a.optString("agency").compareTo(b.optString("agency")));
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject row : rows) {
            String key = (byDay ? dayOf(row) + "/" : "") + row.optString("agency");
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        return groups;
    }

    /** One page of the items, with totalCount and totalPageNum. */
    private static JSONObject page(Map<String, String> p, List<JSONObject> items) throws JSONException {
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "15")));
        int num = Math.max(1, Integer.parseInt(p.getOrDefault("pageNum", "1")));
        JSONArray list = new JSONArray();
        for (int i = (num - 1) * size; i < Math.min(items.size(), num * size); i++) {
            list.put(items.get(i));
        }
        return new JSONObject().put("totalCount", items.size()).put("totalPageNum", (items.size() + size - 1) / size).put("list", list);
    }

    /** A row's figures as texts, the amount with two decimals. */
    private static JSONObject texts(JSONObject sums, LocalDate day) throws JSONException {
        JSONObject item = new JSONObject().put("day", day.toString());
        for (String figure : FIGURES) {
            item.put(figure, figure.equals("orderAmount") ? String.format("%.2f", sums.optDouble(figure)) : sums.optString(figure));
        }
        return item;
    }

    /** Store daily: one row per store and day, filtered by dates, store, city operator and distributor. */
    private static Object storeDaily(StandInServer s, Map<String, String> p) throws JSONException {
        List<JSONObject> rows;
        try {
            rows = rows(s, date(p, "beginTime"), date(p, "endTime"), p.get("channelName"), p.get("secondChannel"), p.get("rootChannel"));
        } catch (DateTimeParseException ex) {
            return StandInServer.flat(StandInServer.fail("日期有误"));
        }
        rows.sort((a, b) -> a.optInt("daysAgo") != b.optInt("daysAgo") ? a.optInt("daysAgo") - b.optInt("daysAgo")
                : a.optString("store").compareTo(b.optString("store")));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject row : rows) {
            List<JSONObject> one = new ArrayList<>();
            one.add(row);
            items.add(texts(sums(one), dayOf(row)).put("channelName", row.optString("store"))
                    .put("secondChannel", row.optString("agency")).put("rootChannel", row.optString("city")));
        }
        return StandInServer.flat(StandInServer.ok(page(p, items)));
    }

    /** type 1: the sums of each distributor and day over the stores the search's filters keep. */
    private static Object agencyDaily(StandInServer s, Map<String, String> p) throws JSONException {
        if (!"1".equals(p.get("type"))) {
            return StandInServer.fail("统计类型有误");
        }
        LocalDate begin;
        LocalDate end;
        try {
            begin = date(p, "beginTime");
            end = date(p, "endTime");
        } catch (DateTimeParseException ex) {
            return StandInServer.fail("日期有误");
        }
        if (begin != null && end != null && begin.isAfter(end)) {
            return StandInServer.fail("开始日期不能晚于结束日期");
        }
        List<JSONObject> items = new ArrayList<>();
        for (List<JSONObject> group : group(rows(s, begin, end, p.get("channelName"), p.get("secondChannel"), p.get("rootChannel")), true).values()) {
            JSONObject first = group.get(0);
            items.add(texts(sums(group), dayOf(first)).put("secondChannel", first.optString("agency"))
                    .put("rootChannel", first.optString("city")));
        }
        return StandInServer.flat(StandInServer.ok(page(p, items)));
    }
}
