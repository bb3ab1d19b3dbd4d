package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.Fail;
import static stubs.server.StubServer.id;
import static stubs.server.StubServer.objects;
import static stubs.server.StubServer.str;
import static stubs.server.StubServer.whole;

/**
 * Invoices: checking an invoice (typed in or scanned) against the tax authority's registry
 * (data.json "invoices"), each user's invoice folder and invoice titles, and the company
 * directory (data.json "companies") for title suggestions.
 */
class Invoices {

    private static final int HOME_COUNT = 3;

    private final StubServer server;
    private final Map<String, JsonObject> registry = new LinkedHashMap<>();   // invoice id -> InvoiceInfo
    private final Map<String, List<String>> folders = new HashMap<>();        // user id -> invoice ids, newest first
    private final Map<String, List<JsonObject>> titles = new HashMap<>();     // user id -> PayableInfo

    Invoices(StubServer server) {
        this.server = server;
        for (JsonObject invoice : objects(server.data.getAsJsonArray("invoices"))) {
            JsonObject info = invoice.deepCopy();
            info.addProperty("id", str(invoice, "invoiceCode") + "_" + str(invoice, "invoiceNumber"));
            registry.put(id(info), info);
        }
        routes();
    }

    private void routes() {
        server.on("invoice/verify", true, r -> check(r.uid(),
                r.need("code", "请输入发票代码"), r.need("number", "请输入发票号码"),
                day(r.need("time", "请选择发票日期")), r.need("checkCode", "请输入校验码后6位")));

        server.on("invoice/verifyCode", true, r -> {
            // invoice QR text: version,type,code,number,amount,date(yyyyMMdd),check code,...
            String[] f = r.need("code", "发票二维码格式有误").split(",", -1);
            if (f.length < 7) {
                throw new Fail("发票二维码格式有误");
            }
            return check(r.uid(), f[2], f[3], f[5], f[6]);
        });

        server.on("invoice/list", true, r -> whole(invoicesOf(r.uid())));

        server.on("invoice/home", true, r -> {
            List<JsonObject> invoices = invoicesOf(r.uid());
            List<JsonObject> payables = titlesOf(r.uid());
            JsonObject home = new JsonObject();
            home.add("invoiceVos", array(invoices.subList(0, Math.min(HOME_COUNT, invoices.size()))));
            home.add("invoicePayableDTOS", array(payables.subList(0, Math.min(HOME_COUNT, payables.size()))));
            return home;
        });

        server.on("invoice/deleteUserInvoice", true, r -> {
            for (String id : r.need("invoiceIds", "请选择要删除的发票").split(",")) {
                folderOf(r.uid()).remove(id.trim());
            }
            return "删除成功";
        });

        server.on("invoice/payable/list", true, r -> whole(titlesOf(r.uid())));

        server.on("invoice/payable/create", true, r -> {
            JsonObject title = title(r);
            title.addProperty("id", server.newId("pt"));
            titlesOf(r.uid()).add(0, title);
            return title.deepCopy();
        });

        server.on("invoice/payable/update", true, r -> {
            JsonObject old = findTitle(r.uid(), r.get("id"));
            JsonObject title = title(r);
            title.add("id", old.get("id"));
            List<JsonObject> list = titlesOf(r.uid());
            list.set(list.indexOf(old), title);
            return title.deepCopy();
        });

        server.on("invoice/payable/delete", true, r -> {
            titlesOf(r.uid()).remove(findTitle(r.uid(), r.get("id")));
            return "删除成功";
        });

        server.on("companyQuery/search", false, r -> {
            String name = r.need("name", "请输入企业名称");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : objects(server.data.getAsJsonArray("companies"))) {
                if (str(c, "name").contains(name) && list.size() < 10) {
                    list.add(payable(c));
                }
            }
            return whole(list);
        });

        server.on("companyQuery/detail", false, r -> {
            String id = r.need("id", "企业不存在");
            for (JsonObject c : objects(server.data.getAsJsonArray("companies"))) {
                if (id.equals(id(c))) {
                    return payable(c);
                }
            }
            throw new Fail("企业不存在");
        });
    }

    /** Looks the invoice up in the registry, checks date and check code, and files it for the user. */
    private JsonObject check(String uid, String code, String number, String date, String checkCode) {
        JsonObject invoice = registry.get(code.trim() + "_" + number.trim());
        if (invoice == null) {
            throw new Fail("查无此票，请核对发票代码和号码");
        }
        if (!date.isEmpty() && !date.equals(day(str(invoice, "billingDate")))) {
            throw new Fail("开票日期与发票信息不符");
        }
        String known = str(invoice, "checkCode");
        if (known != null && !checkCode.isEmpty() && !last6(known).equals(last6(checkCode.trim()))) {
            throw new Fail("校验码有误");
        }
        List<String> folder = folderOf(uid);
        folder.remove(id(invoice));
        folder.add(0, id(invoice));
        return invoice.deepCopy();
    }

    private static String last6(String s) {
        return s.length() <= 6 ? s : s.substring(s.length() - 6);
    }

    /** A date as yyyyMMdd: from epoch millis, yyyyMMdd or yyyy-MM-dd. */
    private static String day(String date) {
        if (date.matches("\\d{10,}")) {
            return new SimpleDateFormat("yyyyMMdd").format(new Date(Long.parseLong(date)));
        }
        return date.replace("-", "");
    }

    /** The title fields sent (PayableInfo), the company name required. */
    private static JsonObject title(StubServer.Req r) {
        JsonObject title = new JsonObject();
        title.addProperty("companyName", r.need("companyName", "请输入名称"));
        for (String key : new String[]{"taxCode", "bank", "bankAccount", "phone", "address"}) {
            title.addProperty(key, r.get(key));
        }
        return title;
    }

    private JsonObject findTitle(String uid, String id) {
        for (JsonObject t : titlesOf(uid)) {
            if (id != null && id.equals(id(t))) {
                return t;
            }
        }
        throw new Fail("发票抬头不存在");
    }

    /** A directory company as PayableInfo. */
    private static JsonObject payable(JsonObject c) {
        JsonObject p = new JsonObject();
        p.add("id", c.get("id"));
        p.add("companyName", c.get("name"));
        for (String key : new String[]{"taxCode", "address", "phone", "bank", "bankAccount"}) {
            p.add(key, c.get(key));
        }
        return p;
    }

    private List<JsonObject> invoicesOf(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : folderOf(uid)) {
            list.add(registry.get(id).deepCopy());
        }
        return list;
    }

    private List<String> folderOf(String uid) {
        return folders.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private List<JsonObject> titlesOf(String uid) {
        return titles.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o.deepCopy());
        }
        return a;
    }
}
