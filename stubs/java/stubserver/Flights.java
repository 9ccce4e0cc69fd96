// Stand-in for the app's backend: the flight side (Policy/* and HotCity/* paths). Flights, cabins, fares,
// offers (policies), price tiers and hot routes are computed from the schedules in data.json and the seats
// that the Store's orders hold.
package stubserver;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Flights {

    // ---- the data file (field names as in data.json) ----
    static class Data {
        List<Airport> airports;
        List<Airline> airlines;
        List<Route> routes;
        List<Cabin> cabins;
        double[] dayFactors;
        Map<String, Level> levels;
        Fees fees;
        int policySource;
        List<Hot> hotRoutes;
        double[] priceTiers;
        int searchDays;
        int payMinutes;
        int codeMinutes;
        String payKey;
        Update update;
        List<Store.SeedAccount> accounts;
    }

    public static class Airport {
        public String code, name, city, terminal;
    }

    static class Airline {
        String code, name;
    }

    static class Route {
        String a, b;
        double fullPrice;
        int minutes;
        List<RouteFlight> flights;
    }

    static class RouteFlight {
        String out, outDep, back, backDep, plane;
    }

    public static class Cabin {
        public String code, level, describe;
        public double rate;
        public int seats;
        public boolean children;
    }

    static class Level {
        double favorable;
        boolean review;
        int passengerType, countLimit;
    }

    static class Fees {
        double airportFee, fuelFee, childRate, childFuelFee;
    }

    public static class Hot {
        public String batch, from, to, cabin;
        public int voyageType, returnAfter, seats, policySource, passengerType, countLimit, productType;
        public List<String> flights;
        public double discount, favorable;
        public boolean review;
        public int[] days;
    }

    static class Update {
        int versionCode;
        String versionPrefix, content, file;
    }

    /** A daily flight of the schedule. */
    public static class Sched {
        public String flightNo, airline, from, to, plane;
        public LocalTime dep;
        public int minutes, index;
        public double fullPrice;
    }

    /** One flight on one date in one cabin: a segment of an offer or an order. */
    public static class Leg {
        public final Sched sched;
        public final LocalDate date;
        public final String cabin;
        public final double price;

        Leg(Sched sched, LocalDate date, String cabin, double price) {
            this.sched = sched;
            this.date = date;
            this.cabin = cabin;
            this.price = price;
        }

        public LocalDateTime departure() {
            return date.atTime(sched.dep);
        }

        public LocalDateTime arrival() {
            return departure().plusMinutes(sched.minutes);
        }
    }

    /** An offer that can be booked: its id encodes its legs, so CreatrOrder can resolve it alone. */
    public static class Policy {
        public String id;
        public int source, voyageType, passengerType, countLimit, seats, productType;
        public boolean review;
        public List<Leg> legs = new ArrayList<>();
        public double adultTicket, childTicket, fullPrice, airportFee, fuelFee, childFuelFee, favorable;
        public String describe = "";

        public double adultSettlement() {
            return adultTicket + airportFee + fuelFee - favorable;
        }

        public double childSettlement() {
            return childTicket + childFuelFee;
        }
    }

    static final DateTimeFormatter T = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter S = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyyMMdd");

    final Data data;
    private final Store store;
    private final Map<String, Airport> airports = new HashMap<>();
    private final Map<String, String> airlines = new HashMap<>();
    private final Map<String, Sched> scheds = new LinkedHashMap<>();
    private final Map<String, Cabin> cabins = new LinkedHashMap<>();
    /** The return date last searched on each route ("FROM-TO"): FlightDetails' second segment carries the outbound time. */
    private final Map<String, LocalDate> returnDates = new HashMap<>();

    Flights(Data data, Store store) {
        this.data = data;
        this.store = store;
        for (Airport a : data.airports) {
            airports.put(a.code, a);
        }
        for (Airline a : data.airlines) {
            airlines.put(a.code, a.name);
        }
        for (Cabin c : data.cabins) {
            cabins.put(c.code, c);
        }
        for (Route r : data.routes) {
            for (RouteFlight f : r.flights) {
                addSched(f.out, r.a, r.b, f.outDep, f.plane, r);
                addSched(f.back, r.b, r.a, f.backDep, f.plane, r);
            }
        }
    }

    private void addSched(String no, String from, String to, String dep, String plane, Route r) {
        Sched s = new Sched();
        s.flightNo = no;
        s.airline = no.substring(0, 2);
        s.from = from;
        s.to = to;
        s.dep = LocalTime.parse(dep);
        s.plane = plane;
        s.minutes = r.minutes;
        s.fullPrice = r.fullPrice;
        s.index = scheds.size();
        scheds.put(no, s);
    }

    // ---- lookups and fares ----

    public Airport airport(String code) {
        Airport a = airports.get(code);
        if (a == null) {
            a = new Airport();
            a.code = code;
            a.name = code;
            a.city = code;
            a.terminal = "";
        }
        return a;
    }

    String airlineName(String code) {
        String n = airlines.get(code);
        return n == null ? code : n;
    }

    String image(String name) {
        return store.base + "Basic/Image/" + name + ".png";
    }

    private List<Sched> schedsOn(String from, String to) {
        List<Sched> out = new ArrayList<>();
        for (Sched s : scheds.values()) {
            if (s.from.equals(from) && s.to.equals(to)) {
                out.add(s);
            }
        }
        out.sort((a, b) -> a.dep.compareTo(b.dep));
        return out;
    }

    static double round10(double v) {
        return Math.round(v / 10) * 10.0;
    }

    /** The fare of a cabin on a date: discounted cabins move with the day, never above the full fare. */
    double fare(Sched s, LocalDate d, Cabin c) {
        double f = 1;
        if (!"1".equals(c.level)) {
            f = data.dayFactors[(int) Math.floorMod(d.toEpochDay() + s.index, (long) data.dayFactors.length)];
        }
        double p = round10(s.fullPrice * c.rate * f);
        return Math.min(p, s.fullPrice * Math.max(1, c.rate));
    }

    int seatsLeft(Sched s, LocalDate d, String cabin, int total) {
        return Math.max(0, total - store.booked(s.flightNo, d, cabin));
    }

    boolean departed(Sched s, LocalDate d) {
        return !d.atTime(s.dep).isAfter(store.nowTime());
    }

    /** The bookable cabins of a flight on a date, cheapest first. */
    private List<Cabin> openCabins(Sched s, LocalDate d, int need) {
        List<Cabin> out = new ArrayList<>();
        for (Cabin c : cabins.values()) {
            if (seatsLeft(s, d, c.code, c.seats) >= need) {
                out.add(c);
            }
        }
        out.sort((a, b) -> Double.compare(fare(s, d, a), fare(s, d, b)));
        return out;
    }

    static LocalDate date(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim().replace("年", "-").replace("月", "-").replace("日", " ");
        if (s.length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(s.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    static String tenths(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    // ---- offers (policies) ----

    /** The offer of a flight cabin (legs "FLIGHT.yyyyMMdd.CABIN" joined by "_") or of a hot route date. */
    public Policy policy(String id) {
        if (id == null) {
            return null;
        }
        try {
            if (id.startsWith("H.")) {
                String[] p = id.split("\\.");
                for (Hot h : data.hotRoutes) {
                    if (h.batch.equals(p[1])) {
                        return hotPolicy(h, LocalDate.parse(p[2], D));
                    }
                }
                return null;
            }
            if (!id.startsWith("P.")) {
                return null;
            }
            List<Leg> legs = new ArrayList<>();
            for (String leg : id.substring(2).split("_")) {
                String[] p = leg.split("\\.");
                Sched s = scheds.get(p[0]);
                LocalDate d = LocalDate.parse(p[1], D);
                Cabin c = cabins.get(p[2]);
                if (s == null || c == null) {
                    return null;
                }
                legs.add(new Leg(s, d, c.code, fare(s, d, c)));
            }
            return flightPolicy(legs);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String legId(Leg l) {
        return l.sched.flightNo + "." + l.date.format(D) + "." + l.cabin;
    }

    Policy flightPolicy(List<Leg> legs) {
        Policy p = new Policy();
        StringBuilder id = new StringBuilder("P.");
        p.source = data.policySource;
        p.voyageType = legs.size() > 1 ? 2 : 1;
        p.passengerType = 2;
        p.countLimit = 1;
        p.seats = Integer.MAX_VALUE;
        p.productType = 0;
        for (Leg l : legs) {
            Cabin c = cabins.get(l.cabin);
            Level lv = data.levels.get(c.level);
            id.append(id.length() > 2 ? "_" : "").append(legId(l));
            addLeg(p, l);
            p.favorable += lv.favorable;
            p.review |= lv.review;
            p.passengerType = c.children && p.passengerType != 1 ? 2 : 1;
            p.countLimit = Math.max(p.countLimit, lv.countLimit);
            p.seats = Math.min(p.seats, seatsLeft(l.sched, l.date, c.code, c.seats));
            p.describe += (p.describe.isEmpty() ? "" : "；") + c.describe;
        }
        p.id = id.toString();
        return p;
    }

    /** Adds a leg to an offer with its fares and fees. */
    private void addLeg(Policy p, Leg l) {
        p.legs.add(l);
        p.adultTicket += l.price;
        p.childTicket += Math.min(l.price, round10(l.sched.fullPrice * data.fees.childRate));
        p.fullPrice += l.sched.fullPrice;
        p.airportFee += data.fees.airportFee;
        p.fuelFee += data.fees.fuelFee;
        p.childFuelFee += data.fees.childFuelFee;
    }

    Policy hotPolicy(Hot h, LocalDate d) {
        Policy p = new Policy();
        p.id = "H." + h.batch + "." + d.format(D);
        p.source = h.policySource;
        p.voyageType = h.voyageType;
        p.passengerType = h.passengerType;
        p.countLimit = h.countLimit;
        p.review = h.review;
        p.productType = h.productType;
        p.favorable = h.favorable;
        p.seats = Integer.MAX_VALUE;
        p.describe = "特价包机 " + tenths(h.discount) + "折";
        for (int i = 0; i < h.flights.size(); i++) {
            Sched s = scheds.get(h.flights.get(i));
            LocalDate day = i == 0 ? d : d.plusDays(h.returnAfter);
            addLeg(p, new Leg(s, day, h.cabin, round10(s.fullPrice * h.discount / 10)));
            p.seats = Math.min(p.seats, seatsLeft(s, day, h.cabin, h.seats));
        }
        return p;
    }

    /** Why an offer cannot be booked now for these counts, or null when it can. */
    String unbookable(Policy p, int adults, int children) {
        if (p == null) {
            return "该政策不存在";
        }
        for (Leg l : p.legs) {
            if (departed(l.sched, l.date)) {
                return "航班已起飞";
            }
        }
        if (adults + children < p.countLimit) {
            return "乘机人数少于" + p.countLimit + "人";
        }
        if (children > 0 && p.passengerType == 1) {
            return "该政策不支持儿童";
        }
        if (adults + children > p.seats) {
            return "余座不足";
        }
        return null;
    }

    /** The fields of a flight leg that every answer sends, its times in the format f. */
    private Map<String, Object> leg(Leg l, DateTimeFormatter f) {
        Airport from = airport(l.sched.from), to = airport(l.sched.to);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("FlightNo", l.sched.flightNo);
        m.put("AirCode", l.sched.airline);
        m.put("AirName", airlineName(l.sched.airline));
        m.put("DepartureAirportCode", from.code);
        m.put("DepartureAirport", from.name);
        m.put("DepartureCity", from.city);
        m.put("DepartureTerminal", from.terminal);
        m.put("DepartureTime", l.departure().format(f));
        m.put("ArrivalAirportCode", to.code);
        m.put("ArrivalAirport", to.name);
        m.put("ArrivalCity", to.city);
        m.put("ArrivalTerminal", to.terminal);
        m.put("ArrivalTime", l.arrival().format(f));
        return m;
    }

    /** A leg as a segment of an offer (number i + 1, no stop). */
    private Map<String, Object> segment(int i, Leg l, DateTimeFormatter f) {
        Map<String, Object> s = leg(l, f);
        s.put("SegmentNo", i + 1);
        s.put("AirPlaneType", l.sched.plane);
        s.put("Cabin", l.cabin);
        s.put("StopAirportCode", "");
        s.put("StopAirport", "");
        s.put("StopCity", "");
        s.put("StopTerminal", "");
        return s;
    }

    /** A leg as a found flight: the leg, its airline's image and the cities' names. */
    private Map<String, Object> found(Leg l) {
        Airport from = airport(l.sched.from), to = airport(l.sched.to);
        Map<String, Object> m = leg(l, S);
        m.put("AirImageUrl", image(l.sched.airline));
        m.put("FromAirport", from.name);
        m.put("FromCity", from.city);
        m.put("FromCityCode", from.code);
        m.put("ToAirport", to.name);
        m.put("ToCity", to.city);
        m.put("ToCityCode", to.code);
        m.put("PolicySource", data.policySource);
        m.put("IsInternational", false);
        m.put("TakeOffStartTime", "");
        m.put("TakeOffEndTime", "");
        return m;
    }

    /** NeedData as the app's bean spells it. */
    Map<String, Object> needData(Policy p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("PolicyId", p.id);
        m.put("PolicySource", p.source);
        m.put("VoyageType", p.voyageType);
        m.put("IsReview", p.review);
        m.put("IsInternational", false);
        m.put("PassengerType", p.passengerType);
        m.put("CountLimit", p.countLimit);
        m.put("ProductType", p.productType);
        m.put("AdultTicketPrice", money(p.adultTicket));
        m.put("ChildTicketPrice", money(p.childTicket));
        m.put("AdultSettlementPrice", p.adultSettlement());
        m.put("ChildSettlementPrice", p.childSettlement());
        m.put("SettlementPrice", money(p.adultSettlement()));
        m.put("SingleAdultPrice", money(p.adultSettlement()));
        m.put("SingleChildPrice", money(p.childSettlement()));
        m.put("TotalAirportFee", p.airportFee);
        m.put("TotalFuelFee", p.fuelFee);
        m.put("Taxes", money(p.airportFee + p.fuelFee));
        m.put("FavorablePrice", money(p.favorable));
        m.put("Discount", tenths(p.adultTicket / p.fullPrice * 10));
        m.put("Fee", "0");
        m.put("PlatformFee", "0");
        m.put("Commission", "0");
        m.put("BucklePoint", "0");
        m.put("Cashback", 0.0);
        m.put("Rebates", 0.0);
        m.put("TicketWay", "BSP");
        m.put("TicketOffice", "");
        m.put("PlyRemark", p.describe);
        m.put("CreaterAccount", "");
        m.put("CreaterCompany", "");
        m.put("CreaterGuid", "");
        List<Object> segs = new ArrayList<>();
        for (int i = 0; i < p.legs.size(); i++) {
            Map<String, Object> s = segment(i, p.legs.get(i), T);
            s.put("VoyageType", p.voyageType);
            s.put("PolicyId", p.id);
            s.put("CabinPrice", p.legs.get(i).price);
            s.put("AirportFee", data.fees.airportFee);
            s.put("FuelFee", data.fees.fuelFee);
            s.put("SeatCount", p.seats);
            segs.add(s);
        }
        m.put("Segment", segs);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("PolicyDetails", m);
        return r;
    }

    // ---- Policy/* ----

    /**
     * Budget tiers below the full fare of the route(s); the success rate of a tier is the share of the economy
     * fares open in the coming days (each flight, day and cabin) within it (split over the segments by their full
     * fares), multiplied over the segments.
     */
    Res priceRange(Req r) {
        List<Req> segs = r.list("Segment");
        if (segs.isEmpty()) {
            return Res.fail("请选择航线");
        }
        LocalDate today = store.nowTime().toLocalDate();
        double full = 0, min = 0;
        List<List<Double>> fares = new ArrayList<>();
        List<Double> fulls = new ArrayList<>();
        for (Req seg : segs) {
            List<Sched> on = schedsOn(seg.str("DepartureAirportCode"), seg.str("ArrivalAirportCode"));
            if (on.isEmpty()) {
                return Res.fail("该航线暂无航班");
            }
            full += on.get(0).fullPrice;
            fulls.add(on.get(0).fullPrice);
            List<Double> open = new ArrayList<>();
            for (int day = 1; day <= data.searchDays; day++) {
                for (Sched s : on) {
                    for (Cabin c : openCabins(s, today.plusDays(day), 1)) {
                        if (c.rate <= 1) {
                            open.add(fare(s, today.plusDays(day), c));
                        }
                    }
                }
            }
            if (open.isEmpty()) {
                return Res.fail("该航线暂无余票");
            }
            min += Collections.min(open);
            fares.add(open);
        }
        List<Object> tiers = new ArrayList<>();
        for (double ratio : data.priceTiers) {
            double price = round10(full * ratio), rate = 100;
            for (int i = 0; i < segs.size(); i++) {
                int hit = 0;
                for (double f : fares.get(i)) {
                    hit += f <= price * fulls.get(i) / full ? 1 : 0;
                }
                rate = rate * hit / fares.get(i).size();
            }
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("DemandPrice", price);
            t.put("Discount", tenths(ratio * 10));
            t.put("SuccessRate", String.valueOf(Math.round(rate)));
            tiers.add(t);
        }
        Map<String, Object> range = new LinkedHashMap<>();
        range.put("MinPrice", min);
        range.put("RangeList", tiers);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("PriceRange", range);
        return Res.ok(out, "成功");
    }

    Res minPrice(Req r) {
        double total = 0;
        List<Req> legs = r.list("FlightList");
        if (legs.isEmpty()) {
            return Res.fail("请选择航线");
        }
        LocalDate today = store.nowTime().toLocalDate();
        for (Req leg : legs) {
            LocalDate s = date(leg.str("DepartureSDate")), e = date(leg.str("DepartureEDate"));
            if (s == null) {
                return Res.fail("日期格式错误");
            }
            if (e == null || e.isBefore(s)) {
                e = s;
            }
            double min = -1;
            for (LocalDate d = s.isBefore(today) ? today : s; !d.isAfter(e); d = d.plusDays(1)) {
                Leg c = bestLeg(leg.str("DepartureAirportCode"), leg.str("ArrivalAirportCode"), d, 1, false);
                if (c != null) {
                    min = min < 0 ? c.price : Math.min(min, c.price);
                }
            }
            if (min < 0) {
                return Res.fail("所选日期暂无航班");
            }
            total += min;
        }
        return Res.ok(money(total), "成功");
    }

    /** The cheapest leg of a route on a date for a group (with children: in a cabin that takes them), or null. */
    private Leg bestLeg(String from, String to, LocalDate d, int need, boolean children) {
        Leg best = null;
        for (Sched s : schedsOn(from, to)) {
            if (departed(s, d)) {
                continue;
            }
            for (Cabin c : openCabins(s, d, need)) {
                if (children && !c.children) {
                    continue;
                }
                double f = fare(s, d, c);
                if (best == null || f < best.price) {
                    best = new Leg(s, d, c.code, f);
                }
                break;
            }
        }
        return best;
    }

    Res searchDemand(Req r) {
        Req q = r.obj("SearchDemand");
        int adults = q.num("AdultCount", 1), children = q.num("ChildCount", 0);
        double budget = q.dbl("DemandPrice", -1);
        List<Req> segs = q.list("Segment");
        if (segs.isEmpty() || budget <= 0) {
            return Res.fail("需求信息不完整");
        }
        LocalDate today = store.nowTime().toLocalDate();
        List<Leg> best = null;
        double bestPrice = 0;
        Req out = segs.get(0);
        for (int d1 = 1; d1 <= data.searchDays; d1++) {
            Leg go = bestLeg(out.str("DepartureAirportCode"), out.str("ArrivalAirportCode"), today.plusDays(d1), adults + children, children > 0);
            if (go == null) {
                continue;
            }
            if (segs.size() == 1) {
                if (go.price <= budget && (best == null || go.price < bestPrice)) {
                    best = Collections.singletonList(go);
                    bestPrice = go.price;
                }
                continue;
            }
            Req back = segs.get(1);
            for (int d2 = d1 + 1; d2 <= data.searchDays; d2++) {
                Leg ret = bestLeg(back.str("DepartureAirportCode"), back.str("ArrivalAirportCode"), today.plusDays(d2), adults + children, children > 0);
                if (ret != null && go.price + ret.price <= budget && (best == null || go.price + ret.price < bestPrice)) {
                    best = Arrays.asList(go, ret);
                    bestPrice = go.price + ret.price;
                }
            }
        }
        if (best == null) {
            return Res.fail("暂无符合预算的政策");
        }
        Policy p = flightPolicy(best);
        String why = unbookable(p, adults, children);
        return why == null ? Res.ok(needData(p), "成功") : Res.fail(why);
    }

    static String timeSlot(LocalTime t) {
        int h = t.getHour();
        return h >= 6 && h < 12 ? "1" : h >= 12 && h < 18 ? "2" : h >= 18 ? "3" : "0";
    }

    /** The first Segment of the SearchFlight asked for, or null. */
    private static Req firstSegment(Req r) {
        List<Req> segs = r.obj("SearchFlight").list("Segment");
        return segs.isEmpty() ? null : segs.get(0);
    }

    /**
     * The offer of an outbound leg; for a round trip (VoyageType 2) with the cheapest flight back in the same cabin,
     * after it lands, on the return date last searched on the route, or null when there is none.
     */
    private Policy offer(Req r, Leg l) {
        if (r.obj("SearchFlight").num("VoyageType", 1) != 2) {
            return flightPolicy(Collections.singletonList(l));
        }
        LocalDate back = returnDates.get(l.sched.from + "-" + l.sched.to);
        Cabin c = cabins.get(l.cabin);
        Leg ret = null;
        for (Sched s : back == null ? Collections.<Sched>emptyList() : schedsOn(l.sched.to, l.sched.from)) {
            if (!departed(s, back) && back.atTime(s.dep).isAfter(l.arrival()) && seatsLeft(s, back, c.code, c.seats) > 0 && (ret == null || fare(s, back, c) < ret.price)) {
                ret = new Leg(s, back, c.code, fare(s, back, c));
            }
        }
        return ret == null ? null : flightPolicy(Arrays.asList(l, ret));
    }

    /** One-way: the flights of the date. Round trip: those with a flight back on segment 2's date, priced for both legs. */
    Res searchFlights(Req r) {
        Req seg = firstSegment(r);
        if (seg == null) {
            return Res.fail("请选择航线");
        }
        LocalDate d = date(seg.str("DepartureDate"));
        List<Req> segs = r.obj("SearchFlight").list("Segment");
        LocalDate back = segs.size() > 1 ? date(segs.get(1).str("DepartureDate")) : null;
        if (d == null || back == null && r.obj("SearchFlight").num("VoyageType", 1) == 2) {
            return Res.fail("日期格式错误");
        }
        returnDates.put(seg.str("DepartureAirportCode") + "-" + seg.str("ArrivalAirportCode"), back);
        List<Object> list = new ArrayList<>();
        for (Sched s : schedsOn(seg.str("DepartureAirportCode"), seg.str("ArrivalAirportCode"))) {
            if (departed(s, d)) {
                continue;
            }
            Policy p = null;
            for (Cabin c : openCabins(s, d, 1)) {
                Policy o = offer(r, new Leg(s, d, c.code, fare(s, d, c)));
                p = p == null || o != null && o.adultTicket < p.adultTicket ? o : p;
            }
            if (p == null) {
                continue;
            }
            Map<String, Object> m = found(p.legs.get(0));
            m.put("TicketPrice", p.adultTicket);
            m.put("Discount", Double.parseDouble(tenths(p.adultTicket / p.fullPrice * 10)));
            m.put("SeatCount", String.valueOf(p.seats));
            m.put("PolicyId", p.id);
            m.put("VoyageType", p.voyageType);
            m.put("TimeSolt", timeSlot(s.dep));
            list.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("FlightList", list);
        return Res.ok(out, list.isEmpty() ? "没有搜索到相应航班" : "成功");
    }

    Res flightDetails(Req r) {
        Req seg = firstSegment(r);
        if (seg == null) {
            return Res.fail("请选择航班");
        }
        Sched s = scheds.get(seg.str("FlightNo"));
        LocalDate d = date(seg.str("DepartureDate"));
        if (s == null || d == null || !s.from.equals(seg.str("DepartureAirportCode")) || !s.to.equals(seg.str("ArrivalAirportCode"))
                || departed(s, d)) {
            return Res.fail("航班不存在");
        }
        List<Object> cabinList = new ArrayList<>();
        List<Cabin> open = openCabins(s, d, 1);
        int seats = 0;
        for (Cabin c : open) {
            Policy p = offer(r, new Leg(s, d, c.code, fare(s, d, c)));
            if (p == null) {
                continue;
            }
            seats += p.seats;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CabinCode", c.code);
            m.put("CabinLevel", c.level);
            m.put("CabinDescribe", c.describe);
            m.put("CabinPrice", money(p.adultTicket));
            m.put("TicketPrice", p.adultTicket);
            m.put("Discount", tenths(p.adultTicket / p.fullPrice * 10));
            m.put("PolicyId", p.id);
            m.put("SeatCount", String.valueOf(p.seats));
            m.put("IsChildren", c.children ? "1" : "0");
            m.put("AdvanceNum", "0");
            m.put("ReductionType", "3");
            m.put("ReductionPrice", "0");
            m.put("FirstTag", "");
            m.put("FirstTagContext", "");
            m.put("SecondTag", "");
            m.put("SecondTagContext", "");
            m.put("VoyageType", 1);
            cabinList.add(m);
        }
        if (cabinList.isEmpty()) {
            return Res.fail("航班已售完");
        }
        Leg l = new Leg(s, d, open.get(0).code, fare(s, d, open.get(0)));
        Map<String, Object> m = found(l);
        m.put("FlightDetailsNo", "FD." + s.flightNo + "." + d.format(D));
        m.put("DepartTerminal", airport(s.from).terminal);
        m.put("ArriveTerminal", airport(s.to).terminal);
        m.put("TicketPrice", l.price);
        m.put("Discount", (int) Math.round(l.price / s.fullPrice * 100));
        m.put("AirportFee", data.fees.airportFee);
        m.put("FuelFee", data.fees.fuelFee);
        m.put("Taxes", data.fees.airportFee + data.fees.fuelFee);
        m.put("SeatCount", seats);
        m.put("TimeSolt", Integer.parseInt(timeSlot(s.dep)));
        m.put("CabinList", cabinList);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("FlightDetails", m);
        return Res.ok(out, "成功");
    }

    Res policyDetails(Req r) {
        Req q = r.obj("QueryPolicy");
        Policy p = policy(q.str("PolicyId"));
        if (p == null) {
            return Res.fail("该政策不存在");
        }
        Leg first = p.legs.get(0);
        String no = q.str("FlightDetailsNo");
        if (!no.isEmpty() && !no.equals("FD." + first.sched.flightNo + "." + first.date.format(D))) {
            return Res.fail("航班信息已变更");
        }
        if (!q.str("CabinCode").isEmpty() && !q.str("CabinCode").equals(first.cabin)) {
            return Res.fail("舱位信息已变更");
        }
        String why = unbookable(p, 1, 0);
        return why == null ? Res.ok(needData(p), "成功") : Res.fail(why);
    }

    // ---- HotCity/* ----

    /** The bookable dates of a hot route. */
    private List<Policy> hotOptions(Hot h) {
        List<Policy> out = new ArrayList<>();
        LocalDate today = store.nowTime().toLocalDate();
        for (int day : h.days) {
            Policy p = hotPolicy(h, today.plusDays(day));
            if (p.seats > 0 && !departed(p.legs.get(0).sched, p.legs.get(0).date)) {
                out.add(p);
            }
        }
        return out;
    }

    private boolean sameCity(String code, String filter) {
        return filter.isEmpty() || code.equals(filter) || airport(code).city.equals(airport(filter).city);
    }

    Res hotCities(Req r) {
        Req q = r.obj("SearchHotCity");
        List<Object> list = new ArrayList<>();
        for (Hot h : data.hotRoutes) {
            if (!sameCity(h.from, q.str("DepartureAirportCode")) || !sameCity(h.to, q.str("ArrivalAirportCode"))) {
                continue;
            }
            List<Policy> options = hotOptions(h);
            if (options.isEmpty()) {
                continue;
            }
            int seats = 0;
            for (Policy p : options) {
                seats += p.seats;
            }
            Policy first = options.get(0), last = options.get(options.size() - 1);
            Airport from = airport(h.from), to = airport(h.to);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("BatchNo", h.batch);
            m.put("DepartureCity", from.city);
            m.put("ArrivalCity", to.city);
            m.put("DepartureCityName", from.city);
            m.put("ArrivalCityName", to.city);
            m.put("DepartureAirportCode", from.code);
            m.put("ArrivalAirportCode", to.code);
            m.put("VoyageType", h.voyageType);
            m.put("CabinCode", h.cabin);
            m.put("DepartureTime", first.legs.get(0).departure().format(S));
            m.put("ArrivalTime", last.legs.get(last.legs.size() - 1).arrival().format(S));
            m.put("Discount", tenths(h.discount));
            m.put("TicketPrice", first.adultTicket);
            m.put("TotalSeatCount", seats);
            m.put("CurrentSeatCount", seats);
            m.put("CityImageUrl", image(h.to));
            m.put("ProductType", h.productType);
            m.put("PolicySource", h.policySource);
            list.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("HotCityList", list);
        return Res.ok(out, "成功");
    }

    Res hotFlights(Req r) {
        for (Hot h : data.hotRoutes) {
            if (!h.batch.equals(r.str("BatchNo"))) {
                continue;
            }
            List<Object> list = new ArrayList<>();
            for (Policy p : hotOptions(h)) {
                List<Object> segs = new ArrayList<>();
                for (int i = 0; i < p.legs.size(); i++) {
                    Map<String, Object> s = segment(i, p.legs.get(i), S);
                    s.put("CabinPrice", money(p.legs.get(i).price));
                    s.put("AirportFee", money(data.fees.airportFee));
                    s.put("FuelFee", money(data.fees.fuelFee));
                    segs.add(s);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("PolicyId", p.id);
                m.put("VoyageType", p.voyageType);
                m.put("SeatCount", p.seats);
                m.put("Segement", segs);
                list.add(m);
            }
            if (list.isEmpty()) {
                return Res.fail("该特价已售完");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("HotFlightList", list);
            return Res.ok(out, "成功");
        }
        return Res.fail("该特价不存在");
    }
}
