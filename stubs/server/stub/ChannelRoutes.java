// The stand-in server's paths for the channel lists: distributors and stores (records
// "channels"), their details, and the clerks (records "clerks"). The app reads these answers with
// code, desc and result at the top level, not inside "mobBaseRes".
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ChannelRoutes {

    private static final Map<String, String> STATUS = Map.of("1", "启用", "0", "停用");
    private static final Map<String, String> APPROVAL = Map.of("1", "待审核", "2", "审核通过", "3", "审核驳回");
    private static final Map<String, String> ROLES = Map.of("21", "店长", "23", "全职促销员", "25", "兼职促销员");

    private ChannelRoutes() {
    }

    static void register(StandInServer s) {
        s.routes.put("/channel/info/listSubChannels.json", (p, e) -> subChannels(s.data, p));
        s.routes.put("/channel/info/queryChannelInfo/*", (p, e) -> channelInfo(s.data, p.get("*").replace(".json", "")));
        s.routes.put("/channel/user/listChannelUser", (p, e) -> channelUsers(s.data, p));
    }

    private static List<JSONObject> records(JSONObject data, String name) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = data.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** True when the filter is empty or the record's value holds it. */
    private static boolean holds(JSONObject record, String key, String filter) {
        return filter == null || filter.isEmpty() || record.optString(key).contains(filter);
    }

    /** Page pageNum of pageSize rows: totalCount, totalPageNum and the list. */
    private static JSONObject page(List<JSONObject> rows, Map<String, String> p) throws JSONException {
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10")));
        int from = (Integer.parseInt(p.getOrDefault("pageNum", "1")) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, from); i < Math.min(rows.size(), from + size); i++) {
            list.put(rows.get(i));
        }
        return new JSONObject().put("totalCount", rows.size()).put("totalPageNum", (rows.size() + size - 1) / size)
                .put("list", list);
    }

    /** A channel as the lists show it; its staff are the clerks of it and of the channels under it. */
    private static JSONObject channel(JSONObject data, JSONObject c) throws JSONException {
        List<String> names = new ArrayList<>(List.of(c.optString("name")));
        for (JSONObject sub : records(data, "channels")) {
            if (sub.optString("parent").equals(c.optString("name"))) {
                names.add(sub.optString("name"));
            }
        }
        int staff = 0;
        for (JSONObject clerk : records(data, "clerks")) {
            staff += names.contains(clerk.optString("channel")) ? 1 : 0;
        }
        return new JSONObject().put("id", c.optString("id")).put("name", c.optString("name"))
                .put("channelLevel", c.optString("level")).put("parentName", c.optString("parent"))
                .put("staffNum", String.valueOf(staff))
                .put("status", c.optString("status")).put("statusDesc", STATUS.getOrDefault(c.optString("status"), ""))
                .put("approveStatus", c.optString("approveStatus"))
                .put("approveStatusDesc", APPROVAL.getOrDefault(c.optString("approveStatus"), ""));
    }

    /** The channels of the type asked for ("1" distributors, "2" stores) whose name holds the filter. */
    private static Object subChannels(JSONObject data, Map<String, String> p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : records(data, "channels")) {
            if (c.optString("type").equals(p.get("type")) && holds(c, "name", p.get("name"))) {
                rows.add(channel(data, c));
            }
        }
        return StandInServer.flat(StandInServer.ok(page(rows, p)));
    }

    private static Object channelInfo(JSONObject data, String id) throws JSONException {
        for (JSONObject c : records(data, "channels")) {
            if (c.optString("id").equals(id)) {
                return StandInServer.flat(StandInServer.ok(channel(data, c).put("divisionName", c.optString("division"))
                        .put("contactName", c.optString("contact")).put("contactMobile", c.optString("mobile"))
                        .put("address", c.optString("address"))));
            }
        }
        return StandInServer.flat(StandInServer.fail("渠道不存在"));
    }

    /** The clerks whose name, phone and channel hold the filters, of the role asked for (all if empty). */
    private static Object channelUsers(JSONObject data, Map<String, String> p) throws JSONException {
        String role = p.getOrDefault("role", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject clerk : records(data, "clerks")) {
            if (holds(clerk, "name", p.get("userName")) && holds(clerk, "phone", p.get("mobile"))
                    && holds(clerk, "channel", p.get("channelName")) && (role.isEmpty() || role.equals(clerk.optString("role")))) {
                rows.add(new JSONObject().put("name", clerk.optString("name")).put("mobile", clerk.optString("phone"))
                        .put("channelName", clerk.optString("channel")).put("role", clerk.optString("role"))
                        .put("roleDesc", ROLES.getOrDefault(clerk.optString("role"), "")));
            }
        }
        return StandInServer.flat(StandInServer.ok(page(rows, p)));
    }
}
