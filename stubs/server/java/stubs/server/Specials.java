package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.Fail;
import static stubs.server.StubServer.Req;
import static stubs.server.StubServer.id;
import static stubs.server.StubServer.newestFirst;
import static stubs.server.StubServer.objects;
import static stubs.server.StubServer.page;
import static stubs.server.StubServer.str;
import static stubs.server.StubServer.whole;

/**
 * Special deductions: each user's family members, their filings of the five deduction types
 * (children's education, continuing education, housing loan, housing rent, supporting the
 * elderly), the past filings list and each type's state.
 */
class Specials {

    /**
     * A type's state for a user (SpecialInfo.state): nothing filed, filed this year (the app's
     * ApiConstants.STATE_ADD), declined or not applicable.
     */
    static final String NEW = "NEW", ADD = "ADD", NO_SUIT = "NO_SUIT";
    private static final Map<String, String> STATUS_TEXT = new HashMap<>();
    /** Deduction type -> the path prefix of its endpoints. */
    private static final Map<String, String> PATHS = new LinkedHashMap<>();
    /** Filing fields that list family member ids, and the field the members themselves go in. */
    private static final String[][] REFERENCES = {
            {"childrenList", "childrens"}, {"dependantsList", "dependants"}, {"supportsList", "supports"}};

    static {
        STATUS_TEXT.put(NEW, "未填写");
        STATUS_TEXT.put(ADD, "已填写");
        STATUS_TEXT.put(NO_SUIT, "不适用");
        PATHS.put("CHILDREN", "specialChildren");
        PATHS.put("EDUCATION", "specialEducation");
        PATHS.put("LOAN", "specialLoan");
        PATHS.put("RENTAL", "specialRental");
        PATHS.put("ALIMONY", "specialAlimony");
    }

    private final StubServer server;
    private final Map<String, List<JsonObject>> members = new HashMap<>();          // user id -> members
    private final Map<String, Map<String, String>> states = new HashMap<>();        // user id -> type -> state
    private final Map<String, List<JsonObject>> filings = new HashMap<>();          // user id -> filings

    Specials(StubServer server) {
        this.server = server;
        routes();
    }

    private void routes() {
        server.on("specialUser/add", true, r -> {
            JsonObject in = r.fields();
            if (in.size() == 1 && in.has("id")) {
                // addSpecialUser: only the id of a member already kept
                return id(member(r.uid(), str(in, "id")));
            }
            if (str(in, "name") == null) {
                throw new Fail("请输入姓名");
            }
            JsonObject m = stored(in);
            m.addProperty("id", server.newId("fm"));
            membersOf(r.uid()).add(m);
            return memberView(m);
        });

        server.on("specialUser/edit", true, r -> {
            JsonObject in = r.fields();
            JsonObject old = member(r.uid(), str(in, "id"));
            if (str(in, "name") == null) {
                throw new Fail("请输入姓名");
            }
            JsonObject m = stored(in);
            m.add("id", old.get("id"));
            List<JsonObject> list = membersOf(r.uid());
            list.set(list.indexOf(old), m);
            return memberView(m);
        });

        server.on("specialUser/delete", true, r -> {
            JsonObject m = member(r.uid(), r.get("id"));
            membersOf(r.uid()).remove(m);
            return id(m);
        });

        server.on("specialUser/listAllByUserId", true, r -> {
            String type = r.get("relationQueryType");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : membersOf(r.uid())) {
                if (matches(type, str(m, "relation"))) {
                    list.add(memberView(m));
                }
            }
            return whole(list);
        });

        for (Map.Entry<String, String> e : PATHS.entrySet()) {
            String type = e.getKey();
            server.on(e.getValue() + "/submit", true, r -> submit(type, r));
            // the loan detail path is spelt so in the app
            server.on(e.getValue() + ("LOAN".equals(type) ? "/historyDtail" : "/historyDetail"), true, r -> detail(type, r));
        }

        server.on("specialHistory/listByUserId", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : filingsOf(r.uid())) {
                JsonObject data = f.getAsJsonObject("data");
                JsonObject row = new JsonObject();
                row.add("specialId", f.get("id"));
                row.add("specialType", f.get("type"));
                row.addProperty("specialName", title(str(f, "type")));
                row.add("amountDeducted", data.get("amountDeducted"));
                row.add("deductYear", data.get("deductYear"));
                row.add("updateAt", f.get("updateAt"));
                row.add("overdue", f.get("overdue"));
                list.add(row);
            }
            newestFirst(list, "updateAt");
            return page(list, r, 10);
        });

        server.on("user/special/special/button/list", false,
                r -> whole(objects(buttons(r.uid(), !"false".equals(r.get("isAllButton"))))));
    }

    /** SpecialInfo rows: every type (all) or only the types still to fill in. */
    JsonArray buttons(String uid, boolean all) {
        JsonArray list = new JsonArray();
        for (JsonObject t : objects(server.data.getAsJsonArray("specialTypes"))) {
            String state = uid == null ? NEW : statesOf(uid).getOrDefault(str(t, "type"), NEW);
            if (all || NEW.equals(state)) {
                JsonObject row = t.deepCopy();
                row.addProperty("state", state);
                row.addProperty("status", STATUS_TEXT.get(state));
                list.add(row);
            }
        }
        return list;
    }

    int memberCount(String uid) {
        return membersOf(uid).size();
    }

    /** The user's spouse among the family members (the last one added), or null. */
    JsonElement spouse(String uid) {
        JsonElement spouse = null;
        for (JsonObject m : membersOf(uid)) {
            if ("SPOUSE".equals(str(m, "relation"))) {
                spouse = memberView(m);
            }
        }
        return spouse;
    }

    private Object submit(String type, Req r) {
        String uid = r.uid();
        JsonObject in = r.fields();
        String status = str(in, "specialSubmitStatus");
        // NO_SUIT declines the type; anything else files it
        String state = NO_SUIT.equals(status) ? NO_SUIT : ADD;
        statesOf(uid).put(type, state);
        if (NO_SUIT.equals(state)) {
            // declining a type ends the filings of it that were in force
            for (JsonObject f : filingsOf(uid)) {
                if (type.equals(str(f, "type"))) {
                    f.addProperty("overdue", true);
                }
            }
            return "提交成功";
        }
        for (String[] ref : REFERENCES) {
            if (in.has(ref[0])) {
                JsonArray resolved = new JsonArray();
                for (String id : ids(in.get(ref[0]))) {
                    resolved.add(memberView(member(uid, id)));
                }
                in.add(ref[1], resolved);
            }
        }
        String spouseId = str(in, "spouseId");
        if (spouseId != null && !spouseId.isEmpty()) {
            in.add("spouse", memberView(member(uid, spouseId)));
        }
        in.remove("readOnly");
        JsonObject filing = str(in, "id") == null ? null : filing(uid, type, str(in, "id"));
        if (filing == null) {
            for (JsonObject f : filingsOf(uid)) {
                String year = str(f.getAsJsonObject("data"), "deductYear");
                if (type.equals(str(f, "type")) && year != null && year.equals(str(in, "deductYear"))) {
                    f.addProperty("overdue", true); // replaced by the new filing
                }
            }
            filing = new JsonObject();
            filing.addProperty("id", server.newId("sp"));
            filing.addProperty("type", type);
            filing.addProperty("overdue", false);
            filingsOf(uid).add(filing);
        }
        in.add("id", filing.get("id"));
        filing.add("data", in);
        filing.addProperty("updateAt", System.currentTimeMillis());
        return id(filing);
    }

    /** The filing as submitted, with its members as they were then, each marked obsolete if changed since. */
    private Object detail(String type, Req r) {
        JsonObject f = filing(r.uid(), type, r.need("id", "记录不存在"));
        if (f == null) {
            throw new Fail("记录不存在");
        }
        JsonObject v = f.getAsJsonObject("data").deepCopy();
        v.addProperty("readOnly", 0);
        for (String[] ref : REFERENCES) {
            if (v.has(ref[1]) && v.get(ref[1]).isJsonArray()) {
                JsonArray list = new JsonArray();
                for (JsonElement m : v.getAsJsonArray(ref[1])) {
                    list.add(checked(r.uid(), m));
                }
                v.add(ref[1], list);
            }
        }
        if (v.has("spouse") && v.get("spouse").isJsonObject()) {
            v.add("spouse", checked(r.uid(), v.get("spouse")));
        }
        return v;
    }

    /** A member as a filing holds it: obsolete 0 unchanged, 1 edited since, 2 deleted since. */
    private JsonObject checked(String uid, JsonElement snapshot) {
        JsonObject then = snapshot.getAsJsonObject().deepCopy();
        JsonObject now = null;
        for (JsonObject m : membersOf(uid)) {
            if (id(m) != null && id(m).equals(id(then))) {
                now = m;
            }
        }
        JsonObject plain = stored(then);
        then.addProperty("obsolete", now == null ? 2 : now.equals(plain) ? 0 : 1);
        return then;
    }

    private JsonObject filing(String uid, String type, String id) {
        for (JsonObject f : filingsOf(uid)) {
            if (id.equals(id(f)) && type.equals(str(f, "type"))) {
                return f;
            }
        }
        return null;
    }

    private JsonObject member(String uid, String id) {
        for (JsonObject m : membersOf(uid)) {
            if (id != null && id.equals(id(m))) {
                return m;
            }
        }
        throw new Fail("家庭成员不存在，请重新选择");
    }

    /** A member's fields as kept: the client-only flags left out. */
    private static JsonObject stored(JsonObject in) {
        JsonObject m = in.deepCopy();
        m.remove("select");
        m.remove("obsolete");
        m.remove("readOnly");
        return m;
    }

    private static JsonObject memberView(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.addProperty("obsolete", 0);
        v.addProperty("readOnly", 0);
        return v;
    }

    /** relationQueryType: CHILDREN (sons and daughters), DEPENDANT, ALL (or none) for all, else a relation name. */
    private static boolean matches(String type, String relation) {
        if ("CHILDREN".equals(type)) {
            return "SUN".equals(relation) || "DAUGHTER".equals(relation);
        }
        if ("DEPENDANT".equals(type)) {
            return relation != null && relation.startsWith("DEPENDANT");
        }
        return type == null || "ALL".equals(type) || type.equals(relation);
    }

    /** Ids from a JSON array, or from list text such as "[a, b]" or "a,b". */
    private static List<String> ids(JsonElement e) {
        List<String> ids = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        } else {
            for (String id : e.getAsString().replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private String title(String type) {
        for (JsonObject t : objects(server.data.getAsJsonArray("specialTypes"))) {
            if (type.equals(str(t, "type"))) {
                return str(t, "title");
            }
        }
        return type;
    }

    private List<JsonObject> membersOf(String uid) {
        return members.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private Map<String, String> statesOf(String uid) {
        return states.computeIfAbsent(uid, k -> new HashMap<>());
    }

    private List<JsonObject> filingsOf(String uid) {
        return filings.computeIfAbsent(uid, k -> new ArrayList<>());
    }
}
