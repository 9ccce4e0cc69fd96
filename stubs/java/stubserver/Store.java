// Stand-in for the app's backend: its in-memory state and the account, saved-information, demand, order,
// notice, payment-signing and version paths. Seeded from stubserver/data.json on the class path.
package stubserver;

import com.google.gson.Gson;
import stubserver.Flights.Leg;
import stubserver.Flights.Policy;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class Store {

    // ---- the model (public so that tests can read what the server holds) ----

    public static class Account {
        public String Guid, Account, Phone, Email = "", HeadImg = "", Status = "1", QQ = "";
        String passHash;

        public boolean passwordIs(String password) {
            return hash(password).equals(passHash);
        }
    }

    /** A saved traveller, address or contact of an account. */
    public static class Row {
        public int ID;
        public String AccountGuid;
    }

    public static class Traveller extends Row {
        public int PsgerType;
        public String PsgerName, PsgerCardType, PsgerCardID, PsgerPhone;
    }

    public static class Address extends Row {
        public String Contact, ContactPhone, Provinces, City, District, MinuteAddress, Phone = "";
    }

    public static class Contact extends Row {
        public String Contact, ContactPhone, ContactEmail, Phone = "";
        public boolean IsLinKman;
    }

    public static class Notice {
        public String ID, AccountGuid, NoticeType, NoticeContent, CreateTime;
        public boolean IsRead, IsDelete;
        String about;
    }

    public static class Passenger {
        public String PsgerName, PsgerCardType, PsgerCardID, PsgerPhone, PsgerTicketNo = "";
        public int PsgerType;
    }

    public static class Order {
        public String OrderID, BuyerGuid, OrderStatus, PolicyId, Contacts, ContactPhone, ContactEmail;
        public int PolicySource, VoyageType, AdultCount, ChildCount;
        public double AdultPrice, ChildPrice, TotalPrice;
        public long createTime, payDeadline, payTime;
        public boolean deleted;
        public List<Leg> legs = new ArrayList<>();
        public List<Passenger> passengers = new ArrayList<>();
    }

    public static class DemandVoyage {
        public String from, to, start, end;
    }

    public static class Demand {
        public String OrderID, BuyerGuid, DemandStatusDesc, VoyageType, AdultQuoted, AdvanceDays, DemandRemark,
                Contacts, ContactPhone, ContactEmail;
        public int AdultCount, ChildCount;
        public boolean IsInternational, deleted;
        public long createTime;
        public List<DemandVoyage> voyages = new ArrayList<>();
        public List<Passenger> passengers = new ArrayList<>();
    }

    // ---- seed records of data.json ----
    static class SeedAccount {
        String Guid, Account, Phone, PassWord, Email;
        List<Traveller> travellers;
        List<Contact> contacts;
        List<Address> addresses;
        List<SeedOrder> orders;
        List<SeedDemand> demands;
    }

    static class SeedOrder {
        String status;
        int minutesAgo;
        List<SeedLeg> legs;
        int[] passengers;
    }

    static class SeedLeg {
        String flight, cabin;
        int day;
    }

    static class SeedDemand {
        String status, price, advanceDays;
        int minutesAgo, adults, children;
        List<SeedVoyage> voyages;
    }

    static class SeedVoyage {
        String from, to;
        int start, end;
    }

    static final String REVIEW = "等待审核", PAY = "等待支付", TICKETING = "等待出票", DONE = "出票完成", CANCELLED = "取消订单";

    final String base;
    private final Flights flights;
    private final Flights.Data data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Traveller> travellers = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<Contact> contacts = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Demand> demands = new ArrayList<>();
    private final Map<String, String[]> codes = new HashMap<>();      // phone -> {code, sent millis}
    private final Map<String, Long> verified = new HashMap<>();       // phone -> verified until
    private int nextId = 1, nextOrder = 1;
    private long offset;
    private int versionCode;

    Store(String base) {
        this.base = base;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Flights.Data.class);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/data.json not on the class path", e);
        }
        flights = new Flights(data, this);
        versionCode = data.update.versionCode;
        for (SeedAccount s : data.accounts) {
            seed(s);
        }
        // a seeded order's earlier notices count as read; the one of its present state is new
        for (int i = 0; i < notices.size(); i++) {
            for (int j = i + 1; j < notices.size(); j++) {
                notices.get(i).IsRead |= notices.get(j).about.equals(notices.get(i).about);
            }
        }
    }

    private void seed(SeedAccount s) {
        Account a = new Account();
        a.Guid = s.Guid;
        a.Account = s.Account;
        a.Phone = s.Phone;
        a.Email = s.Email;
        a.passHash = hash(s.PassWord);
        accounts.put(a.Guid, a);
        for (Traveller t : s.travellers) {
            add(travellers, t, a.Guid).PsgerType = psgerType(t.PsgerCardType, t.PsgerCardID);
        }
        for (Contact c : s.contacts) {
            add(contacts, c, a.Guid);
        }
        for (Address ad : s.addresses) {
            add(addresses, ad, a.Guid);
        }
        Contact c = s.contacts.get(0);
        LocalDate today = nowTime().toLocalDate();
        for (SeedOrder so : s.orders) {
            List<String> legs = new ArrayList<>();
            for (SeedLeg l : so.legs) {
                legs.add(l.flight + "." + today.plusDays(l.day).format(Flights.D) + "." + l.cabin);
            }
            Policy p = flights.policy("P." + String.join("_", legs));
            List<Passenger> ps = new ArrayList<>();
            int adults = 0;
            for (int i : so.passengers) {
                ps.add(passenger(s.travellers.get(i)));
                adults += s.travellers.get(i).PsgerType == 1 ? 1 : 0;
            }
            Order o = newOrder(a.Guid, p, adults, ps.size() - adults, ps, c.Contact, c.ContactPhone, c.ContactEmail,
                    now() - so.minutesAgo * 60000L);
            if (!so.status.equals(o.OrderStatus) && o.OrderStatus.equals(REVIEW)) {
                approve(o.OrderID);
            }
            if (so.status.equals(TICKETING) || so.status.equals(DONE)) {
                markPaid(o.OrderID);
            }
            if (so.status.equals(DONE)) {
                issueTickets(o.OrderID);
            }
            if (so.status.equals(CANCELLED)) {
                setStatus(o, CANCELLED);
            }
        }
        for (SeedDemand sd : s.demands) {
            Demand d = new Demand();
            d.OrderID = newOrderId("XQ");
            d.BuyerGuid = a.Guid;
            d.createTime = now() - sd.minutesAgo * 60000L;
            d.VoyageType = String.valueOf(sd.voyages.size());
            d.AdultQuoted = sd.price;
            d.AdvanceDays = sd.advanceDays;
            d.AdultCount = sd.adults;
            d.ChildCount = sd.children;
            d.DemandRemark = "";
            d.Contacts = c.Contact;
            d.ContactPhone = c.ContactPhone;
            d.ContactEmail = c.ContactEmail;
            for (SeedVoyage v : sd.voyages) {
                DemandVoyage dv = new DemandVoyage();
                dv.from = v.from;
                dv.to = v.to;
                dv.start = today.plusDays(v.start).toString();
                dv.end = today.plusDays(v.end).toString();
                d.voyages.add(dv);
            }
            for (int i = 0; i < sd.adults + sd.children && i < s.travellers.size(); i++) {
                d.passengers.add(passenger(s.travellers.get(i)));
            }
            demands.add(d);
            setStatus(d, REVIEW);
            if (!sd.status.equals(REVIEW)) {
                setStatus(d, sd.status);
            }
        }
    }

    // ---- what tests read and set ----

    public Flights flights() {
        return flights;
    }

    /** The account with this Guid, phone or account name, or null. */
    public synchronized Account account(String key) {
        for (Account a : accounts.values()) {
            if (a.Guid.equals(key) || a.Phone.equals(key) || a.Account.equals(key)) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Traveller> travellers(String guid) {
        return owned(travellers, x -> x.AccountGuid, guid);
    }

    public synchronized List<Address> addresses(String guid) {
        return owned(addresses, x -> x.AccountGuid, guid);
    }

    public synchronized List<Contact> contacts(String guid) {
        return owned(contacts, x -> x.AccountGuid, guid);
    }

    public synchronized List<Notice> notices(String guid) {
        return owned(notices, x -> x.AccountGuid, guid);
    }

    public synchronized List<Order> orders(String guid) {
        return owned(orders, x -> x.BuyerGuid, guid);
    }

    public synchronized List<Demand> demands(String guid) {
        return owned(demands, x -> x.BuyerGuid, guid);
    }

    public synchronized Order order(String orderId) {
        for (Order o : orders) {
            if (o.OrderID.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    public synchronized Demand demand(String orderId) {
        for (Demand d : demands) {
            if (d.OrderID.equals(orderId)) {
                return d;
            }
        }
        return null;
    }

    /** The last SMS code sent to a phone (still valid or not), or null. */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** Sets the version code the update check names (the installed app has 1). */
    public synchronized void setVersionCode(int code) {
        versionCode = code;
    }

    /** Moves the server's clock forward (codes and pay deadlines expire). */
    public synchronized void advanceTime(long millis) {
        offset += millis;
    }

    public synchronized long now() {
        return System.currentTimeMillis() + offset;
    }

    LocalDateTime nowTime() {
        return time(now());
    }

    /** Back office: the payment of an order arrived (等待支付 -> 等待出票). */
    public synchronized boolean markPaid(String orderId) {
        Order o = order(orderId);
        if (o == null || !o.OrderStatus.equals(PAY)) {
            return false;
        }
        o.payTime = now();
        setStatus(o, TICKETING);
        return true;
    }

    /** Back office: tickets issued (等待出票 -> 出票完成). */
    public synchronized boolean issueTickets(String orderId) {
        Order o = order(orderId);
        if (o == null || !o.OrderStatus.equals(TICKETING)) {
            return false;
        }
        for (int i = 0; i < o.passengers.size(); i++) {
            o.passengers.get(i).PsgerTicketNo = "999-" + String.format(Locale.ROOT, "%010d",
                    Math.abs((long) (o.OrderID + i).hashCode()) % 10000000000L);
        }
        setStatus(o, DONE);
        return true;
    }

    /** Back office: review passed (等待审核 -> 等待支付, with a new pay deadline). */
    public synchronized boolean approve(String orderId) {
        Order o = order(orderId);
        if (o == null || !o.OrderStatus.equals(REVIEW)) {
            return false;
        }
        o.payDeadline = now() + data.payMinutes * 60000L;
        setStatus(o, PAY);
        return true;
    }

    // ---- helpers ----

    private static <T> List<T> owned(List<T> all, Function<T, String> owner, String guid) {
        List<T> out = new ArrayList<>();
        for (T t : all) {
            if (owner.apply(t).equals(guid)) {
                out.add(t);
            }
        }
        return out;
    }

    static LocalDateTime time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    static String hash(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(("stand-in:" + s).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(data.payKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static final Map<String, Object> EMPTY = new LinkedHashMap<>();

    private static boolean phoneOk(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static String blank(String s) {
        return s == null ? "" : s;
    }

    /** 1 adult, 2 child (under 12 today by the birth date of an 18-digit ID card; other papers count as adult). */
    int psgerType(String cardType, String cardId) {
        if ("1".equals(cardType) && cardId != null && cardId.matches("\\d{17}[\\dXx]")) {
            try {
                LocalDate birth = LocalDate.parse(cardId.substring(6, 14), Flights.D);
                return birth.plusYears(12).isAfter(nowTime().toLocalDate()) ? 2 : 1;
            } catch (RuntimeException e) {
                return 1;
            }
        }
        return 1;
    }

    private Account byGuid(String guid) {
        return accounts.get(guid);
    }

    private void notice(String guid, String about, String type, String text) {
        Notice n = new Notice();
        n.about = about;
        n.ID = String.valueOf(nextId++);
        n.AccountGuid = guid;
        n.NoticeType = type;
        n.NoticeContent = text;
        n.CreateTime = nowTime().format(Flights.S);
        notices.add(n);
    }

    private void setStatus(Order o, String status) {
        o.OrderStatus = status;
        switch (status) {
            case REVIEW:
                notice(o.BuyerGuid, o.OrderID, "3", "订单" + o.OrderID + "已提交，等待审核");
                break;
            case PAY:
                notice(o.BuyerGuid, o.OrderID, "3", "订单" + o.OrderID + "待支付，请在" + time(o.payDeadline).format(Flights.S) + "前完成支付");
                break;
            case TICKETING:
                notice(o.BuyerGuid, o.OrderID, "2", "订单" + o.OrderID + "已支付，正在出票");
                break;
            case DONE:
                notice(o.BuyerGuid, o.OrderID, "2", "订单" + o.OrderID + "已出票，祝您旅途愉快");
                break;
            default:
                notice(o.BuyerGuid, o.OrderID, "3", "订单" + o.OrderID + "已取消");
        }
    }

    private void setStatus(Demand d, String status) {
        d.DemandStatusDesc = status;
        notice(d.BuyerGuid, d.OrderID, status.equals(REVIEW) ? "1" : "3",
                "需求单" + d.OrderID + (status.equals(REVIEW) ? "已发布，等待报价" : "已取消"));
    }

    /** Seats held by the live orders on a flight cabin. */
    int booked(String flightNo, LocalDate date, String cabin) {
        int n = 0;
        for (Order o : orders) {
            if (o.OrderStatus.equals(CANCELLED)) {
                continue;
            }
            for (Leg l : o.legs) {
                if (l.sched.flightNo.equals(flightNo) && l.date.equals(date) && l.cabin.equals(cabin)) {
                    n += o.AdultCount + o.ChildCount;
                }
            }
        }
        return n;
    }

    private static Passenger passenger(Traveller t) {
        Passenger p = new Passenger();
        p.PsgerName = t.PsgerName;
        p.PsgerType = t.PsgerType;
        p.PsgerCardType = t.PsgerCardType;
        p.PsgerCardID = t.PsgerCardID;
        p.PsgerPhone = blank(t.PsgerPhone);
        return p;
    }

    private static List<Passenger> passengers(List<Req> list) {
        List<Passenger> out = new ArrayList<>();
        for (Req r : list) {
            Passenger p = new Passenger();
            p.PsgerName = r.str("PsgerName");
            p.PsgerType = r.num("PsgerType", 1);
            p.PsgerCardType = r.str("PsgerCardType");
            p.PsgerCardID = r.str("PsgerCardID");
            p.PsgerPhone = r.str("PsgerPhone");
            out.add(p);
        }
        return out;
    }

    private static String badPassengers(List<Passenger> ps) {
        for (Passenger p : ps) {
            if (p.PsgerName.isEmpty() || p.PsgerCardID.isEmpty()) {
                return "乘机人信息不完整";
            }
        }
        return null;
    }

    private String newOrderId(String prefix) {
        return prefix + nowTime().toLocalDate().format(Flights.D) + String.format(Locale.ROOT, "%04d", nextOrder++);
    }

    private Order newOrder(String guid, Policy p, int adults, int children, List<Passenger> ps,
                           String contact, String phone, String email, long created) {
        Order o = new Order();
        o.OrderID = newOrderId("YT");
        o.BuyerGuid = guid;
        o.PolicyId = p.id;
        o.PolicySource = p.source;
        o.VoyageType = p.voyageType;
        o.AdultCount = adults;
        o.ChildCount = children;
        o.AdultPrice = p.adultSettlement();
        o.ChildPrice = p.childSettlement();
        o.TotalPrice = adults * o.AdultPrice + children * o.ChildPrice;
        o.legs.addAll(p.legs);
        o.passengers.addAll(ps);
        o.Contacts = contact;
        o.ContactPhone = phone;
        o.ContactEmail = blank(email);
        o.createTime = created;
        o.payDeadline = created + data.payMinutes * 60000L;
        orders.add(o);
        setStatus(o, p.review ? REVIEW : PAY);
        return o;
    }

    // ---- Basic/SendCode and the account paths ----

    /** null when the code is the phone's latest, unexpired one (it is then used up), else the refusal. */
    private String useCode(String phone, String code) {
        String[] c = codes.get(phone);
        if (c == null) {
            return "请先获取验证码";
        }
        if (now() - Long.parseLong(c[1]) > data.codeMinutes * 60000L) {
            return "验证码已过期";
        }
        if (!c[0].equals(code)) {
            return "验证码错误";
        }
        codes.remove(phone);
        return null;
    }

    Res sendCode(Req r) {
        String phone = r.str("phone");
        if (!phoneOk(phone)) {
            return Res.fail("手机号码格式错误");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(now())});
        System.out.println("code for " + phone + ": " + code);
        return Res.ok(EMPTY, "验证码已发送");
    }

    Res checkPhone(Req r) {
        return byPhone(r.str("phone")) != null ? Res.ok(EMPTY, "该手机号已注册") : Res.fail("该手机号未注册");
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.Phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    Res register(Req r) {
        String phone = r.str("Phone"), pass = r.str("PassWord");
        if (!phoneOk(phone)) {
            return Res.fail("手机号码格式错误");
        }
        if (account(phone) != null) {
            return Res.fail("该手机号已注册");
        }
        String bad = useCode(phone, r.str("Code"));
        if (bad != null) {
            return Res.fail(bad);
        }
        if (pass.length() < 6) {
            return Res.fail("密码至少6位");
        }
        Account a = new Account();
        a.Guid = UUID.randomUUID().toString();
        a.Account = phone;
        a.Phone = phone;
        a.passHash = hash(pass);
        accounts.put(a.Guid, a);
        return Res.ok(EMPTY, "注册成功");
    }

    private static Map<String, Object> accountData(Account a) {
        return map("Account", map("Guid", a.Guid, "Account", a.Account, "Phone", a.Phone, "Email", a.Email,
                "HeadImg", a.HeadImg, "Status", a.Status, "QQ", a.QQ, "PassWord", "", "type", ""));
    }

    Res login(Req r) {
        String name = r.str("Account");
        Account a = name.isEmpty() ? null : account(name);
        if (a == null || a.Guid.equals(name)) {
            return Res.fail("该账号不存在");
        }
        if (!a.passwordIs(r.str("PassWord"))) {
            return Res.fail("账号或密码错误");
        }
        return Res.ok(accountData(a), "登录成功");
    }

    Res phoneLogin(Req r) {
        Account a = byPhone(r.str("Phone"));
        if (a == null) {
            return Res.fail("该手机号未注册");
        }
        String bad = useCode(a.Phone, r.str("Code"));
        return bad != null ? Res.fail(bad) : Res.ok(accountData(a), "登录成功");
    }

    Res opinionCode(Req r) {
        String phone = r.str("phone");
        String bad = useCode(phone, r.str("Code"));
        if (bad != null) {
            return Res.fail(bad);
        }
        verified.put(phone, now() + data.codeMinutes * 60000L);
        return Res.ok(EMPTY, "验证成功");
    }

    private boolean isVerified(String phone) {
        Long until = verified.get(phone);
        return until != null && until >= now();
    }

    Res modifyPwdByPhone(Req r) {
        Account a = byPhone(r.str("Phone"));
        if (a == null) {
            return Res.fail("该手机号未注册");
        }
        if (!isVerified(a.Phone)) {
            return Res.fail("请先验证手机号");
        }
        if (r.str("PassWord").length() < 6) {
            return Res.fail("密码至少6位");
        }
        a.passHash = hash(r.str("PassWord"));
        verified.remove(a.Phone);
        return Res.ok(EMPTY, "密码修改成功");
    }

    Res modifyPwdByOldPwd(Req r) {
        Account a = byPhone(r.str("Phone"));
        if (a == null) {
            return Res.fail("该手机号未注册");
        }
        if (!a.passwordIs(r.str("OldPassWord"))) {
            return Res.fail("原密码错误");
        }
        if (r.str("NewPassWord").length() < 6) {
            return Res.fail("密码至少6位");
        }
        a.passHash = hash(r.str("NewPassWord"));
        return Res.ok(EMPTY, "密码修改成功");
    }

    /** null when the Guid's account may take this phone, else the refusal. */
    private String badNewPhone(Account a, String phone) {
        if (a == null) {
            return "用户不存在";
        }
        if (!phoneOk(phone)) {
            return "手机号码格式错误";
        }
        if (a.Phone.equals(phone)) {
            return "新手机号不能与原手机号相同";
        }
        Account other = account(phone);
        return other != null && other != a ? "该手机号已注册" : null;
    }

    Res modifyPhone(Req r) {
        String bad = badNewPhone(byGuid(r.str("Guid")), r.str("NewPhone"));
        return bad != null ? Res.fail(bad) : Res.ok(EMPTY, "可以更换");
    }

    Res modifyPhoneCode(Req r) {
        Account a = byGuid(r.str("Guid"));
        String phone = r.str("NewPhone");
        String bad = badNewPhone(a, phone);
        if (bad == null && !isVerified(phone)) {
            bad = "请先验证新手机号";
        }
        if (bad != null) {
            return Res.fail(bad);
        }
        a.Phone = phone;
        verified.remove(phone);
        return Res.ok(EMPTY, "手机号码更换成功");
    }

    Res modifyName(Req r) {
        Account a = byGuid(r.str("Guid"));
        String name = r.str("Name");
        if (a == null) {
            return Res.fail("用户不存在");
        }
        if (name.isEmpty()) {
            return Res.fail("用户名不能为空");
        }
        Account other = account(name);
        if (other != null && other != a) {
            return Res.fail("用户名已存在");
        }
        a.Account = name;
        return Res.ok(EMPTY, "修改成功");
    }

    Res modifyEmail(Req r) {
        Account a = byGuid(r.str("Guid"));
        String email = r.str("Email");
        if (a == null) {
            return Res.fail("用户不存在");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Res.fail("邮箱格式不正确");
        }
        a.Email = email;
        return Res.ok(EMPTY, "修改成功");
    }

    // ---- travellers, addresses, contacts ----

    /** Gives the row a new ID and the account, and keeps it. */
    private <T extends Row> T add(List<T> rows, T row, String guid) {
        row.ID = nextId++;
        row.AccountGuid = guid;
        rows.add(row);
        return row;
    }

    private static Res delete(List<? extends Row> rows, Req r, String missing) {
        return rows.removeIf(x -> x.ID == r.num("ID", -1) && x.AccountGuid.equals(r.str("AccountGuid")))
                ? Res.ok(EMPTY, "删除成功") : Res.fail(missing);
    }

    Res selectTravellers(Req r) {
        if (byGuid(r.str("AccountGuid")) == null) {
            return Res.fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Traveller t : travellers(r.str("AccountGuid"))) {
            t.PsgerType = psgerType(t.PsgerCardType, t.PsgerCardID);
            list.add(map("ID", t.ID, "AccountGuid", t.AccountGuid, "PsgerName", t.PsgerName, "PsgerCardType", t.PsgerCardType,
                    "PsgerCardID", t.PsgerCardID, "PsgerPhone", blank(t.PsgerPhone), "PsgerType", t.PsgerType));
        }
        return Res.ok(map("UsedTraveller", list), "成功");
    }

    Res saveTraveller(Req r, boolean insert) {
        Req t = r.obj("UsedTraveller");
        String guid = t.str("AccountGuid"), type = t.str("PsgerCardType"), card = t.str("PsgerCardID");
        if (byGuid(guid) == null) {
            return Res.fail("用户不存在");
        }
        if (t.str("PsgerName").isEmpty()) {
            return Res.fail("请填写旅客姓名");
        }
        if (!type.matches("[123]")) {
            return Res.fail("证件类型错误");
        }
        if (card.isEmpty() || type.equals("1") && !card.matches("\\d{17}[\\dXx]")) {
            return Res.fail("证件号码格式错误");
        }
        Traveller row = null;
        for (Traveller x : travellers(guid)) {
            if (x.ID == t.num("ID", 0)) {
                row = x;
            } else if (x.PsgerCardType.equals(type) && x.PsgerCardID.equalsIgnoreCase(card)) {
                return Res.fail("该旅客已存在");
            }
        }
        if (insert) {
            row = add(travellers, new Traveller(), guid);
        } else if (row == null) {
            return Res.fail("旅客不存在");
        }
        row.PsgerName = t.str("PsgerName");
        row.PsgerCardType = type;
        row.PsgerCardID = card;
        row.PsgerPhone = t.str("PsgerPhone");
        row.PsgerType = psgerType(type, card);
        return Res.ok(EMPTY, insert ? "添加成功" : "修改成功");
    }

    Res deleteTraveller(Req r) {
        return delete(travellers, r, "旅客不存在");
    }

    Res selectAddresses(Req r) {
        if (byGuid(r.str("AccountGuid")) == null) {
            return Res.fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Address a : addresses(r.str("AccountGuid"))) {
            list.add(map("ID", a.ID, "Contact", a.Contact, "ContactPhone", a.ContactPhone, "Provinces", a.Provinces,
                    "City", a.City, "District", a.District, "MinuteAddress", a.MinuteAddress, "Phone", a.Phone));
        }
        return Res.ok(map("Address", list), "成功");
    }

    Res saveAddress(Req r, boolean insert) {
        Req t = r.obj("UsedAddress");
        String guid = t.str("AccountGuid");
        if (byGuid(guid) == null) {
            return Res.fail("用户不存在");
        }
        if (t.str("Contact").isEmpty() || t.str("ContactPhone").isEmpty() || t.str("MinuteAddress").isEmpty()) {
            return Res.fail("请填写完整的地址信息");
        }
        Address row = null;
        if (insert) {
            row = add(addresses, new Address(), guid);
        } else {
            for (Address x : addresses(guid)) {
                if (x.ID == t.num("ID", 0)) {
                    row = x;
                }
            }
            if (row == null) {
                return Res.fail("地址不存在");
            }
        }
        row.Contact = t.str("Contact");
        row.ContactPhone = t.str("ContactPhone");
        row.Provinces = t.str("Provinces");
        row.City = t.str("City");
        row.District = t.str("District");
        row.MinuteAddress = t.str("MinuteAddress");
        return Res.ok(EMPTY, insert ? "添加成功" : "修改成功");
    }

    Res deleteAddress(Req r) {
        return delete(addresses, r, "地址不存在");
    }

    /** IsLinKman=true: the default contact(s) only; false: all of them. */
    Res selectContacts(Req r) {
        if (byGuid(r.str("AccountGuid")) == null) {
            return Res.fail("用户不存在");
        }
        boolean defaults = r.bool("IsLinKman");
        List<Object> list = new ArrayList<>();
        for (Contact c : contacts(r.str("AccountGuid"))) {
            if (!defaults || c.IsLinKman) {
                list.add(map("ID", c.ID, "Contact", c.Contact, "ContactPhone", c.ContactPhone,
                        "ContactEmail", blank(c.ContactEmail), "IsLinKman", c.IsLinKman, "Phone", c.Phone));
            }
        }
        return Res.ok(map("UsedContacts", list), "成功");
    }

    Res saveContact(Req r, boolean insert) {
        Req t = r.obj("UsedContacts");
        String guid = t.str("AccountGuid");
        if (byGuid(guid) == null) {
            return Res.fail("用户不存在");
        }
        if (t.str("Contact").isEmpty()) {
            return Res.fail("请填写联系人姓名");
        }
        if (!phoneOk(t.str("ContactPhone"))) {
            return Res.fail("联系人手机号码格式错误");
        }
        Contact row = null;
        for (Contact x : contacts(guid)) {
            if (x.ID == t.num("ID", 0)) {
                row = x;
            } else if (x.Contact.equals(t.str("Contact")) && x.ContactPhone.equals(t.str("ContactPhone"))) {
                return Res.fail("联系人已存在");
            }
        }
        if (insert) {
            row = add(contacts, new Contact(), guid);
        } else if (row == null) {
            return Res.fail("联系人不存在");
        }
        row.Contact = t.str("Contact");
        row.ContactPhone = t.str("ContactPhone");
        row.ContactEmail = t.str("ContactEmail");
        row.IsLinKman = t.bool("IsLinKman");
        if (row.IsLinKman) {
            for (Contact x : contacts(guid)) {
                x.IsLinKman = x == row;
            }
        }
        return Res.ok(EMPTY, insert ? "添加成功" : "修改成功");
    }

    Res deleteContact(Req r) {
        return delete(contacts, r, "联系人不存在");
    }

    // ---- demands and orders ----

    Res createDemand(Req r) {
        Req q = r.obj("Demands");
        Req buyer = q.obj("Purchaser");
        if (byGuid(buyer.str("Guid")) == null) {
            return Res.fail("用户不存在");
        }
        double price = q.dbl("DemandTicketPrice", -1);
        if (price <= 0) {
            return Res.fail("请选择预算价格");
        }
        if (q.num("AdultCount", 0) < 1) {
            return Res.fail("至少需要一位成人");
        }
        List<Passenger> ps = passengers(q.list("PsgerList"));
        String bad = badPassengers(ps);
        if (bad != null) {
            return Res.fail(bad);
        }
        List<Req> voyages = q.list("VoyageList");
        if (voyages.isEmpty()) {
            return Res.fail("请选择航程");
        }
        Demand d = new Demand();
        d.OrderID = newOrderId("XQ");
        d.BuyerGuid = buyer.str("Guid");
        d.createTime = now();
        d.VoyageType = q.str("VoyageType");
        d.AdultQuoted = Flights.money(price);
        d.AdvanceDays = q.str("AdvanceDays");
        d.DemandRemark = q.str("DemandRemark");
        d.IsInternational = q.bool("IsInternational");
        d.AdultCount = q.num("AdultCount", 1);
        d.ChildCount = q.num("ChildCount", 0);
        d.Contacts = buyer.str("Contacts");
        d.ContactPhone = buyer.str("ContactPhone");
        d.ContactEmail = buyer.str("ContactEmail");
        d.passengers.addAll(ps);
        for (Req v : voyages) {
            DemandVoyage dv = new DemandVoyage();
            dv.from = v.str("DepartureAirportCode");
            dv.to = v.str("ArrivalAirportCode");
            LocalDate s = Flights.date(v.str("DemandSDate")), e = Flights.date(v.str("DemandEDate"));
            if (dv.from.isEmpty() || dv.to.isEmpty() || s == null) {
                return Res.fail("航程信息不完整");
            }
            dv.start = s.toString();
            dv.end = (e == null || e.isBefore(s) ? s : e).toString();
            d.voyages.add(dv);
        }
        demands.add(d);
        setStatus(d, REVIEW);
        return Res.ok(map("OrderId", d.OrderID), "需求单已发布");
    }

    Res cancelDemand(Req r) {
        Demand d = demand(r.str("OrderID"));
        if (d == null || d.deleted || !d.BuyerGuid.equals(r.str("BuyerGuid"))) {
            return Res.fail("需求单不存在");
        }
        if (!d.DemandStatusDesc.equals(REVIEW)) {
            return Res.fail("该需求单不能取消");
        }
        setStatus(d, CANCELLED);
        return Res.ok(EMPTY, "已取消");
    }

    Res createOrder(Req r) {
        Req q = r.obj("CreateOrder");
        Req buyer = q.obj("Purchaser");
        if (byGuid(buyer.str("Guid")) == null) {
            return Res.fail("用户不存在");
        }
        Policy p = flights.policy(q.str("PolicyId"));
        if (p != null && p.source != q.num("PolicySource", p.source)) {
            p = null;
        }
        int adults = q.num("AdultCount", 0), children = q.num("ChildCount", 0);
        List<Passenger> ps = passengers(q.list("PsgerList"));
        String bad = adults < 1 ? "至少需要一位成人" : flights.unbookable(p, adults, children);
        if (bad == null) {
            bad = ps.size() > adults + children ? "乘机人数多于预订人数" : badPassengers(ps);
        }
        if (bad != null) {
            return Res.fail(bad);
        }
        Order o = newOrder(buyer.str("Guid"), p, adults, children, ps, buyer.str("Contacts"), buyer.str("ContactPhone"),
                buyer.str("ContactEmail"), now());
        return Res.ok(map("OrderId", o.OrderID), "下单成功");
    }

    private Order owned(Req r, String guidKey) {
        Order o = order(r.str("OrderID"));
        return o == null || o.deleted || !o.BuyerGuid.equals(r.str(guidKey)) ? null : o;
    }

    Res addPassengers(Req r) {
        Req q = r.obj("AddPsger");
        Order o = owned(q, "BuyerGuid");
        if (o == null) {
            return Res.fail("订单不存在");
        }
        if (!o.OrderStatus.equals(PAY) && !o.OrderStatus.equals(REVIEW)) {
            return Res.fail("该订单不能补填乘机人");
        }
        List<Passenger> ps = passengers(q.list("PsgerList"));
        String bad = ps.isEmpty() ? "请选择乘机人" : badPassengers(ps);
        if (bad == null && o.passengers.size() + ps.size() > o.AdultCount + o.ChildCount) {
            bad = "乘机人数多于预订人数";
        }
        for (Passenger p : ps) {
            for (Passenger x : o.passengers) {
                if (bad == null && x.PsgerCardID.equalsIgnoreCase(p.PsgerCardID)) {
                    bad = p.PsgerName + "已在订单中";
                }
            }
        }
        if (bad != null) {
            return Res.fail(bad);
        }
        o.passengers.addAll(ps);
        return Res.ok(EMPTY, "补填成功");
    }

    private String voyage(String from, String to) {
        Flights.Airport a = flights.airport(from), b = flights.airport(to);
        return a.city + "^" + a.name + "|" + b.city + "^" + b.name;
    }

    private static String join(List<String> parts) {
        return String.join(",", parts);
    }

    boolean isHistory(Order o) {
        return o.legs.get(o.legs.size() - 1).departure().isBefore(nowTime());
    }

    Res orderList(Req r) {
        String guid = r.str("BuyerGuid"), status = r.str("OrderStatus");
        boolean all = status.isEmpty() || status.equals("全部订单");
        List<Object> os = new ArrayList<>(), ds = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.deleted || !o.BuyerGuid.equals(guid) || !all && !o.OrderStatus.equals(status)) {
                continue;
            }
            List<String> voyages = new ArrayList<>(), times = new ArrayList<>(), airs = new ArrayList<>(), nos = new ArrayList<>(),
                    deps = new ArrayList<>(), names = new ArrayList<>();
            for (Leg l : o.legs) {
                voyages.add(voyage(l.sched.from, l.sched.to));
                times.add(l.departure().format(Flights.S) + "^" + l.arrival().format(Flights.S));
                airs.add(flights.airlineName(l.sched.airline));
                nos.add(l.sched.flightNo);
                deps.add(l.departure().format(Flights.S));
            }
            for (Passenger p : o.passengers) {
                names.add(p.PsgerName);
            }
            os.add(map("OrderID", o.OrderID, "OrderStatus", o.OrderStatus, "CreateTime", time(o.createTime).format(Flights.T),
                    "VoyageType", String.valueOf(o.VoyageType), "Voyages", join(voyages), "VoyageTime", join(times),
                    "DepartureTimes", join(deps), "AirNames", join(airs), "Flights", join(nos),
                    "TotalPrice", String.format(Locale.ROOT, "%.2f", o.TotalPrice), "IsHistory", isHistory(o), "IsInternational", false,
                    "PayDeadline", time(o.payDeadline).format(Flights.T), "PayTime", o.payTime == 0 ? "" : time(o.payTime).format(Flights.T),
                    "PayType", o.payTime == 0 ? "" : "支付宝", "Contacts", o.Contacts, "ContactPhone", o.ContactPhone,
                    "ContactEmail", o.ContactEmail, "AdultCount", String.valueOf(o.AdultCount), "ChildCount", String.valueOf(o.ChildCount),
                    "Passengers", join(names)));
        }
        for (int i = demands.size() - 1; i >= 0; i--) {
            Demand d = demands.get(i);
            if (d.deleted || !d.BuyerGuid.equals(guid) || !all && !d.DemandStatusDesc.equals(status)) {
                continue;
            }
            List<String> voyages = new ArrayList<>(), starts = new ArrayList<>(), ends = new ArrayList<>();
            for (DemandVoyage v : d.voyages) {
                voyages.add(voyage(v.from, v.to));
                starts.add(v.start);
                ends.add(v.end);
            }
            ds.add(map("OrderID", d.OrderID, "BuyerGuid", d.BuyerGuid, "CreateTime", time(d.createTime).format(Flights.T),
                    "Voyage", join(voyages), "VoyageType", d.VoyageType, "AdultQuoted", d.AdultQuoted,
                    "StartDateStr", join(starts), "EndDateStr", join(ends),
                    "DemandStatus", d.DemandStatusDesc.equals(REVIEW) ? "1" : "5", "DemandStatusDesc", d.DemandStatusDesc));
        }
        if (os.isEmpty() && ds.isEmpty()) {
            return Res.fail("无数据");
        }
        return Res.ok(map("Orders", os, "Demends", ds), "成功");
    }

    Res orderDetails(Req r) {
        Order o = owned(r, "BuyerGuid");
        if (o == null) {
            return Res.fail("订单不存在");
        }
        long left = o.OrderStatus.equals(PAY) ? Math.max(0, o.payDeadline - now()) : 0;
        Map<String, Object> order = map("OrderID", o.OrderID, "OrderStatus", o.OrderStatus,
                "CreateTime", time(o.createTime).format(Flights.T), "TotalPrice", String.format(Locale.ROOT, "%.2f", o.TotalPrice),
                "AdultCount", o.AdultCount, "ChildCount", o.ChildCount, "VoyageType", String.valueOf(o.VoyageType),
                "PayDeadline", time(o.payDeadline).format(Flights.T), "PayResidueTime", String.valueOf(left),
                "SystemTime", nowTime().format(Flights.S));
        List<Object> voyages = new ArrayList<>(), ps = new ArrayList<>();
        for (int i = 0; i < o.legs.size(); i++) {
            Leg l = o.legs.get(i);
            Flights.Airport a = flights.airport(l.sched.from), b = flights.airport(l.sched.to);
            long toGo = l.departure().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - now();
            voyages.add(map("Segment", String.valueOf(i + 1), "AirName", flights.airlineName(l.sched.airline),
                    "AirCode", l.sched.airline, "FlightNo", l.sched.flightNo.substring(2), "DepartureAirport", a.name,
                    "DepartureTerminal", a.terminal, "ArrivalAirport", b.name, "ArrivalTerminal", b.terminal,
                    "DepartureTime", l.departure().format(Flights.T), "ArrivalTime", l.arrival().format(Flights.T),
                    "DepartureMillisecond", String.valueOf(Math.max(0, toGo))));
        }
        for (Passenger p : o.passengers) {
            ps.add(map("PsgerName", p.PsgerName, "PsgerType", String.valueOf(p.PsgerType), "PsgerCardType", p.PsgerCardType,
                    "PsgerCardID", p.PsgerCardID, "PsgerTicketNo", p.PsgerTicketNo));
        }
        return Res.ok(map("Order", order, "Voyage", voyages, "Passenger", ps), "成功");
    }

    Res cancelOrder(Req r) {
        Order o = owned(r, "BuyerGuid");
        if (o == null) {
            return Res.fail("订单不存在");
        }
        if (!o.OrderStatus.equals(REVIEW) && !o.OrderStatus.equals(PAY)) {
            return Res.fail("该订单不能取消");
        }
        setStatus(o, CANCELLED);
        return Res.ok(EMPTY, "已取消");
    }

    /** NumberID 1: a ticket order, 2: a demand; only cancelled ones can be deleted. */
    Res deleteOrder(Req r) {
        String kind = r.str("NumberID");
        if (!kind.equals("2")) {
            Order o = owned(r, "BuyerGuid");
            if (o != null) {
                if (!o.OrderStatus.equals(CANCELLED)) {
                    return Res.fail("只能删除已取消的订单");
                }
                o.deleted = true;
                return Res.ok(EMPTY, "删除成功");
            }
        }
        if (!kind.equals("1")) {
            Demand d = demand(r.str("OrderID"));
            if (d != null && !d.deleted && d.BuyerGuid.equals(r.str("BuyerGuid"))) {
                if (!d.DemandStatusDesc.equals(CANCELLED)) {
                    return Res.fail("只能删除已取消的订单");
                }
                d.deleted = true;
                return Res.ok(EMPTY, "删除成功");
            }
        }
        return Res.fail("订单不存在");
    }

    // ---- notices ----

    private List<Notice> liveNotices(String guid) {
        List<Notice> out = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.AccountGuid.equals(guid) && !n.IsDelete) {
                out.add(n);
            }
        }
        return out;
    }

    Res noticeSummary(Req r) {
        String guid = r.str("BuyerGuid");
        if (byGuid(guid) == null) {
            return Res.fail("用户不存在");
        }
        List<Notice> live = liveNotices(guid);
        int unread = 0;
        for (Notice n : live) {
            unread += n.IsRead ? 0 : 1;
        }
        return Res.ok(map("OrderNotice", map("UnreadCount", unread, "NewestTime", live.isEmpty() ? "" : live.get(0).CreateTime,
                "NewestNotice", live.isEmpty() ? "" : live.get(0).NoticeContent)), "成功");
    }

    Res noticeList(Req r) {
        String guid = r.str("BuyerGuid");
        if (byGuid(guid) == null) {
            return Res.fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Notice n : liveNotices(guid)) {
            list.add(map("ID", n.ID, "AccountGuid", n.AccountGuid, "NoticeType", n.NoticeType, "NoticeContent", n.NoticeContent,
                    "CreateTime", n.CreateTime, "IsDelete", n.IsDelete, "IsRead", n.IsRead));
        }
        return Res.ok(list, "成功");
    }

    private Notice ownedNotice(Req r) {
        for (Notice n : liveNotices(r.str("BuyerGuid"))) {
            if (n.ID.equals(r.str("NoticeId"))) {
                return n;
            }
        }
        return null;
    }

    Res readNotice(Req r) {
        Notice n = ownedNotice(r);
        if (n == null) {
            return Res.fail("消息不存在");
        }
        n.IsRead = true;
        return Res.ok(EMPTY, "成功");
    }

    Res deleteNotice(Req r) {
        Notice n = ownedNotice(r);
        if (n == null) {
            return Res.fail("消息不存在");
        }
        n.IsDelete = true;
        return Res.ok(EMPTY, "删除成功");
    }

    // ---- payment signing, version check and files ----

    Res paySign(Req r) {
        Order o = order(r.str("OrderID"));
        if (o == null || o.deleted) {
            return Res.fail("订单不存在");
        }
        if (!o.OrderStatus.equals(PAY)) {
            return Res.fail("订单当前状态不能支付");
        }
        if (now() > o.payDeadline) {
            return Res.fail("截止支付时间超时");
        }
        // The string is signed with HMAC-SHA256 using the shared payKey from data.json, and
        // out_trade_no, total_amount and subject are top-level parameters. Alipay's app-pay order
        // strings instead carry those fields inside a biz_content JSON parameter and are signed
        // with RSA or RSA2 using the merchant's private key. The Alipay SDK would therefore not
        // accept this signed string as a real payment request.
        String s = "app_id=yituan-stand-in&method=alipay.trade.app.pay&out_trade_no=" + o.OrderID
                + "&total_amount=" + String.format(Locale.ROOT, "%.2f", o.TotalPrice) + "&subject=机票订单" + o.OrderID
                + "&timestamp=" + nowTime().format(Flights.S) + "&sign_type=HMAC-SHA256";
        return Res.ok(s + "&sign=" + hmac(s), "成功");
    }

    Res version(Req r) {
        return Res.ok(map("Version", map("IOSVersion", "1.0.0", "AndroidVersion", data.update.versionPrefix + versionCode,
                "Content", data.update.content, "DownloadUrl", base + "Basic/Download/" + data.update.file)), "成功");
    }

    /** The bytes of a served file (airline/city pictures, the update download), or null for other paths. */
    byte[] file(String path) throws IOException {
        if (path.equals("/api/Basic/Download/" + data.update.file)) {
            return ("stand-in package of version " + data.update.versionPrefix + versionCode).getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("/api/Basic/Image/") && path.endsWith(".png")) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        return null;
    }
}
