// Stand-in for the app's backend (see StandInServer): every JSON endpoint the app calls
// and the three HTML pages, each computed from the in-memory Store.
package com.allarix.river.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.allarix.river.stubs.Store.i;
import static com.allarix.river.stubs.Store.obj;
import static com.allarix.river.stubs.Store.s;

/**
 * Builds a table from request path to handler: the constructor fills the routes map, and each
 * handler takes a StandInServer.Req and returns either a JSON object or, for the three page
 * routes, an HTML string. Handlers read parameters through q.s, q.id and q.num, then filter, sort
 * and change Store rows in place, so every later request sees the new state. Most replies use
 * result 1 for success or 0 for failure, with a msg. Six-digit SMS codes are kept per phone for
 * ten minutes and printed to standard output; registration and password reset each use up one
 * code.
 */
final class Api {
    static final int PAGE = 10, TOP = 6;
    static final double NEAR_METRES = 5000;
    private static final long SMS_VALID_MS = 10 * 60 * 1000;

    private final Store db;
    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Sms> sms = new HashMap<>();
    final Map<String, Function<StandInServer.Req, Object>> routes = new HashMap<>();

    private static final class Sms {
        final String code;
        final long expires;
        boolean used;

        Sms(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    Api(Store db, StandInServer server) {
        this.db = db;
        this.server = server;
        users();
        rivers();
        orders();
        suggestions();
        infos();
        chiefs();
        pages();
    }

    private void on(String path, Function<StandInServer.Req, Object> handler) {
        routes.put(path, handler);
    }

    // ---- shared helpers ---------------------------------------------------------------------------

    static JsonObject ok(String msg) {
        return obj("result", 1, "msg", msg);
    }

    static JsonObject no(String msg) {
        return obj("result", 0, "msg", msg);
    }

    private static List<JsonObject> map(List<JsonObject> rows, Function<JsonObject, JsonObject> shape) {
        return rows.stream().map(shape).collect(Collectors.toList());
    }

    private static JsonObject list(String key, List<JsonObject> rows, Function<JsonObject, JsonObject> shape) {
        return obj(key, map(rows, shape));
    }

    private static List<JsonObject> page(List<JsonObject> rows, StandInServer.Req q) {
        Integer p = q.id("page.currentPage");
        int from = Math.min(rows.size(), ((p == null || p < 1) ? 0 : p - 1) * PAGE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE));
    }

    private static boolean contains(String text, String keyword) {
        return keyword == null || text.contains(keyword);
    }

    /** Inclusive on the date part of create_date; either bound may be absent. */
    private static boolean inRange(JsonObject row, StandInServer.Req q, String startKey, String endKey) {
        String d = s(row, "create_date"), from = q.s(startKey), to = q.s(endKey);
        d = d.length() >= 10 ? d.substring(0, 10) : d;
        return (from == null || d.compareTo(from) >= 0) && (to == null || d.compareTo(to) <= 0);
    }

    private List<JsonObject> newest(String table, Predicate<JsonObject> keep) {
        List<JsonObject> l = db.rows(table, keep);
        l.sort(Store.NEWEST_FIRST);
        return l;
    }

    private List<JsonObject> byId(String table, Predicate<JsonObject> keep) {
        List<JsonObject> l = db.rows(table, keep);
        l.sort(Comparator.comparingInt(r -> i(r, "id")));
        return l;
    }

    private static void prepend(JsonObject row, String key, String content) {
        JsonArray a = new JsonArray();
        a.add(obj("content", content, "date", Store.now()));
        a.addAll(row.getAsJsonArray(key));
        row.add(key, a);
    }

    /** e.g. TS20240501003: prefix, today, the day's sequence number. */
    private String number(String table, String prefix) {
        String head = prefix + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        return head + String.format("%03d", db.rows(table, r -> s(r, "orders_num").startsWith(head)).size() + 1);
    }

    private static boolean enabled(JsonObject chief) {
        return !chief.has("enabled") || chief.get("enabled").getAsBoolean();
    }

    /** Departments (or admins) whose area is the chief's area or an ancestor; all when chief is null. */
    private List<JsonObject> alongChain(String table, JsonObject chief) {
        List<Integer> chain = chief == null ? null : db.areaChain(i(chief, "area_id"));
        List<JsonObject> l = db.rows(table, r -> chain == null || chain.contains(i(r, "area_id")));
        l.sort(Comparator.comparingInt((JsonObject r) -> db.areaChain(i(r, "area_id")).size()).thenComparingInt(r -> i(r, "id")));
        return l;
    }

    String lastSmsCode(String phone) {
        Sms c = sms.get(phone);
        return c == null ? null : c.code;
    }

    private void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone, new Sms(code, System.currentTimeMillis() + SMS_VALID_MS));
        System.out.println("[stand-in] SMS to " + phone + ": 验证码 " + code + " (10分钟内有效)");
    }

    /** True (and the code is used up) when code is the phone's latest unexpired, unused code. */
    private boolean useCode(String phone, String code) {
        Sms c = phone == null ? null : sms.get(phone);
        if (c == null || c.used || System.currentTimeMillis() > c.expires || !c.code.equals(code)) return false;
        c.used = true;
        return true;
    }

    private JsonObject userByPhone(String phone) {
        return phone == null ? null : db.first("user", u -> s(u, "username").equals(phone) || s(u, "phone").equals(phone));
    }

    // ---- userApp / userMobile -------------------------------------------------------------------

    private void users() {
        on("/userApp/doLogin.action", q -> {
            Integer type = q.id("user.userType");
            String name = q.s("user.username"), password = q.s("user.password");
            if (type == null || type < 1 || type > 2) return no("请选择用户类型");
            JsonObject a = name == null || password == null ? null : db.first(type == 1 ? "user" : "chief",
                    r -> s(r, "username").equals(name) && s(r, "password").equals(password) && (type == 1 || enabled(r)));
            if (a == null) return no("用户名或密码错误");
            JsonObject reply = obj("result", 1, "msg", "登录成功", "userType", type);
            if (type == 1) {
                reply.add("user", obj("id", i(a, "id"), "username", s(a, "username"), "name", s(a, "name"), "phone", s(a, "phone")));
            } else {
                JsonObject c = db.chiefFull(i(a, "id"));
                c.addProperty("username", s(a, "username"));
                reply.add("chief", c);
            }
            return reply;
        });
        on("/userApp/sendMessage2.action", q -> {
            String phone = q.s("user.phone");
            if (userByPhone(phone) == null) return no("该手机号未注册");
            sendCode(phone);
            return ok("验证码已发送");
        });
        on("/userApp/sendMessage.action", q -> {
            String phone = q.s("user.phone");
            if (phone == null) return no("请输入手机号");
            if (userByPhone(phone) != null) return no("该手机号已注册");
            sendCode(phone);
            return ok("验证码已发送");
        });
        on("/userMobile/modifyPassword.action", q -> {
            String phone = q.s("user.username"), password = q.s("user.password");
            JsonObject u = userByPhone(phone);
            if (u == null) return no("该手机号未注册");
            if (password == null) return no("请输入新密码");
            if (!useCode(phone, q.s("user.vaildCode"))) return no("验证码错误或已过期");
            u.addProperty("password", password);
            return ok("密码修改成功");
        });
        on("/userMobile/regist.action", q -> {
            String phone = q.s("user.username"), password = q.s("user.password");
            if (phone == null || password == null) return no("请输入手机号和密码");
            if (userByPhone(phone) != null) return no("该用户名已注册");
            if (!useCode(phone, q.s("user.vaildCode"))) return no("验证码错误或已过期");
            db.table("user").add(obj("id", db.nextPersonId(), "username", phone, "password", password, "name", phone, "phone", phone));
            return ok("注册成功");
        });
        on("/userApp/vaildChief.action", q -> {
            String name = q.s("user.username");
            return db.first("chief", c -> s(c, "username").equals(name) && enabled(c)) != null
                    ? ok("验证通过") : no("账号已失效，请重新登录");
        });
        on("/userApp/vaildUser.action", q -> {
            String name = q.s("user.username");
            return db.first("user", u -> s(u, "username").equals(name)) != null ? ok("验证通过") : no("账号已失效，请重新登录");
        });
        on("/userApp/jFavoriteList.action", q -> {
            Integer owner = q.id("user.id");
            return list("fui_list", byId("favourite", f -> owner != null && i(f, "owner_id") == owner),
                    f -> obj("id", i(f, "id"), "riverId", i(f, "river_id"), "riverName", db.riverName(i(f, "river_id"))));
        });
        on("/userApp/isFavorite.action", q -> {
            Integer river = q.id(q.s("fui.riverId") != null ? "fui.riverId" : "rivers.id");
            return favourite(q.id("user.id"), river) != null ? ok("已收藏") : no("未收藏");
        });
        on("/userApp/doFavorite.action", q -> {
            Integer owner = q.id("user.id"), river = q.id("fui.riverId");
            if (owner == null || (db.find("user", owner) == null && db.find("chief", owner) == null)) return no("请先登录");
            if (db.find("river", river) == null) return no("河道不存在");
            if (favourite(owner, river) != null) return no("已收藏该河道");
            db.insert("favourite", obj("owner_id", owner, "river_id", river));
            return ok("收藏成功");
        });
        on("/userApp/removeFavorite.action", q -> {
            JsonObject f = favourite(q.id("user.id"), q.id("fui.riverId"));
            if (f == null) return no("未收藏该河道");
            db.table("favourite").remove(f);
            return ok("取消成功");
        });
    }

    private JsonObject favourite(Integer owner, Integer river) {
        return owner == null || river == null ? null
                : db.first("favourite", f -> i(f, "owner_id") == owner && i(f, "river_id") == river);
    }

    // ---- riversApp ----------------------------------------------------------------------------------

    private void rivers() {
        on("/riversApp/topRiversList.action", q -> {
            List<JsonObject> l = db.rows("river", r -> true);
            l.sort(Comparator.comparingInt((JsonObject r) -> i(r, "id")).reversed());
            return list("rivers_list", l.subList(0, Math.min(TOP, l.size())),
                    r -> obj("id", i(r, "id"), "name", s(r, "name"), "r_level", i(r, "r_level"), "wq_level", i(r, "wq_level")));
        });
        on("/riversApp/topSiteList.action", q -> {
            List<JsonObject> l = byId("site", x -> true);
            l.sort(Comparator.comparing((JsonObject x) -> s(db.qualityUi(i(x, "id")), "update_date")).reversed());
            return list("sui_list", l.subList(0, Math.min(TOP, l.size())), db::site);
        });
        on("/riversApp/jRiversList.action", q -> {
            String keyword = q.s("rivers.name");
            Integer area = q.id("rivers.area_id"), level = q.id("rivers.r_level");
            boolean anyArea = q.s("rivers.area_id") == null || (area != null && (area == 0 || area == 99));
            Set<Integer> areas = anyArea ? null : area == null ? Set.of() : db.subtree("area", area);
            boolean anyLevel = level == null || level == 0 || level == 99;
            return list("rivers_list", page(byId("river", r -> contains(s(r, "name"), keyword)
                    && (areas == null || areas.contains(i(r, "area_id")))
                    && (anyLevel || i(r, "r_level") == level)), q), db::searchRiver);
        });
        on("/riversApp/areaListById.action", q -> {
            Integer id = q.id("area.id");
            return list("area_list", byId("area", a -> id != null && i(a, "parent_id") == id && i(a, "id") != id),
                    a -> obj("id", i(a, "id"), "name", s(a, "name")));
        });
        on("/riversApp/Myloa.action", q -> {
            Double x = q.num("x"), y = q.num("y");
            Map<JsonObject, Double> near = new HashMap<>();
            if (x != null && y != null) {
                for (JsonObject r : db.rows("river", r -> true)) {
                    double best = Double.MAX_VALUE;
                    for (JsonElement line : r.getAsJsonArray("lines"))
                        for (JsonElement p : line.getAsJsonArray()) {
                            JsonArray lngLat = p.getAsJsonArray();
                            best = Math.min(best, metres(y, x, lngLat.get(1).getAsDouble(), lngLat.get(0).getAsDouble()));
                        }
                    if (best <= NEAR_METRES) near.put(r, best);
                }
            }
            List<JsonObject> l = new ArrayList<>(near.keySet());
            l.sort(Comparator.comparingDouble((JsonObject r) -> near.get(r)).thenComparingInt(r -> i(r, "id")));
            JsonArray groups = new JsonArray();
            for (JsonObject r : l) groups.add(lines(r));
            return obj("list_MapUI", groups);
        });
        on("/riversApp/riverMapListById.action", q -> {
            Integer id = q.id("rivers.id");
            JsonArray all = new JsonArray();
            if (db.find("river", id) != null) {
                Set<Integer> tree = db.subtree("river", id);
                for (JsonObject r : byId("river", r -> tree.contains(i(r, "id")))) all.addAll(lines(r));
            }
            return obj("river_map_list", all);
        });
        on("/riversApp/jSiteList.action", q -> {
            String keyword = q.s("site.name");
            return list("sui_list", page(byId("site", x -> contains(s(x, "name"), keyword)), q), db::site);
        });
        on("/riversApp/jSQualityListById.action", q -> {
            Integer id = q.id("site.id");
            return obj("qui_list", db.readings(r -> id != null && i(r, "site_id") == id).stream()
                    .map(Store::reading).collect(Collectors.toList()), "area_list", new JsonArray());
        });
        on("/riversApp/jWaQualityListById.action", q -> {
            Integer id = q.id("rivers.id"), area = q.id("rivers.area_id");
            Set<Integer> tree = db.find("river", id) == null ? Set.of() : db.subtree("river", id);
            List<JsonObject> sites = byId("site", x -> tree.contains(i(x, "river_id")));
            Set<Integer> siteAreas = sites.stream().map(x -> i(x, "area_id")).collect(Collectors.toSet());
            Set<Integer> chosen = sites.stream().filter(x -> area == null || i(x, "area_id") == area)
                    .map(x -> i(x, "id")).collect(Collectors.toSet());
            return obj("area_list", byId("area", a -> siteAreas.contains(i(a, "id"))).stream()
                            .map(a -> obj("id", i(a, "id"), "name", s(a, "name"), "county_id", i(a, "parent_id")))
                            .collect(Collectors.toList()),
                    "qui_list", mergeByDate(db.readings(r -> chosen.contains(i(r, "site_id")))));
        });
        on("/riversApp/jNextReaches.action", q -> {
            Integer id = q.id("rivers.id");
            return list("rivers_list", byId("river", r -> id != null && i(r, "parent_id") == id && i(r, "id") != id),
                    r -> obj("id", i(r, "id"), "name", s(r, "name"), "r_level", i(r, "r_level"), "wq_level", i(r, "wq_level"),
                            "chief", db.chiefFull(i(r, "chief_id"))));
        });
        on("/riversApp/jCReachesList.action", q -> {
            Integer chief = q.id("chief.id");
            return list("rivers_list", byId("river", r -> chief != null && i(r, "chief_id") == chief), db::searchRiver);
        });
        on("/riversApp/jRiversInfo.action", q -> {
            JsonObject r = db.find("river", q.id("rivers.id"));
            if (r == null) return no("河道不存在");
            JsonObject chief = db.chiefFull(i(r, "chief_id"));
            return obj("rivers", obj("id", i(r, "id"), "name", s(r, "name"), "parent_id", i(r, "parent_id"),
                    "areaName", db.areaName(i(r, "area_id")), "chief_name", s(chief, "name"),
                    "start_name", s(r, "start_name"), "end_name", s(r, "end_name"), "police_name", s(r, "police_name"),
                    "police_phone", s(r, "police_phone"), "r_length", s(r, "r_length"), "rivers_num", s(r, "rivers_num"),
                    "r_level", i(r, "r_level"), "wq_level", i(r, "wq_level"), "chief", chief));
        });
        on("/riversApp/jListAdmin3.action", q -> {
            JsonObject chief = Integer.valueOf(2).equals(q.id("chief.type")) ? db.find("chief", q.id("chief.id")) : null;
            return obj("data", obj(
                    "admin_list", map(alongChain("admin", chief),
                            a -> obj("id", i(a, "id"), "name", s(a, "name"), "phone", s(a, "phone"))),
                    "dept_list", map(alongChain("department", chief),
                            d -> obj("id", i(d, "id"), "name", s(d, "name"), "phone", s(d, "phone"), "post", s(d, "post")))));
        });
        on("/riversApp/uploadFile.action", q -> {
            if (q.file == null) return obj("result", 0, "msg", "请选择要上传的图片", "filePath", "", "rows", "0");
            String name = q.fileName == null ? "" : q.fileName;
            String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
            String dir = "uploads/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/", path;
            do path = dir + Long.toHexString(random.nextLong() & 0xffffffffL) + ext; while (server.hasFile(path));
            server.putFile(path, q.file);
            return obj("result", 1, "msg", "上传成功", "filePath", path, "rows", "1");
        });
    }

    /** Each non-empty line of the river as [{gcjx, gcjy, river_name, river_id}, ...]. */
    private static JsonArray lines(JsonObject r) {
        JsonArray out = new JsonArray();
        for (JsonElement line : r.getAsJsonArray("lines")) {
            JsonArray pts = new JsonArray();
            for (JsonElement p : line.getAsJsonArray())
                pts.add(obj("gcjx", p.getAsJsonArray().get(0).getAsDouble(), "gcjy", p.getAsJsonArray().get(1).getAsDouble(),
                        "river_name", s(r, "name"), "river_id", i(r, "id")));
            if (pts.size() > 0) out.add(pts);
        }
        return out;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Readings (newest first) of several sites on one date merged into one, each non-empty value averaged. */
    private static List<JsonObject> mergeByDate(List<JsonObject> readings) {
        Map<String, List<JsonObject>> byDate = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject r : readings) byDate.computeIfAbsent(s(r, "update_date"), d -> new ArrayList<>()).add(r);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byDate.entrySet()) {
            JsonObject m = obj("update_date", e.getKey());
            for (String k : new String[]{"water_data_O2", "water_data_KMnO3", "water_data_NCl", "water_data_P"}) {
                List<String> vals = e.getValue().stream().map(r -> s(r, k)).filter(v -> !v.isEmpty()).collect(Collectors.toList());
                double avg = vals.stream().mapToDouble(Double::parseDouble).average().orElse(0);
                m.addProperty(k, vals.isEmpty() ? "" : vals.size() == 1 ? vals.get(0)
                        : new BigDecimal(avg).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            }
            out.add(m);
        }
        return out;
    }

    // ---- orderApp: complaints -------------------------------------------------------------------

    private JsonObject orders(Predicate<JsonObject> keep) {
        return list("order_list", newest("order", keep), db::order);
    }

    private void orders() {
        on("/orderApp/submitOrder.action", q -> {
            JsonObject river = null;
            int chief = 0;
            if (q.s("order.river_id") != null) {
                river = db.find("river", q.id("order.river_id"));
                if (river == null) return no("河道不存在");
                Integer c = q.id("order.chief_id");
                chief = c != null && db.find("chief", c) != null ? c : i(river, "chief_id");
            }
            if (q.s("order.title") == null) return no("请输入投诉标题");
            if (q.s("order.content") == null) return no("请输入投诉内容");
            Integer user = q.id("order.user_id"), type = q.id("order.type");
            int filer = user == null ? 0 : user;
            db.insert("order", obj("orders_num", number("order", "TS"), "river_id", i(river, "id"), "chief_id", chief,
                    "user_id", filer, "type", type != null ? type : db.find("chief", filer) != null ? 2 : 1,
                    "title", q.s("order.title"), "content", q.s("order.content"), "remarks", q.text("order.remarks"),
                    "img_path", q.text("order.img_path"), "reply_img_path", "",
                    "address_x", q.num("order.address_x") == null ? 0.0 : q.num("order.address_x"),
                    "address_y", q.num("order.address_y") == null ? 0.0 : q.num("order.address_y"),
                    "state", 1, "create_date", Store.now(), "department_id", 0, "urged", 0, "evaluate_content", "",
                    "process_list", new JsonArray(), "department_list", new JsonArray()));
            return ok("提交成功");
        });
        on("/orderApp/jOrderList.action", q -> {
            String keyword = q.s("order.river_name");
            return list("order_list", page(newest("order", o -> contains(db.riverName(i(o, "river_id")), keyword)
                    && inRange(o, q, "order.start_time", "order.end_time")), q), db::order);
        });
        on("/orderApp/jOrderListByRiverId.action", q -> {
            Set<Integer> tree = riverTree(q.id("id"));
            return orders(o -> tree.contains(i(o, "river_id")));
        });
        on("/orderApp/jLogListByRiverId.action", q -> {
            Set<Integer> tree = riverTree(q.id("id"));
            return list("rui_list", newest("rivers_log", l -> tree.contains(i(l, "rivers_id"))), db::riversLog);
        });
        on("/orderApp/jOrderListToChief.action", q -> {
            Integer chief = q.id("order.chief_id");
            String keyword = q.s("order.orders_num");
            return orders(o -> chief != null && i(o, "chief_id") == chief && contains(s(o, "orders_num"), keyword)
                    && inRange(o, q, "order.start_time", "order.end_time"));
        });
        on("/orderApp/jOrderListByChief.action", q -> {
            Integer user = q.id("order.user_id");
            String keyword = q.s("order.orders_num");
            return orders(o -> user != null && i(o, "user_id") == user && contains(s(o, "orders_num"), keyword));
        });
        on("/orderApp/jOrderListByUser.action", q -> {
            Integer user = q.id("order.user_id");
            String keyword = q.s("order.title");
            return orders(o -> user != null && i(o, "user_id") == user && contains(s(o, "title"), keyword));
        });
        on("/orderApp/jOrderListByAdmin.action", q -> {
            Integer chief = q.id("order.chief_id");
            String keyword = q.s("chief.orders_num");
            return orders(o -> chief != null && i(o, "chief_id") == chief && i(o, "urged") == 1
                    && contains(s(o, "orders_num"), keyword));
        });
        on("/orderApp/jViewOrder.action", q -> {
            JsonObject o = db.find("order", q.id("order.id"));
            return o == null ? no("工单不存在") : obj("order", db.order(o));
        });
        on("/orderApp/handleOrder.action", q -> {
            JsonObject o = db.find("order", q.id("order.id"));
            if (o == null) return no("工单不存在");
            if (i(o, "state") != 1 && i(o, "state") != 4) return no("该工单已受理");
            Integer chief = q.id("order.chief_id");
            if (db.find("chief", chief) != null) o.addProperty("chief_id", chief);
            o.addProperty("state", 2);
            return ok("接单成功");
        });
        on("/orderApp/feedbackOrder.action", q -> {
            JsonObject o = db.find("order", q.id("order.id"));
            if (o == null) return no("工单不存在");
            if (!List.of(1, 2, 4).contains(i(o, "state"))) return no("该工单已回复");
            if (q.s("order.content") == null) return no("请输入处理结果");
            prepend(o, "process_list", q.s("order.content"));
            if (q.s("order.reply_img_path") != null) o.addProperty("reply_img_path", q.s("order.reply_img_path"));
            o.addProperty("state", 3);
            return ok("回复成功");
        });
        on("/orderApp/appealOrder.action", q -> {
            JsonObject o = db.find("order", q.id("order.id")), d = db.find("department", q.id("order.department_id"));
            if (o == null) return no("工单不存在");
            if (!List.of(1, 2, 4).contains(i(o, "state"))) return no("该工单已办结，不能转交"); // 4 被督办 is still open
            if (d == null) return no("部门不存在");
            o.addProperty("department_id", i(d, "id"));
            prepend(o, "department_list", "已转交" + s(d, "name") + "处理");
            return ok("转交成功");
        });
        on("/orderApp/evaluateOrder.action", q -> {
            JsonObject o = db.find("order", q.id("order.id"));
            Integer state = q.id("order.state");
            if (o == null) return no("工单不存在");
            if (i(o, "state") != 3) return no("该工单当前不能评价");
            if (state == null || state < 5 || state > 7) return no("请选择满意度");
            o.addProperty("state", state);
            o.addProperty("evaluate_content", q.text("order.content"));
            return ok("评价成功");
        });
        on("/orderApp/jNotHandleCount.action", q -> {
            Integer chief = q.id("order.chief_id");
            return obj("result", 1, "msg", "", "count", db.rows("order", o -> chief != null && i(o, "chief_id") == chief
                    && (i(o, "state") == 1 || i(o, "state") == 4)).size());
        });
        on("/orderApp/jRiversOrderList.action", q -> {
            Integer area = q.id("area.id"), by = q.id("order.order_by");
            Set<Integer> areas = area == null || area == 0 ? null : db.subtree("area", area);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : byId("river", r -> areas == null || areas.contains(i(r, "area_id")))) {
                int[] n = new int[8];
                for (JsonObject o : db.rows("order", o -> i(o, "river_id") == i(r, "id"))) n[i(o, "state")]++;
                int total = 0, done = n[5] + n[6] + n[7];
                for (int k : n) total += k;
                rows.add(obj("id", i(r, "id"), "name", s(r, "name"), "order_num", String.valueOf(total),
                        "untreated", n[1] + n[4], "satisfy", done == 0 ? 0.0 : Math.round(1000.0 * (n[5] + n[6]) / done) / 1000.0));
            }
            Comparator<JsonObject> c;
            if (by != null && (by == 1 || by == 2)) c = Comparator.comparingDouble(r -> r.get("satisfy").getAsDouble());
            else if (by != null && (by == 3 || by == 4)) c = Comparator.comparingInt(r -> i(r, "untreated"));
            else c = Comparator.comparingInt(r -> Integer.parseInt(s(r, "order_num")));
            if (by == null || by % 2 == 0 || by > 6) c = c.reversed();
            rows.sort(c.thenComparingInt(r -> i(r, "id")));
            return obj("rivers_list", rows);
        });
        on("/orderApp/jDeptList.action", q -> {
            JsonObject chief = db.find("chief", q.id("chief.id"));
            return list("dept_list", chief == null ? List.of() : alongChain("department", chief),
                    d -> obj("id", i(d, "id"), "name", s(d, "name"), "area_name", db.areaName(i(d, "area_id")) + " " + s(d, "name"),
                            "post", s(d, "post"), "phone", s(d, "phone")));
        });
        on("/orderApp/modifyChiefPwd.action", q -> {
            JsonObject c = db.find("chief", q.id("chief.id"));
            String password = q.s("chief.password");
            if (c == null) return no("河长不存在");
            if (password == null || !password.equals(q.s("chief.pwd"))) return no("两次密码不一致");
            c.addProperty("password", password);
            return ok("密码修改成功");
        });
        on("/orderApp/submitAppPropose.action", q -> {
            if (q.s("pui.title") == null && q.s("pui.content") == null) return no("请输入反馈内容");
            db.insert("app_propose", obj("title", q.text("pui.title"), "content", q.text("pui.content"), "create_date", Store.now()));
            return ok("提交成功，感谢您的反馈");
        });
    }

    private Set<Integer> riverTree(Integer id) {
        return db.find("river", id) == null ? Set.of() : db.subtree("river", id);
    }

    // ---- orderApp: suggestions ------------------------------------------------------------------

    private void suggestions() {
        on("/orderApp/submitSuggest.action", q -> {
            JsonObject river = db.find("river", q.id("suggest.river_id"));
            if (river == null) return no("请选择河道");
            if (q.s("suggest.title") == null) return no("请输入建议标题");
            if (q.s("suggest.content") == null) return no("请输入建议内容");
            Integer c = q.id("suggest.chief_id"), user = q.id("suggest.user_id"), type = q.id("suggest.type");
            int filer = user == null ? 0 : user;
            db.insert("suggestion", obj("orders_num", number("suggestion", "JY"), "river_id", i(river, "id"),
                    "chief_id", c != null && db.find("chief", c) != null ? c : i(river, "chief_id"), "user_id", filer,
                    "type", type != null ? type : db.find("chief", filer) != null ? 2 : 1,
                    "title", q.s("suggest.title"), "content", q.s("suggest.content"), "img_path", "",
                    "state_name", "待回复", "create_date", Store.now(), "process_list", new JsonArray()));
            return ok("提交成功");
        });
        on("/orderApp/jSuggestListToChief.action", q -> {
            Integer chief = q.id("suggest.chief_id");
            return list("suggest_list", newest("suggestion", g -> chief != null && i(g, "chief_id") == chief), db::suggestion);
        });
        on("/orderApp/jSuggestListByChief.action", q -> filedSuggestions(q.id("suggest.user_id"), q.s("suggest.title")));
        on("/orderApp/jSuggestListByUser.action", q -> filedSuggestions(q.id("order.user_id"), q.s("order.title")));
        on("/orderApp/jViewSuggest.action", q -> {
            JsonObject g = db.find("suggestion", q.id("suggest.id"));
            return g == null ? no("建议不存在") : obj("suggest", db.suggestion(g));
        });
        on("/orderApp/feedbackSuggest.action", q -> {
            JsonObject g = db.find("suggestion", q.id("suggest.id"));
            if (g == null) return no("建议不存在");
            if (q.s("suggest.content") == null) return no("请输入回复内容");
            prepend(g, "process_list", q.s("suggest.content"));
            g.addProperty("state_name", "已回复");
            return ok("回复成功");
        });
    }

    private JsonObject filedSuggestions(Integer user, String keyword) {
        return list("suggest_list", newest("suggestion", g -> user != null && i(g, "user_id") == user
                && contains(s(g, "title"), keyword)), db::suggestion);
    }

    // ---- infoApp ----------------------------------------------------------------------------------

    private void infos() {
        on("/infoApp/jInfoList.action", q -> {
            Integer type = q.id("info.type");
            return list("info_list", newest("info", n -> type == null || i(n, "type") == type),
                    n -> obj("id", i(n, "id"), "type", i(n, "type"), "title", s(n, "title"), "summary", s(n, "summary"),
                            "author_id", i(n, "author_id"), "author_name", s(n, "author_name"),
                            "create_date", s(n, "create_date"), "img_path", s(n, "img_path"), "content", s(n, "content")));
        });
        on("/infoApp/jRNoticeList.action", q -> {
            Integer chief = q.id("chief.id");
            String keyword = q.s("notice.title");
            return list("notice_list", newest("notice", n -> chief != null && contains(s(n, "title"), keyword)
                    && n.getAsJsonArray("receiver_ids").contains(new JsonPrimitive(chief))), db::notice);
        });
        on("/infoApp/jViewNotice.action", q -> {
            JsonObject n = db.find("notice", q.id("notice.id"));
            if (n == null) return no("通知不存在");
            n.addProperty("state", 1);
            return obj("notice", db.notice(n));
        });
        on("/infoApp/sendNoticeByR.action", q -> {
            JsonObject sender = db.find("chief", q.id("chief.id"));
            if (sender == null) return no("发件人不存在");
            if (q.s("notice.content") == null) return no("请输入内容");
            List<Integer> to = new ArrayList<>();
            for (String id : q.text("notice.ids").split(",")) {
                JsonObject p = id.trim().matches("\\d{1,9}") ? db.person(Integer.parseInt(id.trim())) : null;
                if (p != null && !to.contains(i(p, "id"))) to.add(i(p, "id"));
            }
            if (to.isEmpty()) return no("收件人不存在");
            Integer type = q.id("notice.type");
            String names = to.stream().map(id -> s(db.person(id), "name")).collect(Collectors.joining(","));
            db.insert("notice", obj("title", q.text("notice.title"), "content", q.s("notice.content"),
                    "sender_id", i(sender, "id"), "sender_name", s(sender, "name"), "type", type == null ? 2 : type,
                    "receiver_ids", to, "receivers", q.s("notice.receivers") != null ? q.s("notice.receivers") : names,
                    "state", 0, "create_date", Store.now()));
            return ok("发送成功");
        });
    }

    // ---- chiefApp and count -------------------------------------------------------------------------

    private void chiefs() {
        on("/chiefApp/jDiaryListByChief.action", q -> {
            Integer chief = q.id("diary.chief_id");
            return list("diary_list", newest("diary", d -> chief != null && i(d, "chief_id") == chief
                    && inRange(d, q, "diary.start_time", "diary.end_time")), db::diary);
        });
        on("/chiefApp/jDiaryInfo.action", q -> {
            JsonObject d = db.find("diary", q.id("diary.id"));
            return d == null ? no("日志不存在") : obj("diary", db.diary(d));
        });
        on("/chiefApp/addOrEditdiary.action", q -> {
            JsonObject chief = db.find("chief", q.id("diary.chief_id")), river = db.find("river", q.id("diary.river_id"));
            if (chief == null) return no("河长不存在");
            if (river == null) return no("请选择河道");
            if (q.s("diary.title") == null) return no("请输入标题");
            JsonObject d = obj("chief_id", i(chief, "id"), "river_id", i(river, "id"), "title", q.s("diary.title"),
                    "content", q.text("diary.content"), "img_paths", q.text("diary.img_paths"));
            if (q.s("diary.id") == null) {
                d.addProperty("create_date", Store.now());
                db.insert("diary", d);
                return ok("保存成功");
            }
            JsonObject old = db.find("diary", q.id("diary.id"));
            if (old == null || i(old, "chief_id") != i(chief, "id")) return no("日志不存在");
            for (Map.Entry<String, JsonElement> e : d.entrySet()) old.add(e.getKey(), e.getValue());
            return ok("修改成功");
        });
        on("/chiefApp/jRLogListByMe.action", q -> {
            Integer chief = q.id("chief.id");
            return list("rui_list", newest("rivers_log", l -> chief != null && i(l, "chief_id") == chief
                    && inRange(l, q, "chief.start_time", "chief.end_time")), db::riversLog);
        });
        on("/chiefApp/jRiversLogInfo.action", q -> {
            JsonObject l = db.find("rivers_log", q.id("rui.id"));
            return l == null ? no("巡查记录不存在") : obj("rui", db.riversLog(l));
        });
        on("/chiefApp/completeQuestionByChief.action", q -> {
            JsonObject l = db.find("rivers_log", q.id("rui.id"));
            if (l == null) return no("巡查记录不存在");
            l.addProperty("state", 2);
            return ok("处理完成");
        });
        on("/chiefApp/replayQuestion.action", q -> {
            JsonObject l = db.find("rivers_log", q.id("rui.id"));
            if (l == null) return no("巡查记录不存在");
            l.addProperty("answer", q.text("rui.answer"));
            l.addProperty("state", 2);
            return ok("回复成功");
        });
        on("/chiefApp/listDepartmentByAreaId.action", q -> {
            JsonObject chief = db.find("chief", q.id("chief.id"));
            return list("data", chief == null ? List.of() : alongChain("department", chief),
                    d -> obj("id", i(d, "id"), "name", s(d, "name")));
        });
        on("/chiefApp/transferRiversLog.action", q -> {
            JsonObject l = db.find("rivers_log", q.id("rui.id")), d = db.find("department", q.id("rui.dept_id"));
            Integer admin = q.id("rui.admin_id");
            if (l == null) return no("巡查记录不存在");
            if (d == null) return no("部门不存在");
            l.addProperty("dept_id", i(d, "id"));
            if (admin != null && admin > 0) l.addProperty("admin_id", admin);
            l.addProperty("state", 3);
            return ok("转交成功");
        });
        on("/chiefApp/addRiversLog.action", q -> {
            JsonObject chief = db.find("chief", q.id("rui.chief_id")), river = db.find("river", q.id("rui.rivers_id"));
            if (chief == null) return no("河长不存在");
            if (river == null) return no("请选择河道");
            int problem = Integer.valueOf(1).equals(q.id("rui.hasProblem")) ? 1 : 0;
            db.insert("rivers_log", obj("chief_id", i(chief, "id"), "rivers_id", i(river, "id"), "content", q.text("rui.content"),
                    "img_paths", q.text("rui.img_paths"), "chief_paths", q.text("rui.chief_paths"),
                    "start_time", q.text("rui.start_time"), "end_time", q.text("rui.end_time"), "hasProblem", problem,
                    "state", problem, "answer", "", "dept_id", 0, "admin_id", 0, "remarks", "", "create_date", Store.now()));
            return ok("提交成功");
        });
        on("/chiefApp/chiefSignLog.action", q -> {
            JsonObject chief = db.find("chief", q.id("signLog.chief_id"));
            if (chief == null) return no("河长不存在");
            String today = LocalDate.now().toString();
            if (db.first("sign_log", g -> i(g, "chief_id") == i(chief, "id") && s(g, "create_date").startsWith(today)) != null)
                return no("今日已签到");
            db.insert("sign_log", obj("chief_id", i(chief, "id"), "address_x", q.num("signLog.address_x"),
                    "address_y", q.num("signLog.address_y"), "create_date", Store.now()));
            return ok("签到成功");
        });
        on("/chiefApp/jlistSignLogByChief.action", q -> {
            Integer chief = q.id("signLog.chief_id");
            String month = q.s("signLog.create_date");
            return list("sui_list", newest("sign_log", g -> chief != null && i(g, "chief_id") == chief
                    && (month == null || s(g, "create_date").startsWith(month))),
                    g -> obj("id", i(g, "id"), "create_date", s(g, "create_date")));
        });
        on("/count/chiefRiverLogData2.action", q -> {
            Integer river = q.id("appRiverLog.river_id");
            String month = q.s("appRiverLog.create_time");
            return list("data", byId("river", r -> river != null && i(r, "parent_id") == river && i(r, "id") != river), c -> {
                JsonObject chief = db.find("chief", i(c, "chief_id"));
                List<JsonObject> logs = db.rows("rivers_log", l -> i(l, "rivers_id") == i(c, "id")
                        && (month == null || s(l, "create_date").startsWith(month)));
                return obj("river_id", i(c, "id"), "chief_name", s(chief, "name"),
                        "chief_level", Store.label(Store.LEVELS, i(chief, "c_level")), "areaName", db.areaName(i(c, "area_id")),
                        "count", String.valueOf(logs.size()),
                        "countValid", String.valueOf(logs.stream().filter(l -> !s(l, "chief_paths").isEmpty()).count()),
                        "state", db.first("river", r -> i(r, "parent_id") == i(c, "id")) != null ? 1 : 2);
            });
        });
    }

    // ---- HTML pages (WebView) -----------------------------------------------------------------------

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}h1{font-size:20px}.meta{color:#888;font-size:13px}"
                + "table{border-collapse:collapse;width:100%}td,th{border:1px solid #ccc;padding:4px;font-size:13px}</style>"
                + "</head><body>\n" + body + "\n</body></html>\n";
    }

    private void pages() {
        on("/infoApp/infoPage.action", q -> {
            JsonObject n = db.find("info", q.id("info.id"));
            if (n == null) return html("信息不存在", "<h1>信息不存在</h1>");
            return html(s(n, "title"), "<h1>" + esc(s(n, "title")) + "</h1>\n<p class=\"meta\">" + esc(s(n, "author_name"))
                    + " " + esc(s(n, "create_date")) + "</p>\n"
                    + (s(n, "img_path").isEmpty() ? "" : "<p><img src=\"/" + esc(s(n, "img_path")) + "\" style=\"max-width:100%\"></p>\n")
                    + "<div class=\"content\">" + s(n, "content") + "</div>");
        });
        on("/riversMobile/zhengce.action", q -> {
            JsonObject r = db.find("river", q.id("rivers.id"));
            if (r == null) return html("河道不存在", "<h1>河道不存在</h1>");
            JsonObject c = db.chiefFull(i(r, "chief_id"));
            Map<String, String> rows = new LinkedHashMap<>();
            rows.put("河道等级", Store.label(Store.LEVELS, i(r, "r_level")));
            rows.put("河道编号", s(r, "rivers_num"));
            rows.put("所在区域", db.areaName(i(r, "area_id")));
            rows.put("河道长度", s(r, "r_length") + " 公里");
            rows.put("起点", s(r, "start_name"));
            rows.put("终点", s(r, "end_name"));
            rows.put("河长", s(c, "name") + "（" + s(c, "post") + "） " + s(c, "phone"));
            rows.put("河道警长", s(r, "police_name") + " " + s(r, "police_phone"));
            StringBuilder b = new StringBuilder("<h1>" + esc(s(r, "name")) + " 一河一策</h1>\n<table>");
            rows.forEach((k, v) -> b.append("<tr><th>").append(k).append("</th><td>").append(esc(v)).append("</td></tr>"));
            b.append("</table>\n<h2>治理方案</h2>\n");
            for (String para : s(r, "policy").split("\n")) b.append("<p>").append(esc(para)).append("</p>\n");
            return html(s(r, "name") + " 一河一策", b.toString());
        });
        on("/pc/site_map.vm", q -> {
            StringBuilder b = new StringBuilder("<h1>水质监测断面分布</h1>\n<table><tr><th>断面</th><th>河道</th><th>水质等级</th>"
                    + "<th>经度</th><th>纬度</th><th>溶解氧</th><th>高锰酸盐</th><th>氨氮</th><th>总磷</th><th>监测日期</th></tr>\n");
            for (JsonObject x : byId("site", x -> true)) {
                JsonObject u = db.qualityUi(i(x, "id"));
                b.append("<tr>");
                String level = "Ⅰ Ⅱ Ⅲ Ⅳ Ⅴ 劣Ⅴ".split(" ")[Math.max(0, Math.min(5, i(x, "sq_level") - 1))];
                for (String v : new String[]{s(x, "name"), db.riverName(i(x, "river_id")), level,
                        s(x, "gcjx"), s(x, "gcjy"), s(u, "water_data_O2"), s(u, "water_data_KMnO3"), s(u, "water_data_NCl"),
                        s(u, "water_data_P"), s(u, "update_date")})
                    b.append("<td>").append(esc(v)).append("</td>");
                b.append("</tr>\n");
            }
            return html("水质监测断面分布", b.append("</table>").toString());
        });
    }
}
