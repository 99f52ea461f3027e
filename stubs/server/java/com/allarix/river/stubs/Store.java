// Stand-in for the app's backend (see StandInServer): the in-memory store, loaded fresh from the seed
// /standin/seed.json for every server, with the lookups and reply pieces the endpoints share.
package com.allarix.river.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] LEVELS = {"", "省级", "市级", "县级", "镇级", "村级"};
    static final String[] ORDER_STATES = {"", "待处理", "处理中", "待评价", "被督办",
            "已处理,非常满意", "已处理,基本满意", "已处理,不满意"};
    static final String[] LOG_STATES = {"无问题", "待处理", "已处理", "已转交"};
    static final Comparator<JsonObject> NEWEST_FIRST = Comparator
            .comparing((JsonObject o) -> s(o, "create_date")).thenComparingInt(o -> i(o, "id")).reversed();

    final JsonObject root;

    private Store(JsonObject root) {
        this.root = root;
    }

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
            if (in == null) throw new IllegalStateException("seed /standin/seed.json not on the class path");
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- tables -------------------------------------------------------------------------------

    JsonArray table(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    List<JsonObject> rows(String name, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(name)) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject first(String name, Predicate<JsonObject> keep) {
        List<JsonObject> l = rows(name, keep);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject find(String name, Integer id) {
        return id == null ? null : first(name, r -> i(r, "id") == id);
    }

    /** Adds the row with the next free id of its table and returns it. */
    JsonObject insert(String name, JsonObject row) {
        int max = 0;
        for (JsonElement e : table(name)) max = Math.max(max, i(e.getAsJsonObject(), "id"));
        row.addProperty("id", max + 1);
        table(name).add(row);
        return row;
    }

    /** The next id free across user, chief and admin (person ids never collide). */
    int nextPersonId() {
        int max = 0;
        for (String t : new String[]{"user", "chief", "admin"})
            for (JsonElement e : table(t)) max = Math.max(max, i(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    // ---- field access and JSON building -------------------------------------------------------

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** obj("a", 1, "b", "x", "c", someJson) — values: String, Number, Boolean, JsonElement, Collection, null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], tree(kv[k + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(tree(x));
            return a;
        }
        throw new IllegalArgumentException("not JSON: " + v);
    }

    /** "a.jpg,,b.jpg," -> ["a.jpg","b.jpg"] */
    static List<String> paths(String joined) {
        List<String> out = new ArrayList<>();
        for (String p : joined.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    static String label(String[] names, int n) {
        return n >= 0 && n < names.length ? names[n] : "";
    }

    // ---- trees (area, river): a record plus its descendants -----------------------------------

    Set<Integer> subtree(String name, int id) {
        Set<Integer> out = new LinkedHashSet<>();
        out.add(id);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonElement e : table(name)) {
                JsonObject r = e.getAsJsonObject();
                if (out.contains(i(r, "parent_id")) && out.add(i(r, "id"))) grew = true;
            }
        }
        return out;
    }

    /** The area itself, then its parent, up to the root. */
    List<Integer> areaChain(int areaId) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject a = find("area", areaId); a != null && !out.contains(i(a, "id")); a = find("area", i(a, "parent_id")))
            out.add(i(a, "id"));
        return out;
    }

    String areaName(int id) {
        return s(find("area", id), "name");
    }

    String riverName(int id) {
        return s(find("river", id), "name");
    }

    /** A person id names a user, a chief or an admin. */
    JsonObject person(int id) {
        for (String t : new String[]{"user", "chief", "admin"}) {
            JsonObject p = find(t, id);
            if (p != null) return p;
        }
        return null;
    }

    // ---- reply pieces ---------------------------------------------------------------------------

    /** {id, name, area:{name}}; an order without a river gets empty names. */
    JsonObject riverRef(int riverId) {
        JsonObject r = find("river", riverId);
        return obj("id", i(r, "id"), "name", s(r, "name"), "area", obj("name", areaName(i(r, "area_id"))));
    }

    /** ChiefFull {id, name, phone, post, c_level, area:{name}}; {id:0, ...} when there is none. */
    JsonObject chiefFull(int chiefId) {
        JsonObject c = find("chief", chiefId);
        return obj("id", i(c, "id"), "name", s(c, "name"), "phone", s(c, "phone"), "post", s(c, "post"),
                "c_level", i(c, "c_level"), "area", obj("name", areaName(i(c, "area_id"))));
    }

    JsonObject searchRiver(JsonObject r) {
        return obj("id", i(r, "id"), "name", s(r, "name"), "r_level", i(r, "r_level"), "wq_level", i(r, "wq_level"),
                "area", obj("name", areaName(i(r, "area_id"))), "isFa", 0,
                "chief", obj("phone", s(find("chief", i(r, "chief_id")), "phone")));
    }

    List<JsonObject> readings(Predicate<JsonObject> keep) {
        List<JsonObject> l = rows("reading", keep);
        l.sort(Comparator.comparing((JsonObject r) -> s(r, "update_date")).thenComparingInt(r -> i(r, "id")).reversed());
        return l;
    }

    static JsonObject reading(JsonObject r) {
        return obj("update_date", s(r, "update_date"), "water_data_O2", s(r, "water_data_O2"),
                "water_data_KMnO3", s(r, "water_data_KMnO3"), "water_data_NCl", s(r, "water_data_NCl"),
                "water_data_P", s(r, "water_data_P"));
    }

    /** The site's latest reading, all "" when it has none. */
    JsonObject qualityUi(int siteId) {
        List<JsonObject> l = readings(r -> i(r, "site_id") == siteId);
        return reading(l.isEmpty() ? new JsonObject() : l.get(0));
    }

    JsonObject site(JsonObject s) {
        return obj("id", i(s, "id"), "name", s(s, "name"), "sq_level", i(s, "sq_level"), "river_id", i(s, "river_id"),
                "qualityUi", qualityUi(i(s, "id")));
    }

    /** One shape for every order reply: OrderItem, the Urge row and the jViewOrder detail. */
    JsonObject order(JsonObject o) {
        return obj("id", i(o, "id"), "orders_num", s(o, "orders_num"), "title", s(o, "title"),
                "content", s(o, "content"), "create_date", s(o, "create_date"), "state", i(o, "state"),
                "state_name", label(ORDER_STATES, i(o, "state")), "user_name", s(person(i(o, "user_id")), "name"),
                "remarks", s(o, "remarks"), "urged", i(o, "urged"), "evaluate_content", s(o, "evaluate_content"),
                "img_path", s(o, "img_path"), "reply_img_path", s(o, "reply_img_path"),
                "img_list", paths(s(o, "img_path")), "reply_img_list", paths(s(o, "reply_img_path")),
                "river", riverRef(i(o, "river_id")), "chief", obj("name", s(find("chief", i(o, "chief_id")), "name")),
                "department_list", o.get("department_list").deepCopy(), "process_list", o.get("process_list").deepCopy());
    }

    /** SuggestItem and the jViewSuggest detail. */
    JsonObject suggestion(JsonObject g) {
        return obj("id", i(g, "id"), "orders_num", s(g, "orders_num"), "title", s(g, "title"),
                "content", s(g, "content"), "create_date", s(g, "create_date"), "state_name", s(g, "state_name"),
                "user_name", s(person(i(g, "user_id")), "name"), "img_path", s(g, "img_path"),
                "river", riverRef(i(g, "river_id")), "process_list", g.get("process_list").deepCopy());
    }

    /** A rivers log (patrol record) for rui_list rows (both beans) and the jRiversLogInfo detail. */
    JsonObject riversLog(JsonObject l) {
        JsonObject c = find("chief", i(l, "chief_id"));
        return obj("id", i(l, "id"), "create_date", s(l, "create_date"), "hasProblem", i(l, "hasProblem"),
                "state", i(l, "state"), "stateName", label(LOG_STATES, i(l, "state")), "content", s(l, "content"),
                "rivers_id", i(l, "rivers_id"), "name", riverName(i(l, "rivers_id")),
                "chief", obj("name", s(c, "name"), "area", obj("name", areaName(i(c, "area_id")))),
                "answer", s(l, "answer"), "remarks", s(l, "remarks"), "img_paths", s(l, "img_paths"),
                "img_list", paths(s(l, "img_paths")), "chief_paths", s(l, "chief_paths"),
                "start_time", s(l, "start_time"), "end_time", s(l, "end_time"), "dept_id", i(l, "dept_id"));
    }

    JsonObject diary(JsonObject d) {
        return obj("id", i(d, "id"), "title", s(d, "title"), "content", s(d, "content"),
                "create_date", s(d, "create_date"), "river_id", i(d, "river_id"), "name", riverName(i(d, "river_id")),
                "img_list", paths(s(d, "img_paths")));
    }

    JsonObject notice(JsonObject n) {
        return obj("id", i(n, "id"), "title", s(n, "title"), "content", s(n, "content"),
                "create_date", s(n, "create_date"), "sender_id", i(n, "sender_id"), "sender_name", s(n, "sender_name"),
                "receivers", s(n, "receivers"), "state", i(n, "state"), "type", i(n, "type"));
    }
}
