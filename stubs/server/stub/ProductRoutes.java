// Stand-in routes for product sales data, the product library and its categories.
// Records: "productSales" (daysAgo, platform, product, quantity, sales in fen), "products" (name,
// catalogId, stock, pending, saleStatus) and "productCategories" (id, value).
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(StandInServer s) {
        s.routes.put("/reports/wares/sales", (p, e) -> sales(s, p));
        s.routes.put("/reports/wares/salesDetail", (p, e) -> salesDetail(s, p));
        s.routes.put("/reports/wares/stock", (p, e) -> stock(s, p));
        s.routes.put("/wares/catalog/query/304.json", (p, e) -> catalog(s));
    }

    private static LocalDate day(String seconds) {
        return Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The sales of the platform between beginTime and endTime (seconds), both days included. */
    private static List<JSONObject> salesIn(StandInServer s, Map<String, String> p) throws JSONException {
        LocalDate begin = day(p.get("beginTime"));
        LocalDate end = day(p.get("endTime"));
        LocalDate today = LocalDate.now();
        List<JSONObject> list = new ArrayList<>();
        JSONArray sales = s.records("productSales");
        for (int i = 0; i < sales.length(); i++) {
            JSONObject sale = sales.getJSONObject(i);
            LocalDate date = today.minusDays(sale.getInt("daysAgo"));
            if (sale.getString("platform").equals(p.get("platformType")) && !date.isBefore(begin) && !date.isAfter(end)) {
                list.add(new JSONObject(sale.toString()).put("date", date.toString()));
            }
        }
        return list;
    }

    /** One entry per day, month or year of the range: its label, quantity and sales (fen). */
    private static Object sales(StandInServer s, Map<String, String> p) throws JSONException {
        String pattern = p.get("timeType") == null ? null
                : Map.of("day", "yyyy-MM-dd", "month", "yyyy-MM", "year", "yyyy").get(p.get("timeType"));
        if (pattern == null) {
            return StandInServer.fail("时间类型错误");
        }
        DateTimeFormatter format = DateTimeFormatter.ofPattern(pattern);
        Map<String, long[]> periods = new LinkedHashMap<>();
        for (LocalDate d = day(p.get("beginTime")); !d.isAfter(day(p.get("endTime"))); d = d.plusDays(1)) {
            periods.putIfAbsent(d.format(format), new long[2]);
        }
        for (JSONObject sale : salesIn(s, p)) {
            long[] sum = periods.get(LocalDate.parse(sale.getString("date")).format(format));
            sum[0] += sale.getLong("quantity");
            sum[1] += sale.getLong("sales");
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, long[]> period : periods.entrySet()) {
            result.put(new JSONObject().put("data_time", period.getKey())
                    .put("quantity", period.getValue()[0]).put("sales", period.getValue()[1]));
        }
        return StandInServer.ok(result);
    }

    /** Per product over the range, most sales first; the amount in yuan, as text. */
    private static Object salesDetail(StandInServer s, Map<String, String> p) throws JSONException {
        Map<String, long[]> products = new LinkedHashMap<>();
        for (JSONObject sale : salesIn(s, p)) {
            long[] sum = products.computeIfAbsent(sale.getString("product"), k -> new long[2]);
            sum[0] += sale.getLong("quantity");
            sum[1] += sale.getLong("sales");
        }
        List<Map.Entry<String, long[]>> rows = new ArrayList<>(products.entrySet());
        rows.sort((a, b) -> Long.compare(b.getValue()[1], a.getValue()[1]));
        JSONArray result = new JSONArray();
        for (Map.Entry<String, long[]> row : rows) {
            result.put(new JSONObject().put("name", row.getKey()).put("quantity", String.valueOf(row.getValue()[0]))
                    .put("sales", String.format("%.2f", row.getValue()[1] / 100.0)));
        }
        return StandInServer.ok(result);
    }

    /** The products matching the name (a part of it), the sale status and any of the categories. */
    private static Object stock(StandInServer s, Map<String, String> p) throws JSONException {
        String name = p.getOrDefault("prodName", "");
        String status = p.getOrDefault("saleStatus", "");
        String ids = p.getOrDefault("catalogIds", "");
        List<String> catalogIds = ids.isEmpty() ? null : Arrays.asList(ids.split(","));
        JSONArray result = new JSONArray();
        JSONArray products = s.records("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.getString("name").contains(name)
                    && (status.isEmpty() || status.equals(product.getString("saleStatus")))
                    && (catalogIds == null || catalogIds.contains(product.getString("catalogId")))) {
                result.put(new JSONObject().put("name", product.getString("name"))
                        .put("type_name", category(s, product.getInt("catalogId")))
                        .put("stock", product.getLong("stock")).put("pending_count", product.getLong("pending")));
            }
        }
        return StandInServer.ok(result);
    }

    private static String category(StandInServer s, int id) throws JSONException {
        JSONArray categories = s.records("productCategories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getInt("id") == id) {
                return categories.getJSONObject(i).getString("value");
            }
        }
        return "";
    }

    /** The categories, as "datas" beside the code. */
    private static Object catalog(StandInServer s) throws JSONException {
        JSONObject answer = StandInServer.ok(null);
        answer.getJSONObject("mobBaseRes").put("datas", s.records("productCategories"));
        return answer;
    }
}
