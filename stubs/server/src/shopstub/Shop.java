// Part of the shop server stand-in (stubs/server); see ShopServer.java.
package shopstub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static shopstub.Json.obj;

/** Stands in for the shop server's state and business rules: the catalogue from the data file, the rest in memory. */
final class Shop {

    static final String IMG = "http://api.shop.example/img/";
    static final String[] LABELS = {"未付款", "等待发货", "待确认收货", "交易完成", "交易取消", "等待发货", "等待发货", "退货审核中",
            "同意退货", "拒绝退货", "待商家收货", "退货结束", "同意退款", "拒绝退款", "已提交退货审核", "退款审核中", "商家收货失败", "已退款",
            "退款成功", "待确认收款"};

    /** A plain answer: an image, an HTML page or a control reply. */
    static final class Page {
        final int status;
        final String type;
        final byte[] body;

        Page(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static final class Login extends RuntimeException {
    }

    static final class Customer {
        String id, phone, password, nickname, gender = "0", image;
        final List<Map<String, Object>> addresses = new ArrayList<>(), notices = new ArrayList<>(), bills = new ArrayList<>(),
                consigns = new ArrayList<>(), wishes = new ArrayList<>(), cards = new ArrayList<>();
        final Set<Object> unread = new HashSet<>();
        final List<String> follows = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();

        double balance() {
            double b = 0;
            for (Map<String, Object> bill : bills) b += Double.parseDouble((String) bill.get("orderPrice"));
            return b;
        }
    }

    static final class Goods {
        String[] f; // id|name|cateId|brandId|price|marketPrice|specId|isThird|tags|publish|attention|stock|colours|params|desc
        double price, market;
        List<String> colours;
    }

    static final class Order {
        Customer owner;
        Goods goods;
        Map<String, Object> address;
        String id, code, status = "0", remark, courier = "", waybill = "", backReason = "", backRemark = "", backDocs = "", mailNo = "",
                mailCourier = "", mailTerms = "";
        long created, paid, shipped, signed;
        int pays;
        final List<Map<String, Object>> traces = new ArrayList<>();
    }

    /** A record shown with its author's current nickname and avatar (appraisals, comments). */
    static final class Item {
        Customer owner;
        Map<String, Object> m;
    }

    private final Map<String, List<String[]>> rows = new HashMap<>();
    private final Map<String, String[]> cats = new LinkedHashMap<>(), areas = new LinkedHashMap<>(), specs = new LinkedHashMap<>(),
            couriers = new LinkedHashMap<>(), reasons = new LinkedHashMap<>(), pages = new HashMap<>();
    private final Map<String, Goods> goods = new LinkedHashMap<>();
    private final Map<String, Customer> byPhone = new LinkedHashMap<>(), byToken = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>(), lastSms = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final List<Item> appraisals = new ArrayList<>(), comments = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int seq = 5000;

    Shop(File data) throws Exception {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            rows.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
        }
        for (String[] f : rows("category")) cats.put(f[0], f);
        for (String[] f : rows("area")) areas.put(f[0], f);
        for (String[] f : rows("spec")) specs.put(f[0], f);
        for (String[] f : rows("courier")) couriers.put(f[0], f);
        for (String[] f : rows("reason")) reasons.put(f[0], f);
        for (String[] f : rows("page")) pages.put(f[0], f);
        for (String[] f : rows("goods")) {
            Goods g = new Goods();
            g.f = f;
            g.price = Double.parseDouble(f[4]);
            g.market = Double.parseDouble(f[5]);
            g.colours = Arrays.asList(f[12].split(","));
            goods.put(f[0], g);
        }
        for (String[] f : rows("customer")) customer(f[0], f[1], f[2], f[3], IMG + "c/" + f[4] + ".png");
        for (String[] f : rows("card")) byPhone.get(f[0]).cards.add(obj("bankName", f[1], "cardType", f[2], "cardNo", f[3]));
        for (String[] f : rows("bill")) bill(byPhone.get(f[0]), f[1], f[2], Double.parseDouble(f[3]), f[4], f[5]);
        for (String[] f : rows("address")) {
            Map<String, Object> a = obj("id", next());
            fillAddress(byPhone.get(f[0]), a, f[1], f[2], f[3], f[4], f[5]);
        }
        for (String[] f : rows("notice")) notify(byPhone.get(f[0]), "0", f[2], f[3], null).put("createTime", f[1]);
    }

    private List<String[]> rows(String kind) {
        return rows.getOrDefault(kind, Collections.emptyList());
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private String now() {
        return time.format(new Date());
    }

    private Customer customer(String phone, String password, String nickname, String gender, String image) {
        Customer c = new Customer();
        c.id = next();
        c.phone = phone;
        c.password = password;
        c.nickname = nickname;
        c.gender = gender;
        c.image = image;
        byPhone.put(phone, c);
        return c;
    }

    // ---------------------------------------------------------------- envelope

    static Map<String, Object> ok(Object data) {
        return obj("code", "K-000000", "message", "成功", "data", data);
    }

    static Map<String, Object> ok(List<?> data, int total) {
        Map<String, Object> m = ok(data);
        m.put("total", total);
        return m;
    }

    static Map<String, Object> err(String message) {
        return obj("code", "K-000001", "message", message);
    }

    private Customer me(ShopServer.Req r) {
        Customer c = byToken.get(r.token);
        if (c == null) throw new Login();
        return c;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * Math.max(1, size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(1, size), all.size())));
    }

    static <T> List<T> newest(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    static List<String> list(Object o) {
        List<String> l = new ArrayList<>();
        if (o instanceof Collection) for (Object e : (Collection<?>) o) l.add(String.valueOf(e));
        else if (o != null) for (String s : o.toString().split(",")) if (!s.trim().isEmpty()) l.add(s.trim());
        return l;
    }

    // ---------------------------------------------------------------- the app's requests

    synchronized Object api(ShopServer.Req r) throws Exception {
        try {
            return route(r);
        } catch (Login e) {
            return obj("code", "K-000009", "message", "请先登录");
        }
    }

    @SuppressWarnings("unchecked")
    private Object route(ShopServer.Req r) throws Exception {
        Customer viewer = byToken.get(r.token);
        if (r.at("GET", "/img/c/*")) return png(r.arg(0));
        if (r.at("GET", "/img/u/*")) return uploaded(r.arg(0));
        if (r.path.endsWith(".htm")) return html(r);
        if (r.at("GET", "/kuaiqian/page/*")) return payPage(r.arg(0));

        // catalogue, open to all
        if (r.at("GET", "/start/getInfo")) {
            return ok(viewer == null ? obj("count", 0) : obj("token", token(viewer), "count", viewer.unread.size()));
        }
        if (r.at("GET", "/")) {
            List<Object> sliders = new ArrayList<>(), floors = new ArrayList<>();
            for (String[] f : rows("slider")) sliders.add(banner(f[0], f[1], f[2], f[3]));
            for (String[] fl : rows("floor")) {
                List<Object> banners = new ArrayList<>(), adverts = new ArrayList<>();
                for (String[] f : rows("fbanner")) if (f[0].equals(fl[0])) banners.add(banner(f[1], f[2], f[3], f[4]));
                for (String[] f : rows("advert")) if (f[0].equals(fl[0])) adverts.add(advert(f));
                floors.add(obj("id", fl[0], "text", fl[2], "template", fl[1], "themeCode", fl[3], "banners", banners, "adverts", adverts));
            }
            return ok(obj("sliders", sliders, "floors", floors, "guessLikes", products(page(new ArrayList<>(goods.values()), 0, 10), viewer)));
        }
        if (r.at("GET", "/guessLike/*/*")) {
            List<Object> l = products(page(new ArrayList<>(goods.values()), Integer.parseInt(r.arg(0)), Integer.parseInt(r.arg(1))), viewer);
            return ok(l, l.size());
        }
        if (r.at("POST", "/goods/newCateList")) {
            List<Object> tops = new ArrayList<>();
            for (String[] c : cats.values()) if (c[1].equals("0")) tops.add(category(c));
            return ok(obj("cateVoList", tops));
        }
        if (r.at("POST", "/goods/oneGrade")) {
            List<Object> l = new ArrayList<>();
            for (String[] c : cats.values()) if (c[1].equals("0")) l.add(obj("id", c[0], "cateId", c[0], "name", c[2], "imgSrc", img(c[3])));
            return ok(l, l.size());
        }
        if (r.at("POST", "/goods/oldNewSpecList")) {
            List<Object> l = new ArrayList<>();
            for (String[] s : specs.values()) l.add(obj("id", s[0], "name", s[1], "ord", String.valueOf(l.size() + 1), "specId", s[0]));
            return ok(obj("specValueList", l));
        }
        if (r.at("GET", "/goods/detail/*")) {
            Goods g = goods.get(r.arg(0));
            return g == null ? err("商品不存在") : ok(detail(g, viewer));
        }
        if (r.at("POST", "/search/goods")) return search(r, viewer);
        if (r.at("GET", "/area/all")) return ok(areaTree("0"));
        if (r.at("POST", "/orders/queryBackReason")) {
            List<Object> l = new ArrayList<>();
            for (String[] f : reasons.values()) l.add(obj("code", f[0], "text", f[1]));
            return ok(l);
        }
        if (r.at("POST", "/orders/queryExpress")) {
            List<Object> l = new ArrayList<>();
            for (String[] f : couriers.values()) l.add(obj("index", String.valueOf(l.size()), "code", f[0], "text", f[1]));
            return ok(l);
        }
        if (r.at("GET", "/sys/aboutus")) return ok(obj("url", "http://h5.shop.example/aboutus.htm"));
        if (r.at("GET", "/sys/instructions")) return ok(obj("url", "http://h5.shop.example/instructions.htm"));
        if (r.at("GET", "/wish/countWish")) {
            int n = 0;
            for (Customer c : byPhone.values()) n += c.wishes.size();
            return ok(Arrays.asList(String.valueOf(n).split("")));
        }
        if (r.at("GET", "/appraisal/appraisalList")) {
            List<Object> all = views(newest(appraisals));
            return ok(obj("appraisalList", page(all, r.num("page", 0), r.num("size", 10)), "total", all.size(), "count", all.size()));
        }
        if (r.at("POST", "/appraisal/appraisalInfo")) {
            Item a = find(appraisals, "appraisalId", r.s("appraisalId"));
            return a == null ? err("鉴定不存在") : ok(view(a));
        }
        if (r.at("POST", "/comment/commentList")) {
            List<Item> l = new ArrayList<>();
            for (Item c : comments) if (c.m.get("appraisalId").equals(r.s("appraisalId"))) l.add(c);
            return ok(views(l));
        }

        // sign-up, log-in, forgotten password (no token)
        String phone = r.s("phone");
        Customer known = byPhone.get(phone);
        if (r.at("POST", "/customer/registry/checkphone") || r.at("POST", "/customer/registry/send/smsverifycode")) {
            if (!phone.matches("1\\d{10}")) return err("手机号格式不正确");
            if (known != null) return err("该手机号已注册");
            return r.path.endsWith("checkphone") ? ok(null) : send("register", phone);
        }
        if (r.at("POST", "/customer/registry/validate/smsverifycode")) return validate("register", phone, r, phone);
        if (r.at("POST", "/customer/registry/")) {
            if (known != null) return err("该手机号已注册");
            Map<String, Object> res = password(null, r, "register:" + phone);
            if (res.get("code").equals("K-000000")) customer(phone, r.p.get("password").toString(), "用户" + phone.substring(7), "0", IMG + "c/9e9e9e.png");
            return res;
        }
        if (r.at("POST", "/customer/login/sms") || r.at("POST", "/customer/refundpwd/send/smsverifycodeNoCapt")) {
            return known == null ? err("该手机号未注册") : send(r.path.contains("refundpwd") ? "reset" : "login", phone);
        }
        if (r.at("POST", "/customer/loginByPhone")) {
            if (known == null) return err("该手机号未注册");
            return code("login", phone, r.s("smsVerifyCode")) ? ok(obj("token", token(known))) : err("验证码错误");
        }
        if (r.at("POST", "/customer/login")) {
            Customer c = byPhone.get(r.s("user"));
            return c == null || !c.password.equals(r.p.get("password")) ? err("手机号或密码错误") : ok(obj("token", token(c)));
        }
        if (r.at("POST", "/customer/refundpwd/validate/smsverifycode")) return validate("reset", phone, r, phone);
        if (r.at("POST", "/customer/refundpwd/setpassword")) {
            return known == null ? err("该手机号未注册") : password(known, r, "reset:" + phone);
        }

        // the customer's own (token required)
        if (r.at("GET", "/customers")) return ok(user(me(r)));
        if (r.at("GET", "/customers/gender")) {
            Customer c = me(r);
            if (!r.s("genderFlag").matches("[012]")) return err("请选择性别");
            c.gender = r.s("genderFlag");
            return ok(null);
        }
        if (r.at("PUT", "/customers/nickname")) {
            Customer c = me(r);
            if (r.s("nickName").isEmpty()) return err("昵称不能为空");
            c.nickname = r.s("nickName");
            return ok(null);
        }
        if (r.at("POST", "/customers/image")) {
            Customer c = me(r);
            if (!r.files.containsKey("image")) return err("请选择图片");
            c.image = store(r.files.get("image"));
            return ok(obj("url", c.image));
        }
        if (r.at("POST", "/upload/image")) {
            me(r);
            if (!r.files.containsKey("multipartFile")) return err("请选择图片");
            String url = store(r.files.get("multipartFile"));
            return ok(obj("oldimg", url, "small", url));
        }
        if (r.path.startsWith("/customers/security/")) {
            Customer c = me(r);
            String step = r.path.substring("/customers/security/".length());
            boolean own = phone.equals(c.phone);
            switch (step) {
                case "phone/send/smsverifycode":
                case "password/send/smsverifycode":
                    return own ? send(step.substring(0, step.indexOf('/')), phone) : err("手机号与当前账号不符");
                case "phone/validate/smsverifycode":
                case "password/validate/smsverifycode":
                    return own ? validate(step.substring(0, step.indexOf('/')), phone, r, c.id) : err("手机号与当前账号不符");
                case "phone/send/new/smsverifycode":
                    if (!phone.matches("1\\d{10}")) return err("手机号格式不正确");
                    return known != null ? err("该手机号已被使用") : send("newphone", phone);
                case "phone/validate/binding/smsverifycode":
                    if (!verified.contains("phone:" + c.id)) return err("请先验证原手机号");
                    if (known != null) return err("该手机号已被使用");
                    if (!code("newphone", phone, r.s("smsVerifyCode"))) return err("验证码错误");
                    verified.remove("phone:" + c.id);
                    byPhone.remove(c.phone);
                    c.phone = phone;
                    byPhone.put(phone, c);
                    return ok(null);
                case "password/setpassword":
                    return own ? password(c, r, "password:" + c.id) : err("手机号与当前账号不符");
                default:
                    return null;
            }
        }
        if (r.at("POST", "/customers/*/follower") || r.at("DELETE", "/customers/*/follower")) {
            Customer c = me(r);
            String id = r.arg(0);
            if (!goods.containsKey(id)) return err("商品不存在");
            c.follows.remove(id);
            if (r.method.equals("POST")) c.follows.add(id);
            return ok(null);
        }
        if (r.at("GET", "/customers/follows")) {
            Customer c = me(r);
            List<Goods> l = new ArrayList<>();
            for (String id : newest(c.follows)) l.add(goods.get(id));
            return ok(products(page(l, r.num("pageNum", 0), r.num("pageSize", 10)), c), l.size());
        }
        if (r.at("GET", "/customers/notice")) {
            Customer c = me(r);
            List<Map<String, Object>> l = page(newest(c.notices), r.num("pageNum", 0), r.num("pageSize", 10));
            for (Map<String, Object> n : l) c.unread.remove(n.get("noticeId"));
            return ok(l, c.notices.size());
        }
        if (r.at("DELETE", "/customers/notice/delete")) {
            Customer c = me(r);
            Map<String, Object> n = find(c.notices, "noticeId", r.s("noticeId"));
            if (n == null) return err("消息不存在");
            c.notices.remove(n);
            c.unread.remove(n.get("noticeId"));
            return ok(null);
        }
        if (r.at("POST", "/depositInfo/queryDepositInfoByCustomerId")) {
            Customer c = me(r);
            return ok(obj("id", c.id, "customerId", c.id, "preDeposit", c.balance(), "freezePreDeposit", 0.0, "payPassword", "",
                    "passwordErrorCount", "0", "passwordTime", ""));
        }
        if (r.at("GET", "/trandeInfo/findAll/0")) {
            Customer c = me(r);
            return ok(page(newest(c.bills), r.num("pageNum", 0), r.num("pageSize", 10)), c.bills.size());
        }
        if (r.at("GET", "/chargewithdraw/bank/findAll")) return ok(me(r).cards);

        // addresses
        if (r.at("GET", "/customers/addresses")) return ok(me(r).addresses);
        if (r.at("GET", "/customers/addresses/default")) return ok(find(me(r).addresses, "defaultAddress", true));
        if (r.at("POST", "/customers/addresses") || r.at("PUT", "/customers/addresses")) {
            Customer c = me(r);
            Map<String, Object> a = r.method.equals("POST") ? obj("id", next()) : find(c.addresses, "id", r.s("id"));
            if (a == null) return err("地址不存在");
            String e = fillAddress(c, a, r.s("name"), r.s("mobile"), r.s("country"), r.s("detail"), r.s("defaultAddress"));
            return e == null ? ok(null) : err(e);
        }
        if (r.at("PUT", "/customers/addresses/default/*") || r.at("DELETE", "/customers/addresses/*")) {
            Customer c = me(r);
            Map<String, Object> a = find(c.addresses, "id", r.arg(0));
            if (a == null) return err("地址不存在");
            if (r.method.equals("DELETE")) c.addresses.remove(a);
            else makeDefault(c, a);
            if (find(c.addresses, "defaultAddress", true) == null && !c.addresses.isEmpty()) makeDefault(c, c.addresses.get(0));
            return ok(null);
        }

        // orders
        if (r.at("POST", "/order/submit")) {
            Customer c = me(r);
            Map<String, Object> a = find(c.addresses, "id", r.s("addressId"));
            Goods g = goods.get(r.s("productId"));
            if (a == null) return err("请选择收货地址");
            if (g == null) return err("商品不存在");
            Order o = new Order();
            o.owner = c;
            o.goods = g;
            o.address = new LinkedHashMap<>(a);
            o.id = next();
            o.code = "DD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
            o.remark = r.s("remark");
            o.created = System.currentTimeMillis();
            c.orders.add(o);
            notify(c, "1", LABELS[0], "订单" + o.code + "已提交，请尽快付款", o);
            return ok(obj("orderPrice", g.price, "orderCodes", o.code, "payId", "P" + o.id));
        }
        if (r.at("GET", "/orders/status/counts")) {
            Customer c = me(r);
            Map<String, Object> m = new LinkedHashMap<>();
            for (String tag : new String[]{"nopay", "yespay", "yessend", "completed", "backorder"}) m.put(tag, orders(c, tag).size());
            return ok(m);
        }
        if (r.at("GET", "/orders/*")) {
            Customer c = me(r);
            List<Order> l = orders(c, r.arg(0));
            if (l == null) return err("未知的订单类型");
            List<Object> out = new ArrayList<>();
            for (Order o : page(newest(l), r.num("pageNum", 0), 10)) out.add(order(o));
            return ok(out, l.size());
        }
        if (r.at("GET", "/orders/*/order")) {
            Order o = order(me(r), r.arg(0));
            return o == null ? err("订单不存在") : ok(order(o));
        }
        if (r.at("PUT", "/order/*/status/*")) {
            Order o = order(me(r), r.arg(0));
            if (o == null) return err("订单不存在");
            String[] move = {"cancel", "0", "4", "refund", "1", "15", "refund", "5", "15", "refund", "6", "15", "receipt", "2", "3"};
            for (int k = 0; k < move.length; k += 3) {
                if (move[k].equals(r.arg(1)) && move[k + 1].equals(o.status)) {
                    status(o, move[k + 2]);
                    return ok(null);
                }
            }
            return err("当前订单状态不能" + ("cancel".equals(r.arg(1)) ? "取消" : "执行此操作"));
        }
        if (r.at("GET", "/order/*/express")) {
            Order o = order(me(r), r.arg(0));
            if (o == null) return err("订单不存在");
            if (o.shipped == 0) return ok(new ArrayList<>());
            String[] cr = couriers.get(o.courier);
            return ok(Collections.singletonList(obj("expressName", cr[1], "expressNo", o.waybill, "expressState", o.signed > 0 ? "3" : "0",
                    "expressLogo", img(cr[2]), "express", o.traces)));
        }
        if (r.at("GET", "/kuaiqian/pay/*") || r.at("POST", "/jdpay/pay/*")) {
            Order o = byCode(me(r), r.arg(0), "0");
            if (o == null) return err("订单不存在或已支付");
            o.pays++;
            // The returned link opens payPage on this server, which takes no money and leaves the
            // order unpaid, unlike a Kuaiqian payment page; only pays is counted, and an order
            // becomes paid solely through the /stub/orders/<id>/pay control route.
            if (r.path.startsWith("/kuaiqian")) return ok("https://api.shop.example/kuaiqian/page/" + o.code);
            String trade = "JD" + o.code;
            // The sign is a bare SHA-256 of the trade number and price with no merchant key in it,
            // unlike a JD Pay signature, and the message set below marks the order unpaid, so no
            // payment completes along this path.
            byte[] sign = MessageDigest.getInstance("SHA-256").digest((trade + "|" + o.goods.price).getBytes(StandardCharsets.UTF_8));
            Map<String, Object> m = ok(obj("merchant", "shop", "sign", String.format("%064x", new java.math.BigInteger(1, sign)),
                    "orderId", trade, "tradeNum", trade));
            m.put("message", "支付替身：订单未付款");
            return m;
        }
        if (r.at("POST", "/orders/*/returned")) {
            Order o = order(me(r), r.arg(0));
            if (o == null) return err("订单不存在");
            if (!o.status.equals("3")) return err("当前订单状态不能申请退货");
            String[] reason = reasons.get(r.s("backReason"));
            if (reason == null) return err("请选择退货原因");
            o.backReason = reason[1];
            o.backRemark = r.s("backRemark");
            o.backDocs = r.s("uploadDocuments");
            status(o, "7");
            return ok(null);
        }
        if (r.at("POST", "/orders/*/goMail")) {
            Order o = order(me(r), r.arg(0));
            if (o == null || !o.status.equals("8")) return err("退货尚未通过审核");
            String[] shop = rows("shop").get(0);
            return ok(obj("orderId", o.id, "backOrderId", o.id, "returnAddress", shop[0], "returnContactName", shop[1],
                    "returnContactTel", shop[2], "returnMail", shop[3], "backOrderNo", "TH" + o.code, "orderNo", o.code));
        }
        if (r.at("POST", "/order/backgoods/express")) {
            Order o = byCode(me(r), r.s("orderNo"), "8");
            if (o == null) return err("退货订单不存在");
            if (!couriers.containsKey(r.s("npLogisticsName"))) return err("请选择快递公司");
            if (r.s("npLogisticsNo").isEmpty()) return err("请填写快递单号");
            o.mailCourier = r.s("npLogisticsName");
            o.mailNo = r.s("npLogisticsNo");
            o.mailTerms = r.s("postTerms");
            status(o, "10");
            return ok(null);
        }

        // appraisals, comments, consignments, wishes
        if (r.at("POST", "/appraisal/addAppraisal")) {
            Customer c = me(r);
            String[] cat = cats.get(r.s("cateId"));
            if (cat == null) return err("请选择鉴定品类");
            Item a = new Item();
            a.owner = c;
            a.m = obj("appraisalId", next(), "customerId", c.id, "cateId", cat[0], "goodsName", cat[2], "mobileDesc", r.s("mobileDesc"),
                    "originalPrice", 0.0, "province", r.s("province"), "districtId", r.s("city"), "appraisalStatus", "0",
                    "appraisalCreateTime", now(), "appraisalResult", "", "imageUrls", r.s("imageUrls"), "appraisalShowTime", now(),
                    "imageList", images(list(r.s("imageUrls")), cat[0]));
            appraisals.add(a);
            return ok(null);
        }
        if (r.at("GET", "/appraisal/myAppraisalList")) {
            Customer c = me(r);
            List<Item> l = new ArrayList<>();
            for (Item a : newest(appraisals)) if (a.owner == c) l.add(a);
            return ok(views(page(l, r.num("page", 0), r.num("size", 10))), l.size());
        }
        if (r.at("POST", "/comment/saveComment") || r.at("POST", "/comment/saveCommentReplay")) {
            Customer c = me(r);
            boolean reply = r.path.endsWith("Replay");
            Item parent = reply ? find(comments, "commentId", r.s("commentId")) : find(appraisals, "appraisalId", r.s("appraisalId"));
            if (parent == null) return err(reply ? "请选择要回复的评论" : "鉴定不存在");
            if (r.s("commentContent").isEmpty()) return err("请输入内容");
            Item m = new Item();
            m.owner = c;
            m.m = obj("commentId", next(), "appraisalId", parent.m.get("appraisalId"), "commentContent", r.s("commentContent"),
                    "publishTime", now(), "replayCustomerNickname", reply ? parent.owner.nickname : "", "commentFlag", reply ? "1" : "0");
            comments.add(m);
            return ok(null);
        }
        if (r.at("POST", "/consign")) {
            Customer c = me(r);
            String[] cat = cats.get(r.s("catId"));
            if (cat == null) return err("请选择品类");
            List<String> imgs = list(r.s("imgUrl"));
            if (r.s("goodsName").isEmpty() || imgs.isEmpty()) return err("请填写商品信息并上传图片");
            String at = now();
            c.consigns.add(obj("consignId", next(), "catId", cat[0], "catName", cat[2], "goodsName", r.s("goodsName"),
                    "originalPrice", r.s("originalPrice"), "expectPrice", r.s("expectPrice"), "goodsDegree", r.s("goodsDegree"),
                    "consignStatus", "1", "consignCreateTime", at, "consignModifiedTime", at, "mobileDesc", r.s("mobileDesc"),
                    "districtid", r.s("districtid"), "imgUrl", r.s("imgUrl"), "consignGoodsImg", imgs.get(0)));
            return ok(at);
        }
        if (r.at("POST", "/consign/myConsignList")) {
            Customer c = me(r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> m : newest(c.consigns)) if (m.get("consignStatus").equals(r.s("status"))) l.add(m);
            return ok(page(l, r.num("pageNum", 0), 10), l.size());
        }
        if (r.at("POST", "/wish/saveWish")) {
            Customer c = me(r);
            if (r.s("wishDesc").isEmpty()) return err("请描述您的心愿");
            c.wishes.add(obj("wishId", next(), "customerId", c.id, "wishDesc", r.s("wishDesc"), "priceRange", r.s("priceRange"),
                    "wishStatus", "0", "wishCreateTime", now(), "imageUrls", r.s("imageUrls"), "imageList", images(list(r.s("imageUrls")), "")));
            return ok(null);
        }
        if (r.at("GET", "/wish/myWishList")) {
            Customer c = me(r);
            return ok(newest(c.wishes), c.wishes.size());
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers of the requests

    private String img(String colour) {
        return IMG + "c/" + colour + ".png";
    }

    private Map<String, Object> banner(String id, String colour, String action, String param) {
        return obj("id", id, "img", img(colour), "ord", Integer.parseInt(id), "price", "", "action", action, "ordering", id,
                "actionParam", actionParam(param));
    }

    /** floorId|id|text|colour|action|param (goods=ids;brand=id;cate=name;url=u) */
    private Map<String, Object> advert(String[] f) {
        List<Object> infos = new ArrayList<>();
        Map<String, String> p = params(f[5]);
        for (String id : list(p.get("goods"))) {
            Goods g = goods.get(id);
            infos.add(obj("goodsId", id, "goodsInfoId", id, "goodsInfoItemNo", "NO" + id, "goodsInfoName", g.f[1], "goodsInfoAdded", "1",
                    "showList", "1", "oldNew", specs.get(g.f[6])[1], "goodsImgId", id, "imageArtworkName", img(g.colours.get(0)),
                    "goodsPrice", g.price));
        }
        Goods first = infos.isEmpty() ? null : goods.get(list(p.get("goods")).get(0));
        return obj("id", f[1], "text", f[2], "img", img(f[3]), "action", f[4], "themeCode", "", "ordering", f[1],
                "price", first == null ? 0.0 : first.price, "actionParam", actionParam(f[5]), "goodsInfos", infos);
    }

    private static Map<String, String> params(String spec) {
        Map<String, String> m = new HashMap<>();
        for (String kv : spec.split(";")) if (kv.contains("=")) m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        return m;
    }

    private Map<String, Object> actionParam(String spec) {
        Map<String, String> p = params(spec);
        return obj("goodsInfoId", p.getOrDefault("goods", ""), "url", p.getOrDefault("url", ""),
                "searchParam", obj("cates", list(p.get("cate")), "brands", list(p.get("brand"))));
    }

    private Map<String, Object> category(String[] c) {
        List<Object> kids = new ArrayList<>();
        for (String[] k : cats.values()) if (k[1].equals(c[0])) kids.add(category(k));
        return obj("id", c[0], "cateId", c[0], "name", c[2], "imgSrc", img(c[3]), "grade", c[1].equals("0") ? "1" : "2",
                "parentId", c[1], "mobCateVoList", kids);
    }

    private List<Object> areaTree(String parent) {
        List<Object> l = new ArrayList<>();
        for (String[] a : areas.values()) {
            if (a[1].equals(parent)) l.add(obj("areaId", a[0], "areaName", a[2], "parentId", a[1], "child", areaTree(a[0])));
        }
        return l;
    }

    private List<Object> images(List<String> urls, String catId) {
        List<Object> l = new ArrayList<>();
        for (String u : urls) {
            l.add(obj("id", String.valueOf(l.size() + 1), "middleUrl", u, "thumbUrl", u, "bigUrl", u, "artworkUrl", u,
                    "sort", String.valueOf(l.size() + 1), "deleteFlag", "0", "catId", catId));
        }
        return l;
    }

    @SuppressWarnings("unchecked")
    private List<Object> goodsImages(Goods g) {
        List<String> urls = new ArrayList<>();
        for (String c : g.colours) urls.add(img(c));
        List<Object> l = images(urls, g.f[2]);
        for (Object o : l) ((Map<String, Object>) o).put("goodsInfoId", g.f[0]);
        return l;
    }

    private int attention(Goods g) {
        int n = Integer.parseInt(g.f[10]);
        for (Customer c : byPhone.values()) if (c.follows.contains(g.f[0])) n++;
        return n;
    }

    private List<Object> products(Collection<Goods> l, Customer viewer) {
        List<Object> out = new ArrayList<>();
        for (Goods g : l) {
            out.add(obj("skuId", g.f[0], "name", g.f[1], "image", img(g.colours.get(0)), "price", g.price,
                    "attention", String.valueOf(attention(g)), "currAtte", viewer != null && viewer.follows.contains(g.f[0]) ? "1" : "0",
                    "isThird", g.f[7], "spec", specs.get(g.f[6])[1], "imageList", goodsImages(g)));
        }
        return out;
    }

    private Map<String, Object> detail(Goods g, Customer viewer) {
        List<Object> params = new ArrayList<>();
        for (String kv : g.f[13].split(";")) if (kv.contains(":")) params.add(obj("key", kv.split(":")[0], "value", kv.split(":")[1]));
        return obj("id", g.f[0], "spuId", g.f[0], "name", g.f[1], "warePrice", g.price, "marketPrice", g.market, "stock", g.f[11],
                "mobileDesc", g.f[14], "typeId", g.f[2], "catId", g.f[2], "spec", specs.get(g.f[6])[1],
                "itemNo", "NO" + g.f[0], "androidDesc", g.f[14], "imageList", goodsImages(g), "paramItemList", params,
                "attention", String.valueOf(attention(g)), "currAtte", viewer != null && viewer.follows.contains(g.f[0]) ? "1" : "0");
    }

    @SuppressWarnings("unchecked")
    private Object search(ShopServer.Req r, Customer viewer) {
        String kw = r.s("queryString").toLowerCase();
        if (kw.isEmpty() && !list(r.p.get("analyzedQueryStrings")).isEmpty()) kw = list(r.p.get("analyzedQueryStrings")).get(0).toLowerCase();
        List<String> ids = list(r.p.get("goodsInfoIds")), brands = list(r.p.get("brands")), thirds = list(r.p.get("thirdCates"));
        double min = 0, max = Double.MAX_VALUE;
        for (Object o : r.p.get("prices") instanceof List ? (List<Object>) r.p.get("prices") : Collections.emptyList()) {
            Map<String, Object> pr = (Map<String, Object>) o;
            if (pr.get("min") != null) min = ((Number) pr.get("min")).doubleValue();
            if (pr.get("max") != null) max = ((Number) pr.get("max")).doubleValue();
        }
        List<Goods> found = new ArrayList<>();
        for (Goods g : goods.values()) {
            String sub = g.f[2], top = cats.get(sub)[1];
            if (!kw.isEmpty() && !g.f[1].toLowerCase().contains(kw) && !g.f[14].toLowerCase().contains(kw)) continue;
            if (!ids.isEmpty() && !ids.contains(g.f[0])) continue;
            if (!brands.isEmpty() && !brands.contains(g.f[3])) continue;
            if (!r.s("cateName").isEmpty() && !r.s("cateName").equals(cats.get(sub)[2]) && !r.s("cateName").equals(cats.get(top)[2])) continue;
            if (!r.s("cateId").isEmpty() && !r.s("cateId").equals(sub) && !r.s("cateId").equals(top)) continue;
            if (!r.s("cateBarId").isEmpty() && !r.s("cateBarId").equals(sub) && !r.s("cateBarId").equals(top)) continue;
            if (!r.s("tagId").isEmpty() && !list(g.f[8]).contains(r.s("tagId"))) continue;
            if (!r.s("specDetailId").isEmpty() && !r.s("specDetailId").equals(g.f[6])) continue;
            if (g.price < min || g.price > max || (!thirds.isEmpty() && !thirds.contains(g.f[7]))) continue;
            found.add(g);
        }
        if (r.p.get("sorts") instanceof List && !((List<?>) r.p.get("sorts")).isEmpty()) {
            Map<String, Object> s = (Map<String, Object>) ((List<?>) r.p.get("sorts")).get(0);
            String field = String.valueOf(s.get("field"));
            Comparator<Goods> by = field.equals("price") ? Comparator.comparingDouble(g -> g.price)
                    : field.equals("atte") ? Comparator.comparingInt(this::attention) : Comparator.comparing(g -> g.f[9]);
            found.sort("0".equals(String.valueOf(s.get("order"))) ? by : by.reversed());
        }
        return ok(products(page(found, r.num("pageNum", 0), r.num("pageSize", 10)), viewer), found.size());
    }

    private Map<String, Object> user(Customer c) {
        return obj("id", c.id, "username", c.phone, "nickname", c.nickname, "image", c.image, "infoId", c.id, "email", "",
                "mobile", c.phone, "gender", c.gender, "birthday", "", "mobileVerifyStatus", "1");
    }

    private Map<String, Object> send(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(purpose + ":" + phone, code);
        lastSms.put(phone, code);
        // No text message goes out here: the code is only printed to standard output and kept in
        // lastSms for GET /stub/sms, where a real send step delivers it to the phone.
        System.out.println("[shopstub] SMS to " + phone + " (" + purpose + "): " + code);
        return ok(null);
    }

    private boolean code(String purpose, String phone, String code) {
        if (code.isEmpty() || !code.equals(sms.get(purpose + ":" + phone))) return false;
        sms.remove(purpose + ":" + phone);
        return true;
    }

    /** Checks an SMS code and remembers "purpose:who" as verified for the code-less step that follows. */
    private Map<String, Object> validate(String purpose, String phone, ShopServer.Req r, String who) {
        if (!code(purpose, phone, r.s("smsVerifyCode"))) return err("验证码错误");
        verified.add(purpose + ":" + who);
        return ok(null);
    }

    /** Sets a password (c null: only checks it) once the SMS step named by flag has passed. */
    private Map<String, Object> password(Customer c, ShopServer.Req r, String flag) {
        String pw = String.valueOf(r.p.getOrDefault("password", ""));
        if (pw.length() < 6 || pw.length() > 18) return err("密码为6-18位");
        if (!verified.remove(flag)) return err("请先验证手机号");
        if (c != null) c.password = pw;
        return ok(null);
    }

    private String token(Customer c) {
        String t = new java.math.BigInteger(128, random).toString(16);
        byToken.put(t, c);
        return t;
    }

    private <T> T find(List<T> l, String key, Object value) {
        for (T t : l) {
            Map<?, ?> m = t instanceof Item ? ((Item) t).m : (Map<?, ?>) t;
            if (String.valueOf(value).equals(String.valueOf(m.get(key)))) return t;
        }
        return null;
    }

    private Map<String, Object> view(Item i) {
        Map<String, Object> m = new LinkedHashMap<>(i.m);
        m.put("customerNickname", i.owner.nickname);
        m.put("customerImg", i.owner.image);
        return m;
    }

    private List<Object> views(List<Item> l) {
        List<Object> out = new ArrayList<>();
        for (Item i : l) out.add(view(i));
        return out;
    }

    private String fillAddress(Customer c, Map<String, Object> a, String name, String mobile, String district, String detail, String dflt) {
        String[] d = areas.get(district);
        String[] city = d == null ? null : areas.get(d[1]);
        if (city == null || name.isEmpty() || mobile.isEmpty() || detail.isEmpty()) return "请填写完整的收货地址";
        String[] prov = areas.get(city[1]);
        a.putAll(obj("name", name, "mobile", mobile, "detail", detail, "province", prov[0], "city", city[0], "country", d[0],
                "provinceName", prov[2], "cityName", city[2], "districtName", d[2]));
        a.putIfAbsent("defaultAddress", false);
        if (!c.addresses.contains(a)) c.addresses.add(a);
        if ("1".equals(dflt) || find(c.addresses, "defaultAddress", true) == null) makeDefault(c, a);
        return null;
    }

    private void makeDefault(Customer c, Map<String, Object> a) {
        for (Map<String, Object> x : c.addresses) x.put("defaultAddress", x == a);
    }

    private void bill(Customer c, String code, String type, double amount, String remark, String at) {
        c.bills.add(obj("id", next(), "customerId", c.id, "orderCode", code, "orderType", type, "orderStatus", "1",
                "orderPrice", money(amount), "currentPrice", "", "tradeRemark", remark, "updateTime", at));
        c.bills.get(c.bills.size() - 1).put("currentPrice", money(c.balance()));
    }

    private Map<String, Object> notify(Customer c, String type, String title, String content, Order o) {
        Map<String, Object> n = obj("noticeId", next(), "type", type, "letterTitle", title, "letterContent", content, "createTime", now(),
                "orderId", o == null ? "" : o.id, "orderCode", o == null ? "" : o.code, "goodsImg", o == null ? "" : img(o.goods.colours.get(0)));
        c.notices.add(n);
        c.unread.add(n.get("noticeId"));
        return n;
    }

    private List<Order> orders(Customer c, String tag) {
        List<Order> l = new ArrayList<>();
        for (Order o : c.orders) {
            int s = Integer.parseInt(o.status);
            switch (tag) {
                case "all": l.add(o); break;
                case "nopay": if (s == 0) l.add(o); break;
                case "yespay": if (s == 1 || s == 5 || s == 6) l.add(o); break;
                case "yessend": if (s == 2) l.add(o); break;
                case "completed": if (s == 3) l.add(o); break;
                case "backorder": if (s >= 7) l.add(o); break;
                default: return null;
            }
        }
        return l;
    }

    private Order order(Customer c, String id) {
        for (Order o : c.orders) if (o.id.equals(id)) return o;
        return null;
    }

    /** The customer's order with this code in this status. */
    private Order byCode(Customer c, String code, String status) {
        for (Order o : c.orders) if (o.code.equals(code) && o.status.equals(status)) return o;
        return null;
    }

    private void status(Order o, String s) {
        o.status = s;
        String label = LABELS[Integer.parseInt(s)];
        notify(o.owner, s.equals("2") ? "3" : "1", label, "订单" + o.code + "：" + label, o);
    }

    private Map<String, Object> order(Order o) {
        Goods g = o.goods;
        Map<String, Object> a = o.address;
        return obj("orderId", o.id, "orderCode", o.code, "orderOldCode", o.code, "orderStatus", o.status, "orderPrice", g.price,
                "backPrice", o.backReason.isEmpty() ? 0.0 : g.price, "isBack", o.backReason.isEmpty() ? "0" : "1", "customerId", o.owner.id,
                "payTime", o.paid > 0 ? time.format(new Date(o.paid)) : "", "sendExpressTime", o.shipped, "getGoodsTime", o.signed,
                "waitPayTime", o.status.equals("0") ? Math.max(0, 1800 - (System.currentTimeMillis() - o.created) / 1000) : 0,
                "createTime", o.created,
                "orderAddress", obj("getGoodsTime", o.signed > 0 ? time.format(new Date(o.signed)) : "", "shoppingAddrId", a.get("id"),
                        "shippingProvince", a.get("provinceName"), "shippingCity", a.get("cityName"), "shippingCounty", a.get("districtName"),
                        "shippingAddress", a.get("detail"), "shippingPerson", a.get("name"), "shippingPhone", a.get("mobile"),
                        "shippingMobile", a.get("mobile")),
                "orderGoodsList", Collections.singletonList(obj("goodsInfoId", g.f[0], "goodsName", g.f[1], "goodsImg", img(g.colours.get(0)),
                        "specDesc", specs.get(g.f[6])[1], "orderGoodsId", o.id, "orderId", o.id, "goodsId", g.f[0], "goodsInfoNum", "1",
                        "goodsInfoOldPrice", g.market, "goodsInfoPrice", g.price, "goodsCouponPrice", 0.0, "goodsInfoSumPrice", g.price,
                        "buyTime", time.format(new Date(o.created)), "createTime", o.created)));
    }

    // ---------------------------------------------------------------- images and pages

    private Object png(String name) throws Exception {
        String hex = name.replace(".png", "");
        if (!hex.matches("[0-9a-fA-F]{6}")) return null;
        byte[] b = pngs.get(hex);
        if (b == null) {
            // Every catalogue, banner and default avatar picture is a plain 240 by 240 square of
            // the colour named by the six hex digits, rather than a stored photo; it is drawn on
            // first request and then served from pngs.
            BufferedImage im = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = im.createGraphics();
            g.setColor(new Color(Integer.parseInt(hex, 16)));
            g.fillRect(0, 0, 240, 240);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            pngs.put(hex, b = out.toByteArray());
        }
        return new Page(200, "image/png", b);
    }

    private String store(byte[] b) {
        boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        String name = (uploads.size() + 1) + (png ? ".png" : ".jpg");
        uploads.put(name, b);
        return IMG + "u/" + name;
    }

    private Object uploaded(String name) {
        byte[] b = uploads.get(name);
        return b == null ? null : new Page(200, name.endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    private static Page html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Page(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Object html(ShopServer.Req r) {
        if (r.path.equals("/online/onlineCateList.htm")) {
            StringBuilder b = new StringBuilder("<p>选择品类，填写描述与照片即可免费估价：</p><ul>");
            for (String[] c : cats.values()) if (c[1].equals("0")) b.append("<li>").append(c[2]).append("</li>");
            return html("免费估价", b + "</ul>");
        }
        if (r.path.equals("/orderdetails.htm")) {
            Goods g = goods.get(r.s("orderId"));
            if (g == null) return null;
            return html(g.f[1], "<img src=\"" + img(g.colours.get(0)) + "\" width=\"120\"><p>￥" + money(g.price)
                    + "</p><p>" + g.f[14] + "</p>");
        }
        String[] p = pages.get(r.path.substring(1, r.path.length() - 4));
        return p == null ? null : html(p[1], p[2]);
    }

    private Object payPage(String code) {
        for (Customer c : byPhone.values()) {
            for (Order o : c.orders) {
                if (!o.code.equals(code)) continue;
                String state = o.status.equals("0") ? "未付款：本支付页为测试替身，不收款，订单仍待支付。" : "订单状态：" + LABELS[Integer.parseInt(o.status)];
                return html("订单支付", "<p>订单号：" + o.code + "</p><p>应付金额：￥" + money(o.goods.price) + "</p><p>" + state
                        + "</p><p><a href=\"http://h5.shop.example/\">返回商城</a></p>");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- test control

    synchronized Object control(ShopServer.Req r) {
        if (r.at("GET", "/stub/sms")) return text(lastSms.containsKey(r.s("phone")) ? 200 : 404, lastSms.getOrDefault(r.s("phone"), "none"));
        if (r.at("GET", "/stub/images")) {
            StringBuilder b = new StringBuilder().append(uploads.size());
            for (String name : uploads.keySet()) b.append('\n').append(IMG).append("u/").append(name);
            return text(200, b.toString());
        }
        if (r.at("GET", "/stub/*")) {
            Customer c = byPhone.get(r.s("phone"));
            if (c == null) return text(404, "no customer " + r.s("phone"));
            StringBuilder b = new StringBuilder();
            List<Map<String, Object>> l = new ArrayList<>();
            switch (r.arg(0)) {
                case "orders":
                    for (Order o : c.orders) {
                        l.add(obj("orderId", o.id, "orderCode", o.code, "status", o.status, "price", o.goods.price, "goodsId", o.goods.f[0],
                                "addressId", o.address.get("id"), "remark", o.remark, "payRequests", o.pays, "courier", o.courier,
                                "waybill", o.waybill, "backReason", o.backReason, "backRemark", o.backRemark, "backDocs", o.backDocs,
                                "mailCourier", o.mailCourier, "mailNo", o.mailNo, "mailTerms", o.mailTerms));
                    }
                    break;
                case "consigns": l = c.consigns; break;
                case "wishes": l = c.wishes; break;
                case "appraisals": for (Item a : appraisals) if (a.owner == c) l.add(a.m); break;
                default: return null;
            }
            for (Map<String, Object> m : l) {
                for (Map.Entry<String, Object> e : m.entrySet()) {
                    if (!(e.getValue() instanceof Collection)) b.append(e.getKey()).append('=').append(e.getValue()).append('\t');
                }
                b.setCharAt(b.length() - 1, '\n');
            }
            return text(200, b.toString());
        }
        String done = null;
        if (r.at("ANY", "/stub/orders/*/*")) {
            Order o = null;
            for (Customer c : byPhone.values()) if (o == null) o = order(c, r.arg(0));
            done = o == null ? "no order " + r.arg(0) : move(o, r.arg(1), r.s("courier"));
        } else if (r.at("ANY", "/stub/consigns/*/*")) {
            Map<String, Object> m = null;
            for (Customer c : byPhone.values()) if (m == null) m = find(c.consigns, "consignId", r.arg(0));
            String from = r.arg(1).equals("pass") ? "1" : r.arg(1).equals("sell") ? "2" : null;
            if (m == null || from == null || !from.equals(m.get("consignStatus"))) {
                done = "cannot " + r.arg(1) + " consignment " + r.arg(0);
            } else {
                m.put("consignStatus", r.arg(1).equals("pass") ? "2" : "3");
                m.put("consignModifiedTime", now());
                return text(200, "status=" + m.get("consignStatus"));
            }
        } else if (r.at("ANY", "/stub/appraisals/*/finish")) {
            Item a = find(appraisals, "appraisalId", r.arg(0));
            if (a == null) return text(409, "no appraisal " + r.arg(0));
            a.m.put("appraisalStatus", "1");
            a.m.put("appraisalResult", r.s("result"));
            a.m.put("appraisalShowTime", now());
            return text(200, "status=1");
        } else {
            return null;
        }
        return done.startsWith("status=") ? text(200, done) : text(409, done);
    }

    /** A step of the shop or courier side on an order; answers "status=..." or the reason it cannot be done. */
    private String move(Order o, String action, String courier) {
        long t = System.currentTimeMillis();
        String[] shop = rows("shop").get(0);
        switch (action + ":" + o.status) {
            case "pay:0":
                o.paid = t;
                status(o, "1");
                break;
            case "ship:1": case "ship:5": case "ship:6":
                o.courier = couriers.containsKey(courier) ? courier : couriers.keySet().iterator().next();
                // Unlike a real courier, nothing reports tracking here. The waybill is twelve
                // random digits, and the trail holds only the pick-up entry written below and the
                // one that the deliver step adds.
                o.waybill = String.format("%012d", Math.abs(random.nextLong() % 1000000000000L));
                o.shipped = t;
                o.traces.add(0, obj("time", time.format(new Date(t)), "ftime", time.format(new Date(t)),
                        "context", "快件已由" + couriers.get(o.courier)[1] + "揽收，运单号" + o.waybill, "location", shop[4]));
                status(o, "2");
                break;
            case "deliver:2":
                if (o.signed > 0) return "already delivered";
                o.signed = t;
                o.traces.add(0, obj("time", time.format(new Date(t)), "ftime", time.format(new Date(t)),
                        "context", "快件已签收，签收人：" + o.address.get("name"), "location", o.address.get("cityName")));
                notify(o.owner, "3", "已签收", "订单" + o.code + "的包裹已签收", o);
                break;
            case "agree:7":
                status(o, "8");
                break;
            case "refund:15": case "refund:10":
                // The refund is only a bill line that raises the balance summed by balance(); no
                // money goes back through a payment service, as a real refund would send it.
                bill(o.owner, o.code, "2", o.goods.price, "退款：订单" + o.code, now());
                status(o, "17");
                break;
            default:
                return "cannot " + action + " order " + o.id + " in status " + o.status;
        }
        return "status=" + o.status;
    }

    private static String money(double d) {
        return String.format(java.util.Locale.ROOT, "%.2f", d);
    }

    private static Page text(int status, String body) {
        return new Page(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
