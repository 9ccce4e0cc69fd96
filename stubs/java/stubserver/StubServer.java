// Stand-in for the app's backend (base/Site.java paths, base/newapp/UpdateConfig's version check): an HTTP
// server on 127.0.0.1 that answers every path a job of the app calls, from the in-memory Store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class StubServer {

    private final HttpServer server;
    private final Store store;
    private final Map<String, Function<Req, Res>> routes = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(HttpServer server) {
        this.server = server;
        this.store = new Store("http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        Store s = store;
        Flights f = store.flights();
        route("Basic/SendCode", s::sendCode);
        route("User/CheckPhoneExist", s::checkPhone);
        route("User/PhoneRegister", s::register);
        route("User/Login", s::login);
        route("User/PhoneLogin", s::phoneLogin);
        route("User/OpinionCode", s::opinionCode);
        route("User/ModifyPwdByPhone", s::modifyPwdByPhone);
        route("User/ModifyPwdByOldPwd", s::modifyPwdByOldPwd);
        route("User/ModifyPhone", s::modifyPhone);
        route("User/ModifyPhoneCode", s::modifyPhoneCode);
        route("User/ModifyUserNameByPhone", s::modifyName);
        route("User/ModifyEmailByPhone", s::modifyEmail);
        route("User/SelectUsedTraveller", s::selectTravellers);
        route("User/InsertUsedTraveller", r -> s.saveTraveller(r, true));
        route("User/UpdateUsedTraveller", r -> s.saveTraveller(r, false));
        route("User/DeleteUsedTraveller", s::deleteTraveller);
        route("User/SelectAddress", s::selectAddresses);
        route("User/InsertAddress", r -> s.saveAddress(r, true));
        route("User/UpdateAddress", r -> s.saveAddress(r, false));
        route("User/DeleteAddress", s::deleteAddress);
        route("User/SelectUsedContacs", s::selectContacts);
        route("User/InsertUsedContacs", r -> s.saveContact(r, true));
        route("User/UpdateUsedContacs", r -> s.saveContact(r, false));
        route("User/DeleteUsedContacs", s::deleteContact);
        route("Policy/PriceRange", f::priceRange);
        route("Policy/MinPrice", f::minPrice);
        route("Policy/SearchDemand", f::searchDemand);
        route("Policy/SearchFlightList", f::searchFlights);
        route("Policy/FlightDetails", f::flightDetails);
        route("Policy/PolicyDetails", f::policyDetails);
        route("HotCity/SearchHotCityList", f::hotCities);
        route("HotCity/SearchHotFlightList", f::hotFlights);
        route("Order/CreatrDemand", s::createDemand);
        route("Order/UpdteDemendDetails", s::cancelDemand);
        route("Order/CreatrOrder", s::createOrder);
        route("Order/AddPsger", s::addPassengers);
        route("Order/OrderList", s::orderList);
        route("Order/SelectOrderDetails", s::orderDetails);
        route("Order/CancelOrder", s::cancelOrder);
        route("Order/DeleteOrder", s::deleteOrder);
        route("Order/NoticeList", s::noticeSummary);
        route("Order/OrderNotice", s::noticeList);
        route("Order/ReadOrderNotice", s::readNotice);
        route("Order/DeleteOrderNotice", s::deleteNotice);
        route("Money/AppAlipayEncrypt", s::paySign);
        route("Basic/Version", s::version);
        server.createContext("/api/", this::handle);
    }

    private void route(String path, Function<Req, Res> handler) {
        routes.put("/api/" + path, handler);
    }

    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer stub = new StubServer(http);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        StubServer stub = start(Integer.parseInt(System.getProperty("stub.port", "8009")));
        System.out.println("stand-in server: http://127.0.0.1:" + stub.port() + "/api/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // okhttp trims the blank that ends Site.ORDER_LIST; a kept one arrives as %20 (decoded here)
            String path = ex.getRequestURI().getPath().trim();
            byte[] file;
            synchronized (store) {
                file = store.file(path);
            }
            if (file != null) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", file);
                return;
            }
            Function<Req, Res> handler = routes.get(path);
            if (handler == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = Req.of(ex);
            Res res;
            synchronized (store) {
                res = handler.apply(req);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("Result", res.ok);
            body.put("Data", res.data);
            body.put("Message", res.msg);
            body.put("RequestID", req.str("RequestID"));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer of an endpoint: the envelope's Result, Data and Message. */
    static final class Res {
        final boolean ok;
        final Object data;
        final String msg;

        private Res(boolean ok, Object data, String msg) {
            this.ok = ok;
            this.data = data;
            this.msg = msg;
        }

        static Res ok(Object data, String msg) {
            return new Res(true, data, msg);
        }

        static Res fail(String msg) {
            return new Res(false, null, msg);
        }
    }

    /** Request fields from the query, a form body or a JSON body, looked up without regard to case. */
    static final class Req {
        final JsonObject json;

        Req(JsonObject json) {
            this.json = json;
        }

        static Req of(HttpExchange ex) throws IOException {
            JsonObject o = new JsonObject();
            form(ex.getRequestURI().getRawQuery(), o);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") || body.startsWith("{")) {
                if (!body.isEmpty()) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                        o.add(e.getKey(), e.getValue());
                    }
                }
            } else {
                form(body, o);
            }
            return new Req(o);
        }

        private static void form(String raw, JsonObject o) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                o.addProperty(k, v);
            }
        }

        JsonElement get(String key) {
            JsonElement v = json.get(key);
            if (v == null) {
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(key)) {
                        return e.getValue().isJsonNull() ? null : e.getValue();
                    }
                }
            }
            return v == null || v.isJsonNull() ? null : v;
        }

        /** The field as text ("" when absent); numbers as written (1, not 1.0). */
        String str(String key) {
            JsonElement v = get(key);
            if (v == null) {
                return "";
            }
            if (v.isJsonPrimitive()) {
                JsonPrimitive p = v.getAsJsonPrimitive();
                if (p.isNumber()) {
                    double d = p.getAsDouble();
                    return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : p.getAsString();
                }
                return p.getAsString().trim();
            }
            return v.toString();
        }

        int num(String key, int dflt) {
            try {
                return (int) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        double dbl(String key, double dflt) {
            try {
                return Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** true for true, "true" and 1. */
        boolean bool(String key) {
            String s = str(key);
            return s.equalsIgnoreCase("true") || s.equals("1");
        }

        /** The field, parsed when it is JSON sent as text (null when it does not parse). */
        private JsonElement nested(String key) {
            JsonElement v = get(key);
            if (v != null && v.isJsonPrimitive()) {
                try {
                    v = JsonParser.parseString(v.getAsString());
                } catch (RuntimeException e) {
                    v = null;
                }
            }
            return v;
        }

        /** A nested object; an empty one when absent. */
        Req obj(String key) {
            JsonElement v = nested(key);
            return new Req(v != null && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject());
        }

        /** A nested array of objects; empty when absent. */
        List<Req> list(String key) {
            JsonElement v = nested(key);
            List<Req> out = new ArrayList<>();
            if (v != null && v.isJsonArray()) {
                for (JsonElement e : (JsonArray) v) {
                    if (e.isJsonObject()) {
                        out.add(new Req(e.getAsJsonObject()));
                    }
                }
            }
            return out;
        }

        boolean has(String key) {
            return get(key) != null;
        }
    }
}
