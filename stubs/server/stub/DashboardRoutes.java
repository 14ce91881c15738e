// Stand-in routes of the role A dashboard: year totals and period figures summed from the order
// records, the H5 menu entries, and the H5 bundle's plug-in version with its zip, built from the
// bundle's plain files.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class DashboardRoutes {

    private DashboardRoutes() {
    }

    static void register(StandInServer s) {
        s.routes.put("/analysis.api/home/total", (p, e) -> yearTotals(s));
        s.routes.put("/analysis.api/home/page", (p, e) -> page(s, p));
        s.routes.put("/analysis.api/sys/app/menu", (p, e) -> analysis(s.data.optJSONArray("menus")));
        s.routes.put("/plugins/model/findModelPlugin", (p, e) -> {
            JSONObject plugin = plugin(s, p.get("modelName"), p.get("systemType"));
            return plugin == null ? StandInServer.fail("没有该插件") : StandInServer.ok(new JSONObject()
                    .put("versionCode", plugin.getInt("versionCode"))
                    .put("url", "http://" + e.getRequestHeaders().getFirst("Host") + "/plugins/model/download/" + plugin.getString("modelName")));
        });
        s.routes.put("/plugins/model/download/*", (p, e) -> {
            JSONObject plugin = plugin(s, p.get("*"), null);
            return plugin == null ? StandInServer.fail("没有该插件") : zip(plugin);
        });
        s.open.add("/plugins/model/findModelPlugin");
        s.open.add("/plugins/model/download/*");
    }

    /** The analysis API's answer shape: the result at the top level. */
    private static JSONObject analysis(Object result) throws JSONException {
        return new JSONObject().put("code", 100).put("desc", "成功").put("result", result);
    }

    private static List<JSONObject> orders(StandInServer s, String period, String channelTypes) {
        JSONArray all = s.records("homeOrders");
        LocalDate today = LocalDate.now();
        return Stream.iterate(0, i -> i + 1).limit(all.length()).map(all::optJSONObject)
                .filter(o -> inPeriod(today.minusDays(o.optInt("daysAgo")), today, period))
                .filter(o -> channelTypes == null || channelTypes.isEmpty()
                        || List.of(channelTypes.split(",")).contains(o.optString("channel")))
                .collect(Collectors.toList());
    }

    /** yesterday, day (today), month, quarter or year to date. */
    static boolean inPeriod(LocalDate date, LocalDate today, String period) {
        if (date.isAfter(today)) {
            return false;
        }
        switch (String.valueOf(period)) {
            case "yesterday":
                return date.equals(today.minusDays(1));
            case "day":
                return date.equals(today);
            case "month":
                return date.getYear() == today.getYear() && date.getMonth() == today.getMonth();
            case "quarter":
                return date.getYear() == today.getYear() && (date.getMonthValue() - 1) / 3 == (today.getMonthValue() - 1) / 3;
            case "year":
                return date.getYear() == today.getYear();
            default:
                return false;
        }
    }

    private static Object yearTotals(StandInServer s) throws JSONException {
        List<JSONObject> year = orders(s, "year", null);
        return analysis(new JSONObject().put("yearOrderPrice", sum(year, "gmv")).put("yearSkuSum", sum(year, "skus")));
    }

    private static Object page(StandInServer s, Map<String, String> p) throws JSONException {
        List<JSONObject> orders = orders(s, p.get("timeType"), p.get("channelTypes"));
        List<JSONObject> retail = side(orders, "retail");
        List<JSONObject> distribution = side(orders, "distribution");
        JSONObject retailFigures = channels(retail)
                .put("withoutAddedValue", figures(retail.stream().filter(o -> !o.optBoolean("addedValue")).collect(Collectors.toList())))
                .put("addedValue", figures(retail.stream().filter(o -> o.optBoolean("addedValue")).collect(Collectors.toList())));
        JSONObject distributionFigures = channels(distribution)
                .put("mimemex", figures(channel(distribution, "mimemex")))
                .put("tmall", figures(channel(distribution, "tmall")));
        return analysis(new JSONObject().put("retail", retailFigures).put("distribution", distributionFigures));
    }

    private static List<JSONObject> side(List<JSONObject> orders, String side) {
        return orders.stream().filter(o -> side.equals(o.optString("side"))).collect(Collectors.toList());
    }

    private static List<JSONObject> channel(List<JSONObject> orders, String channel) {
        return orders.stream().filter(o -> channel.equals(o.optString("channel"))).collect(Collectors.toList());
    }

    /** The channels the orders came through: their types and names, each joined by ",". */
    private static JSONObject channels(List<JSONObject> orders) throws JSONException {
        Map<String, String> names = new LinkedHashMap<>();
        orders.forEach(o -> names.put(o.optString("channel"), o.optString("channelName")));
        return new JSONObject().put("channelTypes", String.join(",", names.keySet()))
                .put("channelNames", String.join(",", names.values()));
    }

    private static JSONObject figures(List<JSONObject> orders) throws JSONException {
        long gmv = sum(orders, "gmv");
        long actual = sum(orders, "actualPrice");
        long count = sum(orders, "orders");
        long skus = sum(orders, "skus");
        double discount = orders.stream().mapToDouble(o -> o.optDouble("discount") * o.optLong("orders")).sum();
        return new JSONObject().put("gmvOrderPrice", gmv).put("actualOrderPrice", actual)
                .put("actualOrderSum", count).put("actualSkuSum", skus)
                .put("actualSkuPrice", skus == 0 ? 0 : actual / skus)
                .put("averageOrderPrice", count == 0 ? 0 : actual / count)
                .put("averageDiscountPercent", count == 0 ? 0 : discount / count);
    }

    private static long sum(List<JSONObject> orders, String key) {
        return orders.stream().mapToLong(o -> o.optLong(key)).sum();
    }

    private static JSONObject plugin(StandInServer s, String modelName, String systemType) {
        JSONArray plugins = s.records("h5Plugins");
        for (int i = 0; i < plugins.length(); i++) {
            JSONObject plugin = plugins.optJSONObject(i);
            if (plugin.optString("modelName").equals(modelName)
                    && (systemType == null || plugin.optString("systemType").equals(systemType))) {
                return plugin;
            }
        }
        return null;
    }

    /** The bundle's plain files zipped, its package.json carrying the offered version. */
    private static byte[] zip(JSONObject plugin) throws JSONException {
        Path root = Paths.get(plugin.getString("files"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                String name = root.relativize(file).toString().replace('\\', '/');
                zip.putNextEntry(new ZipEntry(name));
                zip.write("package.json".equals(name)
                        ? new JSONObject().put("versionCode", plugin.getInt("versionCode")).toString().getBytes(StandardCharsets.UTF_8)
                        : Files.readAllBytes(file));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
