// Stand-in for the app's backend (the site API of DrupalService and the timetable API of BusPayService on one base URL); a local test server, not the real service.
package org.norvitia.buspay.stub;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps accounts, sessions, saved passengers and orders in memory and computes every answer from
 * that state and the data files in stubs/server/data (system property buspay.stub.data). Listens
 * on 127.0.0.1, port from the system property buspay.stub.port (default 8765). One-time codes are
 * printed on the console instead of being sent by SMS. The payment page never pays.
 */
public class StubServer {

    /**
     * Drupal names its session cookie SESS followed by a hash of the site's cookie domain. This
     * stub always uses the fixed name SESSstub, so only a cookie with exactly that name finds a
     * session here.
     */
    public static final String COOKIE = "SESSstub";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static StubServer running;

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Data data;
    private final ZoneId zone;
    private final JsonObject pages;
    private int seq = 1;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<Integer, Passenger> passengers = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Batch> batches = new LinkedHashMap<>();
    private final Map<Integer, Ticket> tickets = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in server on http://127.0.0.1:" + start() + "/");
    }

    /**
     * Starts a fresh server on the port from buspay.stub.port (default 8765); returns the port.
     */
    public static int start() throws IOException {
        return start(Integer.parseInt(System.getProperty("buspay.stub.port", "8765")));
    }

    /**
     * Starts a fresh server with empty state; port 0 takes any free port. Returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        running = new StubServer(port);
        return running.server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /**
     * The last one-time code issued for a login, as the console shows it (null when none).
     */
    public static synchronized String lastCode(String login) {
        synchronized (running) {
            String[] code = running.codes.get(login);
            return code == null ? null : code[1];
        }
    }

    private StubServer(int port) throws IOException {
        String dir = System.getProperty("buspay.stub.data", "stubs/server/data");
        data = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(read(dir + "/timetable.json"), Data.class);
        pages = JsonParser.parseString(read(dir + "/static.json")).getAsJsonObject();
        zone = ZoneId.of(data.timezone);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            synchronized (this) {
                expire();
                reply = route(req);
            }
        } catch (NumberFormatException | IllegalStateException | ClassCastException | JsonParseException | DateTimeException e) {
            reply = fail(400, "Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(500, "Server error");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        for (String cookie : reply.cookies) ex.getResponseHeaders().add("Set-Cookie", cookie);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Req r) {
        if (r.is("GET", "rest/session/token")) return token(r);
        if (r.is("POST", "user/login")) return login(r);
        if (r.is("GET", "api/UserLogout")) return logout(r);
        if (r.is("POST", "api/UniversalRestorePassword")) return oneTimeCode(r, false);
        if (r.is("POST", "api/AutoRegistration")) return oneTimeCode(r, true);
        if (r.is("GET", "static/*")) return page(r.args[0]);
        if (r.is("GET", "api/dispatch")) return json(200, map("result", stations(null)));
        if (r.is("GET", "api/arrival/*")) return json(200, map("result", stations(r.num(0))));
        if (r.is("GET", "api/constants")) return json(200, map("constant",
                map("countries", data.countries, "document_types", data.documentTypes)));
        if (r.is("GET", "api/searchRaces")) return searchRaces(r);
        if (r.is("GET", "api/findraces/*/*/*")) return json(200, map("result",
                races(data.group(r.num(0), true), data.group(r.num(1), false), day(Long.parseLong(r.args[2])))));
        if (r.is("GET", "api/getfreeplaces/*/*/*") || r.is("GET", "api/getraceextrainfo/*/*/*")) return race(r);
        if (r.is("GET", "api/getinsurancecost")) {
            List<Object> costs = new ArrayList<>();
            for (String price : r.queryAll("types[]")) costs.add(insurance(Double.parseDouble(price)));
            return json(200, map("success", true, "result", costs));
        }
        if (r.is("GET", "payment/complete")) return paymentPage(r.query("orderId"), true);
        if (r.is("GET", "payment/*")) return paymentPage(r.args[0], false);
        if (r.is("GET", "pdf/*")) return pdf(r);
        if (r.segs.length > 0 && r.segs[0].matches("user|api|entity|admin")) {
            Session session = session(r);
            if (session == null || session.uid == 0) return fail(403, "Login required");
            if (!r.method.equals("GET") && !session.token.equals(r.ex.getRequestHeaders().getFirst("X-CSRF-Token"))) {
                return fail(403, "X-CSRF-Token request header is missing or invalid");
            }
            User user = users.get(session.uid);
            if (r.is("GET", "user/*")) return profile(user, r.num(0), null);
            if (r.is("PATCH", "user/*")) return profile(user, r.num(0), r.body());
            if (r.is("GET", "api/MyPassengers")) {
                List<Object> list = new ArrayList<>();
                for (Passenger p : passengers.values()) {
                    if (p.uid == user.uid && list.size() < r.limit("per_page")) list.add(p.json());
                }
                return json(200, map("passenger_list", list));
            }
            if (r.is("POST", "api/passengerCreate")) return savePassenger(user, null, r.body());
            if (r.is("PATCH", "api/passengerCreate/*")) return savePassenger(user, r.num(0), r.body());
            if (r.is("DELETE", "entity/passenger/*")) {
                Passenger p = passengers.get(r.num(0));
                if (p == null || p.uid != user.uid) return fail(404, "No such passenger");
                passengers.remove(p.id);
                return new Reply(204, "application/json", new byte[0]);
            }
            if (r.is("POST", "api/orderReserve")) return reserve(user, r);
            if (r.is("GET", "api/myOrders")) {
                List<Object> list = new ArrayList<>();
                List<Order> all = new ArrayList<>(orders.values());
                for (int i = all.size() - 1; i >= 0 && list.size() < r.limit("items_per_page"); i--) {
                    if (all.get(i).uid == user.uid) list.add(orderJson(all.get(i), r.base()));
                }
                return json(200, map("order_info", list));
            }
            if (r.is("GET", "admin/orders/av45order/*")) {
                Order order = orders.get(r.num(0));
                if (order == null || order.uid != user.uid) return fail(404, "No such order");
                return json(200, orderJson(order, r.base()));
            }
            if (r.is("GET", "admin/batch/av45batch/*")) {
                Batch batch = batches.get(r.num(0));
                if (batch == null || batch.order.uid != user.uid) return fail(404, "No such batch");
                return json(200, batchJson(batch, r.base()));
            }
            if (r.is("PATCH", "api/cancelOrder/*")) return cancel(user, r.num(0));
            if (r.is("POST", "api/ticketReturn/*")) return ticketReturn(user, r, false);
            if (r.is("POST", "api/insuranceReturn/*")) return ticketReturn(user, r, true);
        }
        return fail(404, "Not found: " + r.method + " /" + String.join("/", r.segs));
    }

    // ---- accounts and sessions ----

    private Session session(Req r) {
        String header = r.ex.getRequestHeaders().getFirst("Cookie");
        for (String part : header == null ? new String[0] : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(COOKIE)) return sessions.get(kv[1]);
        }
        return null;
    }

    private Session newSession(int uid, Reply reply) {
        Session session = new Session();
        session.id = hex(16);
        session.token = hex(20);
        session.uid = uid;
        sessions.put(session.id, session);
        reply.cookies.add(COOKIE + "=" + session.id + "; Path=/; HttpOnly");
        return session;
    }

    private Reply token(Req r) {
        Session session = session(r);
        Reply reply = new Reply(200, "text/plain; charset=utf-8", null);
        if (session == null) session = newSession(0, reply);
        reply.body = session.token.getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    private User findUser(String login) {
        for (User user : users.values()) {
            if (!login.isEmpty() && (login.equalsIgnoreCase(user.name) || login.equalsIgnoreCase(user.mail) || login.equals(user.phone))) {
                return user;
            }
        }
        return null;
    }

    private Reply login(Req r) {
        JsonObject body = r.body();
        User user = findUser(str(body, "name"));
        // Drupal's JSON login counts failed attempts and blocks further tries after too many. This
        // stub never counts or limits attempts and only compares the password as plain text.
        if (user == null || !user.pass.equals(str(body, "pass"))) return fail(400, "Неверный логин или пароль");
        Reply reply = new Reply(200, "application/json; charset=utf-8", null);
        Session session = newSession(user.uid, reply);
        reply.body = bytes(map("current_user", map("uid", user.uid, "name", user.name, "roles", list("authenticated")),
                "csrf_token", session.token, "logout_token", hex(8)));
        return reply;
    }

    private Reply logout(Req r) {
        Session session = session(r);
        if (session != null) sessions.remove(session.id);
        Reply reply = json(200, map("success", true, "errors", list()));
        reply.cookies.add(COOKIE + "=deleted; Path=/; Max-Age=0");
        return reply;
    }

    /**
     * First call (no code): issues a code for the login. Second call: a matching code becomes the
     * password (restore) or creates the account with it (registration).
     */
    private Reply oneTimeCode(Req r, boolean register) {
        JsonObject body = r.body();
        String login = str(body, "login").trim();
        String code = str(body, "code");
        String purpose = register ? "register" : "restore";
        User user = findUser(login);
        if (str(body, "key_64_character").isEmpty()) return refused("403", "No key");
        if (login.isEmpty()) return refused("400", "No login");
        if (!register && user == null) return refused("406", "Пользователь не найден");
        if (register && user != null) return refused("409", "Пользователь уже зарегистрирован");
        if (code.isEmpty()) {
            String issued = String.valueOf(1000 + random.nextInt(9000));
            codes.put(login, new String[]{purpose, issued});
            System.out.println("[stub] one-time code for " + login + ": " + issued);
            return json(200, map("success", true, "errors", list()));
        }
        String[] expected = codes.get(login);
        if (expected == null || !expected[0].equals(purpose) || !expected[1].equals(code)) {
            return refused("400", "Неверный код подтверждения");
        }
        codes.remove(login);
        if (register) {
            user = new User();
            user.uid = seq++;
            user.uuid = UUID.randomUUID().toString();
            user.name = login;
            user.mail = login.contains("@") ? login : "";
            user.phone = login.contains("@") ? "" : login;
            users.put(user.uid, user);
        }
        user.pass = code;
        return json(200, map("success", true, "errors", list()));
    }

    private Reply profile(User user, int uid, JsonObject body) {
        if (uid != user.uid) return fail(403, "Not your profile");
        if (body != null) {
            String mail = str(body, "mail").trim();
            String phone = str(body, "field_phone").replaceAll("[^0-9]", "");
            for (User other : users.values()) {
                if (other == user) continue;
                if (!mail.isEmpty() && mail.equalsIgnoreCase(other.mail)) return invalid(422, "mail", "E-mail taken");
                if (!phone.isEmpty() && phone.equals(other.phone)) return invalid(422, "field_phone", "Phone taken");
            }
            user.mail = mail;
            user.phone = phone;
            JsonObject pass = body.has("pass") && body.get("pass").isJsonObject() ? body.getAsJsonObject("pass") : null;
            if (!str(pass, "value").isEmpty()) user.pass = str(pass, "value");
        }
        return json(200, map("uid", user.uid, "uuid", user.uuid, "name", user.name, "mail", user.mail, "field_phone", user.phone));
    }

    private Reply savePassenger(User user, Integer id, JsonObject body) {
        Passenger p = id == null ? new Passenger() : passengers.get(id);
        if (p == null || id != null && p.uid != user.uid) return fail(404, "No such passenger");
        JsonObject type = data.documentType((int) num(body, "document_type"));
        if (str(body, "last_name").trim().isEmpty()) return invalid(200, "last_name", "Укажите фамилию");
        if (str(body, "first_name").trim().isEmpty()) return invalid(200, "first_name", "Укажите имя");
        if (num(body, "gender") != 1 && num(body, "gender") != 2) return invalid(200, "gender", "Укажите пол");
        if (!body.has("birth_date") || num(body, "birth_date") > now()) return invalid(200, "birth_date", "Неверная дата рождения");
        if (!data.countryNames().contains(str(body, "citizenship"))) return invalid(200, "citizenship", "Неизвестное гражданство");
        if (type == null) return invalid(200, "document_type", "Неизвестный тип документа");
        if (!fits(str(body, "document_series"), type, "series")) return invalid(200, "document_series", "Неверная серия документа");
        if (str(body, "document_num").isEmpty() || !fits(str(body, "document_num"), type, "number")) {
            return invalid(200, "document_num", "Неверный номер документа");
        }
        if (id == null) {
            p.id = seq++;
            p.uid = user.uid;
            passengers.put(p.id, p);
        }
        p.fields = new JsonObject();
        for (String key : new String[]{"first_name", "middle_name", "last_name", "citizenship", "document_series", "document_num"}) {
            p.fields.addProperty(key, str(body, key).trim());
        }
        for (String key : new String[]{"gender", "birth_date", "document_type"}) p.fields.addProperty(key, num(body, key));
        return json(200, map("success", true, "result", map("id", p.id)));
    }

    /**
     * A document field made only of digits must have the type's exact length.
     */
    private static boolean fits(String value, JsonObject type, String field) {
        int length = type.get(field + "_regex_max_length").getAsInt();
        if (!type.get(field + "_only_numbers").getAsBoolean()) return value.length() <= length;
        return value.matches("[0-9]*") && value.length() == length;
    }

    // ---- timetable ----

    /**
     * With no sid: the groups races leave from; else the groups reachable from the group sid.
     */
    private List<Object> stations(Integer sid) {
        Group from = sid == null ? null : data.group(sid, true);
        List<Object> list = new ArrayList<>();
        for (Group g : data.groups) {
            for (Route route : data.routes) {
                if (sid == null ? route.stopIn(g, 0, route.stops.size() - 1) >= 0 : from != null && g != from && route.segment(from, g) != null) {
                    list.add(g.json());
                    break;
                }
            }
        }
        return list;
    }

    private LocalDate day(long unixSeconds) {
        return Instant.ofEpochSecond(unixSeconds).atZone(zone).toLocalDate();
    }

    /**
     * Races of the schedule from one group to another on a day within the sale window, not yet
     * departed, with their free seats.
     */
    private List<Object> races(Group from, Group to, LocalDate day) {
        List<Object> list = new ArrayList<>();
        LocalDate today = LocalDate.now(zone);
        if (from == null || to == null || day.isBefore(today) || day.isAfter(today.plusDays(data.daysAhead))) return list;
        for (Route route : data.routes) {
            int[] seg = route.segment(from, to);
            if (seg == null || !route.days.contains(day.getDayOfWeek().getValue())) continue;
            for (String time : route.times) {
                Run run = new Run(route, day, time);
                if (!run.left(seg[0])) list.add(raceJson(run, seg[0], seg[1]));
            }
        }
        return list;
    }

    private Map<String, Object> raceJson(Run run, int from, int to) {
        Station d = data.station(run.route.stops.get(from).station);
        Station a = data.station(run.route.stops.get(to).station);
        return map("id", run.id, "dispatch_station_id", d.id, "arrival_station_id", a.id, "connection_id", run.route.id,
                "dispatch_station", d.name, "arrival_station", a.name,
                "dispatch_date", run.at(from).format(DATE_TIME), "arrival_date", run.at(to).format(DATE_TIME),
                "free_place_count", freeSeats(run).size(), "company", run.route.carrier,
                "ticket_cost", run.route.price(from, to, 1.0), "type_name", run.route.type,
                "ticket_types", ticketTypes(run, from, to));
    }

    private List<Object> ticketTypes(Run run, int from, int to) {
        List<Object> list = new ArrayList<>();
        for (TicketType t : data.ticketTypes) {
            list.add(map("code", t.code, "name", t.name, "price", run.route.price(from, to, t.factor), "ticket_class", t.ticketClass));
        }
        return list;
    }

    private Reply searchRaces(Req r) {
        Group from = data.group(Integer.parseInt(r.query("dispatch_group")), true);
        Group to = data.group(Integer.parseInt(r.query("arrival_group")), false);
        long back = Long.parseLong(r.query("return_date"));
        return json(200, map("result", map("dispatch", races(from, to, day(Long.parseLong(r.query("date")))),
                "returned", back > 0 ? races(to, from, day(back)) : list())));
    }

    /**
     * The race of a race id ("route-yyyyMMdd-HHmm") when the schedule has it, else null.
     */
    private Run run(String raceId) {
        String[] parts = raceId.split("-");
        for (Route route : data.routes) {
            if (parts.length != 3 || parts[2].length() != 4 || !String.valueOf(route.id).equals(parts[0])) continue;
            LocalDate date = LocalDate.parse(parts[1], DAY);
            String time = parts[2].substring(0, 2) + ":" + parts[2].substring(2);
            if (route.times.contains(time) && route.days.contains(date.getDayOfWeek().getValue())) return new Run(route, date, time);
        }
        return null;
    }

    /**
     * The stop indexes of a race between two stations, or null when the race does not run there.
     */
    private int[] stops(Run run, int dispatchId, int arrivalId) {
        int from = run == null ? -1 : run.route.stopOf(dispatchId);
        int to = run == null ? -1 : run.route.stopOf(arrivalId);
        return from >= 0 && to > from ? new int[]{from, to} : null;
    }

    private Set<String> takenSeats(String raceId) {
        Set<String> taken = new HashSet<>();
        for (Ticket t : tickets.values()) {
            if (t.batch.run.id.equals(raceId) && (t.status == 1 || t.status == 2) && !t.place.isEmpty()) taken.add(t.place);
        }
        return taken;
    }

    private List<String> freeSeats(Run run) {
        Set<String> taken = takenSeats(run.id);
        List<String> free = new ArrayList<>();
        for (int seat = 1; seat <= run.route.seats; seat++) {
            if (!taken.contains(String.valueOf(seat))) free.add(String.valueOf(seat));
        }
        return free;
    }

    /**
     * getfreeplaces (none once the race has left) or getraceextrainfo of one race.
     */
    private Reply race(Req r) {
        Run run = run(r.args[2]);
        int[] seg = stops(run, r.num(0), r.num(1));
        if (seg == null) return fail(404, "No such race");
        if (r.segs[1].equals("getraceextrainfo")) {
            return json(200, map("result", map("ticket_types", ticketTypes(run, seg[0], seg[1]), "race_stations", list())));
        }
        List<Object> list = new ArrayList<>();
        for (String seat : run.left(seg[0]) ? new ArrayList<String>() : freeSeats(run)) list.add(map("id", seat, "name", seat));
        return json(200, map("result", list));
    }

    private double insurance(double price) {
        return Math.round(Math.max(data.insurance.min, price * data.insurance.rate) * 100) / 100.0;
    }

    // ---- orders ----

    private Reply reserve(User user, Req r) {
        JsonArray list = r.body().getAsJsonArray("batches");
        if (list == null || list.size() == 0) return invalid(400, "batches", "No batches");
        Order order = new Order();
        Map<String, Set<String>> taken = new HashMap<>();
        List<Ticket> made = new ArrayList<>();
        for (JsonElement element : list) {
            JsonObject entity = element.getAsJsonObject().getAsJsonObject("entity");
            Run run = run(str(entity, "race_id"));
            int[] seg = stops(run, (int) num(entity, "dispatch_id"), (int) num(entity, "arrival_id"));
            if (seg == null) return invalid(400, "race_id", "No such race");
            if (run.left(seg[0])) return invalid(400, "race_id", "Race has left");
            JsonArray items = entity.getAsJsonArray("tickets");
            if (items == null || items.size() == 0) return invalid(400, "tickets", "No tickets");
            if (!taken.containsKey(run.id)) taken.put(run.id, takenSeats(run.id));
            Batch batch = new Batch();
            batch.order = order;
            batch.run = run;
            batch.from = seg[0];
            batch.to = seg[1];
            for (JsonElement item : items) {
                JsonObject t = item.getAsJsonObject().getAsJsonObject("entity");
                Passenger p = passengers.get((int) num(t, "passenger_id"));
                TicketType type = data.ticketType(str(t, "type"));
                String place = str(t, "place_id");
                if (p == null || p.uid != user.uid) return invalid(400, "passenger_id", "No such passenger");
                if (type == null) return invalid(400, "type", "No such ticket type");
                boolean seated = type.ticketClass.equals("p");
                if (seated && (!freeSeats(run).contains(place) || !taken.get(run.id).add(place))) {
                    return invalid(400, "place_id", "Seat " + place + " not free");
                }
                Ticket ticket = new Ticket();
                ticket.batch = batch;
                ticket.uuid = UUID.randomUUID().toString();
                ticket.status = 1;
                ticket.created = now();
                ticket.changed = now();
                ticket.passengerId = p.id;
                ticket.passenger = p.snapshot(data);
                ticket.type = type;
                ticket.place = seated ? place : "";
                double price = run.route.price(seg[0], seg[1], type.factor);
                ticket.cost = (int) Math.round(price * 100);
                if (seated && num(t, "insurance") == 1) {
                    ticket.insuranceStatus = 1;
                    ticket.insuranceCost = insurance(price);
                }
                batch.tickets.add(ticket);
                made.add(ticket);
            }
            order.batches.add(batch);
        }
        order.id = seq++;
        order.uid = user.uid;
        order.created = now();
        orders.put(order.id, order);
        for (Batch batch : order.batches) {
            batch.id = seq++;
            batch.state = 1;
            batches.put(batch.id, batch);
        }
        for (Ticket ticket : made) {
            ticket.id = seq++;
            tickets.put(ticket.id, ticket);
        }
        return json(200, map("result", map("id", order.id, "payment_form_url", r.base() + "payment/" + order.id)));
    }

    /**
     * Sets a batch and its tickets to a state: 2 paid, 4 cancelled, 7 timed out.
     */
    void setState(Batch batch, int state) {
        batch.state = state;
        for (Ticket t : batch.tickets) {
            t.status = state;
            t.changed = now();
            if (state == 2 && t.insuranceStatus == 1) t.insuranceStatus = 2;
        }
    }

    /**
     * Reservations left unpaid past reserve_minutes time out and free their seats.
     */
    void expire() {
        for (Batch batch : batches.values()) {
            if (batch.state == 1 && batch.order.created < now() - data.reserveMinutes * 60L) setState(batch, 7);
        }
    }

    private Map<String, Object> orderJson(Order order, String base) {
        List<Object> list = new ArrayList<>();
        for (Batch batch : order.batches) list.add(batchJson(batch, base));
        return map("id", order.id, "state", order.state(), "created", order.created,
                "payment_form_url", order.state() == 1 ? base + "payment/" + order.id : "", "batches", list);
    }

    private Map<String, Object> batchJson(Batch batch, String base) {
        List<Object> list = new ArrayList<>();
        for (Ticket t : batch.tickets) {
            list.add(map("id", t.id, "uuid", t.uuid, "langcode", "ru", "status", t.status, "created", t.created,
                    "changed", t.changed, "returnStamp", t.returnStamp, "passenger_id", t.passengerId, "type", t.type.code,
                    "place_id", t.place, "ext_id", "AA" + t.id, "cost", t.cost, "returnAmount", t.returnAmount,
                    "insurance", t.insuranceStatus > 0 ? 900000 + t.id : 0, "data", GSON.toJson(ticketInfo(t, base))));
        }
        return map("id", batch.id, "state", batch.state, "tickets", list);
    }

    private Map<String, Object> ticketInfo(Ticket t, String base) {
        Batch batch = t.batch;
        Route route = batch.run.route;
        Station d = data.station(route.stops.get(batch.from).station);
        Station a = data.station(route.stops.get(batch.to).station);
        String price = money(t.cost / 100.0);
        return map("ticketId", String.valueOf(t.id), "raceId", batch.run.id, "raceNum", route.num, "raceName", route.name,
                "carrier", route.carrier, "carrierInn", route.inn, "busInfo", route.bus, "platform", "1",
                "dispatchStation", d.name, "dispatchAddress", d.address, "dispatchDate", batch.run.at(batch.from).format(DATE_TIME),
                "dispatchTimezone", data.timezone, "arrivalStation", a.name, "arrivalAddress", a.address,
                "arrivalDate", batch.run.at(batch.to).format(DATE_TIME), "seat", t.place,
                "seatType", t.place.isEmpty() ? "без места" : "сидячее", "ticketType", t.type.name,
                "ticketClass", t.type.ticketClass, "price", price, "tariff", price, "chargeTariff", "0.00", "extCharges", "0.00",
                "repayment", t.returnAmount == null ? "" : money(t.returnAmount / 100.0), "status", String.valueOf(t.status),
                "ticketSeries", "АА", "ticketNum", String.format(Locale.US, "%06d", t.id),
                "barcode", String.format(Locale.US, "%012d", t.id * 7919L), "passenger", t.passenger,
                "insurance_status", String.valueOf(t.insuranceStatus), "insurance_cost", money(t.insuranceCost),
                "insurance_series", "СТ", "insurance_link", t.insuranceStatus > 0 ? base + "pdf/" + t.id + "?id=" + t.uuid + "&insurance=1" : "");
    }

    /**
     * The id names a batch of the user, or else an order of the user (the app sends the order
     * id); its batches awaiting payment are cancelled.
     */
    private Reply cancel(User user, int id) {
        Order order = batches.containsKey(id) ? batches.get(id).order : orders.get(id);
        if (order == null || order.uid != user.uid) return fail(404, "No such order");
        int cancelled = 0;
        for (Batch batch : batches.containsKey(id) ? Arrays.asList(batches.get(id)) : order.batches) {
            if (batch.state == 1) {
                setState(batch, 4);
                cancelled++;
            }
        }
        if (cancelled == 0) return fail(409, "Nothing awaits payment");
        return json(200, map("success", true, "errors", list()));
    }

    /**
     * Returns a paid ticket (95% of its cost until 2 hours before departure, 85% later), or the
     * insurance of a paid ticket, while the race has not left.
     */
    private Reply ticketReturn(User user, Req r, boolean insurance) {
        JsonObject body = r.body();
        for (String field : new String[]{"fio", "phone", "address"}) {
            if (str(body, field).trim().isEmpty()) return invalid(400, field, "Fill in all fields");
        }
        Ticket t = tickets.get(r.num(0));
        if (t == null || t.batch.order.uid != user.uid) return fail(404, "No such ticket");
        if (t.batch.run.left(t.batch.from)) return fail(409, "Race has left");
        if (insurance) {
            if (t.insuranceStatus != 2) return fail(409, "Insurance not paid or returned");
            t.insuranceStatus = 3;
        } else {
            if (t.status != 2) return fail(409, "Ticket not paid");
            boolean early = t.batch.run.at(t.batch.from).isAfter(ZonedDateTime.now(zone).plusHours(2));
            t.status = 5;
            t.returnAmount = (int) Math.round(t.cost * (early ? 0.95 : 0.85));
            t.returnStamp = now();
            boolean all = true;
            for (Ticket other : t.batch.tickets) all &= other.status == 5;
            if (all) t.batch.state = 5;
        }
        t.changed = now();
        return json(200, map("success", true, "errors", list(), "result", list(t.id)));
    }

    // ---- pages: static, payment, PDF ----

    private Reply page(String slug) {
        if (!pages.has(slug) || !pages.get(slug).isJsonObject()) return fail(404, "No such page");
        JsonObject page = pages.getAsJsonObject(slug);
        return json(200, map("title", str(page, "title"), "body", map("value", str(page, "body"), "format", "basic_html")));
    }

    private Reply paymentPage(String orderId, boolean complete) {
        Order order = orderId != null && orderId.matches("[0-9]{1,9}") ? orders.get(Integer.parseInt(orderId)) : null;
        if (order == null) return html(404, "No such order");
        double sum = 0;
        for (Batch batch : order.batches) {
            for (Ticket t : batch.tickets) sum += t.cost / 100.0 + (t.insuranceStatus > 0 ? t.insuranceCost : 0);
        }
        String state = order.state() == 2 ? "оплачен" : order.state() == 1 ? "не оплачен" : "не подлежит оплате";
        return html(200, "Заказ №" + order.id + (complete ? "" : " на сумму " + money(sum) + " ₽") + " " + state
                + (complete ? "." : ". Это страница стенда: оплата здесь не проводится."));
    }

    private static Reply html(int code, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Оплата</title></head><body><p>" + text + "</p></body></html>";
        return new Reply(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * pdf/{ticketId}?id={uuid}: the ticket (paid or returned) or, with insurance=1, its policy.
     */
    private Reply pdf(Req r) {
        Ticket t = tickets.get(r.num(0));
        if (t == null || !t.uuid.equals(r.query("id"))) return html(404, "No such ticket");
        Map<String, Object> info = ticketInfo(t, "");
        List<String> lines = new ArrayList<>();
        if ("1".equals(r.query("insurance"))) {
            if (t.insuranceStatus < 2) return html(403, "Policy not paid");
            lines.add("Insurance policy CT " + (900000 + t.id) + (t.insuranceStatus == 3 ? " (returned)" : ""));
            lines.add("Cost: " + money(t.insuranceCost) + " RUB");
        } else {
            if (t.status != 2 && t.status != 5) return html(403, "Ticket not paid");
            lines.add("Ticket AA " + info.get("ticketNum") + (t.status == 5 ? " (returned)" : ""));
            lines.add("Cost: " + info.get("price") + " RUB, seat: " + (t.place.isEmpty() ? "-" : t.place));
        }
        lines.add("Order " + t.batch.order.id + ", race " + info.get("raceNum") + ", passenger " + t.passengerId);
        lines.add("Departure " + info.get("dispatchDate") + ", arrival " + info.get("arrivalDate"));
        lines.add("Stand-in document, not valid for travel.");
        return new Reply(200, "application/pdf", pdf(lines));
    }

    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + (text.length() + 3) + " >>\nstream\n" + text + " ET\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- helpers ----

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsLong() : 0;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static byte[] bytes(Object body) {
        return GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    private static Reply json(int code, Object body) {
        return new Reply(code, "application/json; charset=utf-8", bytes(body));
    }

    private static Reply errors(int code, String id, String message, String path) {
        return json(code, map("success", false, "message", message, "errors",
                list(map("id", id, "code", id, "message", message, "parameters", map("paths", list(path))))));
    }

    private static Reply fail(int code, String message) {
        return errors(code, String.valueOf(code), message, "");
    }

    /**
     * A rejected field; passenger forms get it with status 200, as their callers read it there.
     */
    private static Reply invalid(int code, String path, String message) {
        return errors(code, "422", message, path);
    }

    private static Reply refused(String id, String message) {
        return errors(200, id, message, "login");
    }

    private static class Reply {
        final int code;
        final String type;
        byte[] body;
        final List<String> cookies = new ArrayList<>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static class Req {
        final HttpExchange ex;
        final String method;
        final String[] segs;
        final Map<String, List<String>> query = new HashMap<>();
        final byte[] raw;
        String[] args;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            segs = path.isEmpty() ? new String[0] : path.split("/");
            String q = ex.getRequestURI().getRawQuery();
            for (String pair : q == null ? new String[0] : q.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], "UTF-8");
                if (!query.containsKey(key)) query.put(key, new ArrayList<>());
                query.get(key).add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            raw = out.toByteArray();
        }

        boolean is(String m, String pattern) {
            String[] ps = pattern.split("/");
            if (!m.equals(method) || ps.length != segs.length) return false;
            List<String> got = new ArrayList<>();
            for (int i = 0; i < ps.length; i++) {
                if (ps[i].equals("*")) got.add(segs[i]);
                else if (!ps[i].equals(segs[i])) return false;
            }
            args = got.toArray(new String[0]);
            return true;
        }

        int num(int i) {
            return Integer.parseInt(args[i]);
        }

        String query(String key) {
            return query.containsKey(key) ? query.get(key).get(0) : null;
        }

        List<String> queryAll(String key) {
            return query.containsKey(key) ? query.get(key) : new ArrayList<String>();
        }

        int limit(String key) {
            return query(key) == null ? 100 : Integer.parseInt(query(key));
        }

        JsonObject body() {
            return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /**
         * The address the client used for this server, ending with a slash.
         */
        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        }
    }

    // ---- state ----

    private static class User {
        int uid;
        String uuid, name, mail, phone, pass;
    }

    private static class Session {
        String id, token;
        int uid;
    }

    private static class Passenger {
        int id, uid;
        JsonObject fields;

        Map<String, Object> json() {
            Map<String, Object> m = map("id", id, "status", 1, "birth_place", "", "phone", "");
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) m.put(e.getKey(), e.getValue());
            return m;
        }

        /**
         * The passenger as a ticket keeps it, unchanged by later edits.
         */
        Map<String, Object> snapshot(Data data) {
            long birth = fields.get("birth_date").getAsLong();
            return map("firstName", str(fields, "first_name"), "middleName", str(fields, "middle_name"), "lastName", str(fields, "last_name"),
                    "docType", data.documentType(fields.get("document_type").getAsInt()).get("label").getAsString(),
                    "docSeries", str(fields, "document_series"), "docNum", str(fields, "document_num"),
                    "gender", str(fields, "gender"), "birthdayTimestamp", String.valueOf(birth),
                    "birthday", Instant.ofEpochSecond(birth).atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                    "citizenship", str(fields, "citizenship"), "phone", "");
        }
    }

    static class Order {
        int id, uid;
        long created;
        final List<Batch> batches = new ArrayList<>();

        /**
         * 1 while any batch awaits payment, 2 when any is paid, else the first batch's state.
         */
        int state() {
            for (Batch batch : batches) if (batch.state == 1) return 1;
            for (Batch batch : batches) if (batch.state == 2) return 2;
            return batches.get(0).state;
        }
    }

    static class Batch {
        int id, state, from, to;
        Order order;
        Run run;
        final List<Ticket> tickets = new ArrayList<>();
    }

    private static class Ticket {
        int id, status, passengerId, cost, insuranceStatus;
        Integer returnAmount;
        Long returnStamp;
        long created, changed;
        double insuranceCost;
        String uuid, place;
        TicketType type;
        Batch batch;
        Map<String, Object> passenger;
    }

    /**
     * One departure of a route: id "route-yyyyMMdd-HHmm".
     */
    private class Run {
        final Route route;
        final LocalDate date;
        final String time;
        final String id;

        Run(Route route, LocalDate date, String time) {
            this.route = route;
            this.date = date;
            this.time = time;
            id = route.id + "-" + date.format(DAY) + "-" + time.replace(":", "");
        }

        ZonedDateTime at(int stop) {
            return ZonedDateTime.of(date, LocalTime.parse(time), zone).plusMinutes(route.stops.get(stop).min);
        }

        boolean left(int stop) {
            return !at(stop).isAfter(ZonedDateTime.now(zone));
        }
    }

    // ---- data file (stubs/server/data/timetable.json) ----

    private static class Data {
        String timezone;
        int daysAhead, reserveMinutes;
        InsuranceRule insurance;
        List<Group> groups;
        List<Route> routes;
        List<TicketType> ticketTypes;
        JsonArray countries, documentTypes;

        Group group(int id, boolean bySid) {
            for (Group g : groups) if ((bySid ? g.sid : g.agid) == id) return g;
            return null;
        }

        Station station(int id) {
            for (Group g : groups) for (Station s : g.stations) if (s.id == id) return s;
            return null;
        }

        TicketType ticketType(String code) {
            for (TicketType t : ticketTypes) if (t.code.equals(code)) return t;
            return null;
        }

        JsonObject documentType(int id) {
            for (JsonElement e : documentTypes) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
            return null;
        }

        Set<String> countryNames() {
            Set<String> names = new HashSet<>();
            for (JsonElement e : countries) names.add(e.getAsJsonObject().get("name").getAsString());
            return names;
        }
    }

    private static class InsuranceRule {
        double rate, min;
    }

    private static class Group {
        int sid, agid;
        String name, region;
        List<Station> stations;

        boolean has(int stationId) {
            for (Station s : stations) if (s.id == stationId) return true;
            return false;
        }

        Map<String, Object> json() {
            List<String> names = new ArrayList<>();
            for (Station s : stations) names.add(s.name);
            return map("name", name, "description", String.join("; ", names), "dispatch_address", stations.get(0).address,
                    "region_name", region, "status", "1", "sid", sid, "agid", agid, "sname", name,
                    "group_id", list(sid), "arrival_groups", list(agid));
        }
    }

    private static class Station {
        int id;
        String name, address;
    }

    private static class Route {
        int id, seats;
        String num, name, type, carrier, inn, bus;
        List<Integer> days;
        List<String> times;
        List<Stop> stops;

        int stopOf(int stationId) {
            for (int i = 0; i < stops.size(); i++) if (stops.get(i).station == stationId) return i;
            return -1;
        }

        /**
         * The first stop in [from, to) that belongs to the group, or -1.
         */
        int stopIn(Group g, int from, int to) {
            for (int i = from; i < to; i++) if (g.has(stops.get(i).station)) return i;
            return -1;
        }

        int[] segment(Group from, Group to) {
            int i = stopIn(from, 0, stops.size() - 1);
            int j = i < 0 ? -1 : stopIn(to, i + 1, stops.size());
            return j < 0 ? null : new int[]{i, j};
        }

        double price(int from, int to, double factor) {
            return Math.round((stops.get(to).price - stops.get(from).price) * factor * 100) / 100.0;
        }
    }

    private static class Stop {
        int station, min;
        double price;
    }

    private static class TicketType {
        String code, name, ticketClass;
        double factor;
    }
}
