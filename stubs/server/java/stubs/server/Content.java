/*
 * Serves the app's home, article, calculator, question, message and feedback requests by
 * registering handlers on StubServer, answering from its data.json tree plus state held only in
 * memory. The constructor turns each data.json question into a stored question, copying every
 * staff field into it, and then registers the routes. The question list, the per-question like
 * sets and the per-user message and feedback lists are shared by the handlers and by answerLatest
 * and replyLatestFeedback. Those two methods put a reply on the caller's newest unanswered
 * question or feedback and add a message about it to that user's list, which message/list then
 * returns after the shared system messages. Responses hand out deep copies; problem/detail and
 * problem/relation change the stored question before copying it.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.StubServer.Fail;
import static stubs.server.StubServer.SESSION_EXPIRED;
import static stubs.server.StubServer.id;
import static stubs.server.StubServer.newestFirst;
import static stubs.server.StubServer.objects;
import static stubs.server.StubServer.page;
import static stubs.server.StubServer.str;
import static stubs.server.StubServer.whole;

/**
 * Home page, articles, calculators, questions (with per-user likes), messages and feedback.
 * Answered questions, articles and system messages come from data.json; questions, feedback and
 * the messages about their answers are stored per user.
 */
class Content {

    private final StubServer server;
    private final List<JsonObject> problems = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>();            // problem id -> user ids
    private final Map<String, List<JsonObject>> messages = new HashMap<>();    // user id -> own messages
    private final Map<String, List<JsonObject>> feedback = new HashMap<>();    // user id -> feedback

    Content(StubServer server) {
        this.server = server;
        JsonObject staff = server.data.getAsJsonObject("staff");
        for (JsonObject q : objects(server.data.getAsJsonArray("problems"))) {
            JsonObject p = new JsonObject();
            p.add("id", q.get("id"));
            p.add("content", q.get("content"));
            p.add("createAt", q.get("createAt"));
            JsonObject asker = new JsonObject();
            asker.add("realname", q.get("asker"));
            asker.add("avatarUrl", server.data.get("avatarUrl"));
            p.add("userDTO", asker);
            p.add("lookNumber", q.get("lookNumber"));
            p.add("likeNumber", q.get("likeNumber"));
            p.add("reply", q.get("reply"));
            for (Map.Entry<String, JsonElement> e : staff.entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
            problems.add(p);
        }
        routes();
    }

    private void routes() {
        server.on("home/index1", false, r -> {
            JsonObject home = server.data.getAsJsonObject("home").deepCopy();
            home.add("content", server.data.get("categories"));
            home.add("specialStatusVoList", server.specials.buttons(r.uid(), true));
            return home;
        });

        server.on("information/categoryList", false, r -> whole(objects(server.data.getAsJsonArray("categories"))));

        server.on("information/list", false, r -> {
            String category = r.need("categoryId", "请选择资讯分类");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : objects(server.data.getAsJsonArray("articles"))) {
                if (category.equals(str(a, "categoryId"))) {
                    list.add(a);
                }
            }
            newestFirst(list, "createAt");
            return page(list, r, 10);
        });

        server.on("home/calculationMenu", false, r -> server.data.get("calculationMenu"));

        server.on("problem/list", false, r -> {
            boolean repliedOnly = "1".equals(r.get("isReplied"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : problems) {
                if (!repliedOnly || str(p, "reply") != null) {
                    list.add(view(p, r.uid()));
                }
            }
            newestFirst(list, "createAt");
            return page(list, r, 10);
        });

        server.on("problem/detail", false, r -> {
            JsonObject p = problem(r.need("problemId", "问题不存在"));
            p.addProperty("lookNumber", p.get("lookNumber").getAsInt() + 1);
            return view(p, r.uid());
        });

        server.on("problem/add", true, r -> {
            String text = r.get("content");
            if (text == null || text.trim().isEmpty()) {
                throw new Fail("请输入问题内容");
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", server.newId("q"));
            p.addProperty("content", text);
            p.addProperty("createAt", System.currentTimeMillis());
            JsonObject asker = new JsonObject();
            asker.addProperty("realname", StubServer.displayName(r.user));
            asker.add("avatarUrl", r.user.has("avatarUrl") ? r.user.get("avatarUrl") : server.data.get("avatarUrl"));
            p.add("userDTO", asker);
            p.addProperty("lookNumber", 0);
            p.addProperty("likeNumber", 0);
            p.addProperty("askerId", r.uid());
            problems.add(p);
            return id(p);
        });

        server.on("problem/relation", true, r -> {
            JsonObject p = problem(r.need("problemId", "问题不存在"));
            if (!"LIKE".equals(r.get("type"))) {
                throw new Fail("不支持的操作");
            }
            Set<String> users = likes.computeIfAbsent(id(p), k -> new HashSet<>());
            boolean liked = users.add(r.uid());
            if (!liked) {
                users.remove(r.uid());
            }
            p.addProperty("likeNumber", Math.max(0, p.get("likeNumber").getAsInt() + (liked ? 1 : -1)));
            return view(p, r.uid());
        });

        // without a token: the messages shared by all users; an unknown token is an expired session
        server.on("message/list", false, r -> {
            if (r.token != null && r.user == null) {
                throw new Fail(SESSION_EXPIRED, "登录已过期，请重新登录");
            }
            List<JsonObject> list = messagesOf(r.uid());
            newestFirst(list, "createAt");
            return page(list, r, 10);
        });

        server.on("message/detail", false, r -> {
            String id = r.need("id", "消息不存在");
            for (JsonObject m : messagesOf(r.uid())) {
                if (id.equals(id(m))) {
                    JsonObject o = new JsonObject();
                    o.add("id", m.get("id"));
                    o.add("title", m.get("title"));
                    o.add("content", m.get("content"));
                    o.add("createAt", m.get("createAt"));
                    return o;
                }
            }
            throw new Fail("消息不存在");
        });

        server.on("feedback/add", true, r -> {
            String text = r.get("content");
            if (text == null || text.trim().isEmpty()) {
                throw new Fail("请输入反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", server.newId("f"));
            f.addProperty("content", text);
            f.addProperty("createAt", System.currentTimeMillis());
            feedback.computeIfAbsent(r.uid(), k -> new ArrayList<>()).add(f);
            return id(f);
        });

        server.on("feedback/detail", true, r -> {
            String id = r.need("id", "反馈不存在");
            for (JsonObject f : feedback.getOrDefault(r.uid(), new ArrayList<>())) {
                if (id.equals(id(f))) {
                    return f.deepCopy();
                }
            }
            throw new Fail("反馈不存在");
        });
    }

    private JsonObject problem(String id) {
        for (JsonObject p : problems) {
            if (id.equals(id(p))) {
                return p;
            }
        }
        throw new Fail("问题不存在");
    }

    /** ProblemInfo for this caller: isLike says whether they like it. */
    private JsonObject view(JsonObject p, String uid) {
        JsonObject v = p.deepCopy();
        v.remove("askerId");
        v.addProperty("isLike", uid != null && likes.getOrDefault(id(p), new HashSet<>()).contains(uid) ? 1 : 0);
        return v;
    }

    /** The system messages every user gets, then this user's own. */
    private List<JsonObject> messagesOf(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : objects(server.data.getAsJsonArray("messages"))) {
            JsonObject copy = m.deepCopy();
            if (!copy.has("kv")) {
                // a CUSTOM message opens its own detail (message/detail): bizId is the message id
                JsonObject kv = new JsonObject();
                kv.add("bizId", m.get("id"));
                copy.add("kv", kv);
            }
            list.add(copy);
        }
        if (uid != null) {
            for (JsonObject m : messages.getOrDefault(uid, new ArrayList<>())) {
                list.add(m.deepCopy());
            }
        }
        return list;
    }

    private void notify(String uid, String title, String text, String gotoType, String bizId) {
        JsonObject m = new JsonObject();
        m.addProperty("id", server.newId("m"));
        m.addProperty("title", title);
        m.addProperty("content", text);
        m.add("icon", server.data.get("messageIcon"));
        m.addProperty("gotoType", gotoType);
        m.addProperty("isLogin", 1);
        JsonObject kv = new JsonObject();
        kv.addProperty("bizId", bizId);
        m.add("kv", kv);
        m.addProperty("createAt", System.currentTimeMillis());
        messages.computeIfAbsent(uid, k -> new ArrayList<>()).add(m);
    }

    String answerLatest(String uid, String reply) {
        for (int i = problems.size() - 1; i >= 0; i--) {
            JsonObject p = problems.get(i);
            if (uid.equals(str(p, "askerId")) && str(p, "reply") == null) {
                p.addProperty("reply", reply);
                for (Map.Entry<String, JsonElement> e : server.data.getAsJsonObject("staff").entrySet()) {
                    p.add(e.getKey(), e.getValue());
                }
                notify(uid, "你的提问已有回复", reply, "PROBLEM", id(p));
                return id(p);
            }
        }
        return null;
    }

    String replyLatestFeedback(String uid, String reply) {
        List<JsonObject> list = feedback.getOrDefault(uid, new ArrayList<>());
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject f = list.get(i);
            if (str(f, "reply") == null) {
                f.addProperty("reply", reply);
                notify(uid, "你的反馈已有回复", reply, "SUGGEST", id(f));
                return id(f);
            }
        }
        return null;
    }
}
