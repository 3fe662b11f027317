// Stands in for the ticket web service (PsmWebService V1): events, tickets, check-ins, assistant codes.
package standin;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers {"ResultSet":{...}} with HTTP 200, and errors as {"Error":{"Message":..,"Code":..}} with a non-200 status.
 * Seed: organizer {@link SignInService#USER_ID}; single-shot events E1001 (kinds A, B), E1002 (kind A) and the ended
 * E1000 (kind A), permanent events P2001 (facility F001, kinds T1, T2) and P2002 (F002, kind T1), each with a few
 * tickets (one of E1001 already checked in); assistant codes AC1001 (E1001) and AC2001 (P2001). Times are ISO offset
 * date-times in Asia/Tokyo.
 * A ticket's TicketSerialNumber is "<branch id>-<number>" and its TicketId "<event id>_<branch id>", so the app's
 * ticket_branch_id and ticket_filter_id match the ticket kinds' TicketBranchId and TicketId.
 */
final class TicketService {

    static final ZoneId TOKYO = ZoneId.of("Asia/Tokyo");

    static final class Event {
        String id, kind, title, subTitle, start, end, location, facilityId = "", facilityName = "", organizer;
        boolean ended;
        final Map<String, String> kinds = new LinkedHashMap<>(); // branch id -> ticket name
        final Map<String, Integer> prices = new LinkedHashMap<>();
    }

    static final class Ticket {
        Event event;
        String branch, serial, buyer, seat, seed, optionalName = "", orderTime, updateTime, checkinTime = "";
        long updated;
        boolean checkedIn;
    }

    private static final Map<String, Event> EVENTS = new LinkedHashMap<>();
    private static final List<Ticket> TICKETS = new ArrayList<>();
    private static final Map<String, String> ASSISTANT_CODES = new LinkedHashMap<>(); // code -> event id

    static {
        seed();
    }

    /** Fills in the seed data anew; a test run asks for it before each test (system property standin.reseed). */
    private static void seed() {
        EVENTS.clear();
        TICKETS.clear();
        ASSISTANT_CODES.clear();
        Event e = event("E1001", "single_shot", "Spring Concert", "Orchestra night", "2026-12-20T18:00:00+09:00",
                "2026-12-20T21:00:00+09:00", "City Hall");
        kind(e, "A", "S seat", 8000);
        kind(e, "B", "A seat", 6000);
        ticket(e, "A", 1, "Taro Yamada", "1F A-1");
        ticket(e, "A", 2, "Hanako Suzuki", "1F A-2");
        ticket(e, "B", 1, "Jiro Tanaka", "2F B-1");
        ticket(e, "B", 2, "Yoko Sato", "2F B-2").checkedIn = true;
        e = event("E1002", "single_shot", "Jazz Night", "Quartet live", "2026-12-24T19:00:00+09:00",
                "2026-12-24T22:00:00+09:00", "Blue Hall");
        kind(e, "A", "General", 4000);
        ticket(e, "A", 1, "Ken Ito", "");
        ticket(e, "A", 2, "Mika Kato", "");
        ticket(e, "A", 3, "Sho Kimura", "");
        e = event("E1000", "single_shot", "Autumn Recital", "Piano solo", "2026-11-15T14:00:00+09:00",
                "2026-11-15T16:00:00+09:00", "Small Hall");
        e.ended = true;
        kind(e, "A", "General", 3000);
        ticket(e, "A", 1, "Emi Goto", "");
        ticket(e, "A", 2, "Ryo Goto", "");
        e = event("P2001", "permanent", "City Aquarium", "Admission", "2000-01-01T00:00:00+09:00",
                "2099-12-31T23:59:59+09:00", "Bay Area");
        e.facilityId = "F001";
        e.facilityName = "City Aquarium";
        kind(e, "T1", "Adult", 2000);
        kind(e, "T2", "Child", 1000);
        ticket(e, "T1", 1, "Aya Mori", "").optionalName = "Weekday pass";
        ticket(e, "T1", 2, "Dai Ono", "").optionalName = "Weekday pass";
        ticket(e, "T2", 1, "Rin Ono", "").optionalName = "Weekday pass";
        e = event("P2002", "permanent", "Botanical Garden", "Admission", "2000-01-01T00:00:00+09:00",
                "2099-12-31T23:59:59+09:00", "North Park");
        e.facilityId = "F002";
        e.facilityName = "Botanical Garden";
        kind(e, "T1", "Entry", 500);
        ticket(e, "T1", 1, "Yui Abe", "");
        ticket(e, "T1", 2, "Kai Abe", "");
        for (int i = 1; i <= 9; i++) { // a second page of the organizer's events, listed only with -Dstandin.moreEvents=true
            event(String.format("E9%03d", i), "single_shot", "More " + i, "", "2026-12-25T10:00:00+09:00", "2026-12-25T12:00:00+09:00", "Hall");
        }
        ASSISTANT_CODES.put("AC1001", "E1001");
        ASSISTANT_CODES.put("AC2001", "P2001");
    }

    private TicketService() {
    }

    private static Event event(String id, String kind, String title, String subTitle, String start, String end, String location) {
        Event e = new Event();
        e.id = id;
        e.kind = kind;
        e.title = title;
        e.subTitle = subTitle;
        e.start = start;
        e.end = end;
        e.location = location;
        e.organizer = SignInService.USER_ID;
        EVENTS.put(id, e);
        return e;
    }

    private static void kind(Event e, String branch, String name, int price) {
        e.kinds.put(branch, name);
        e.prices.put(branch, price);
    }

    private static Ticket ticket(Event e, String branch, int number, String buyer, String seat) {
        Ticket t = new Ticket();
        t.event = e;
        t.branch = branch;
        t.serial = String.format("%s-%04d", branch, number);
        t.buyer = buyer;
        t.seat = seat;
        t.seed = "CS" + e.id + branch + String.format("%04d", number);
        t.orderTime = "2026-11-01T10:00:00+09:00";
        touch(t, System.currentTimeMillis());
        TICKETS.add(t);
        return t;
    }

    private static void touch(Ticket t, long millis) {
        t.updated = Math.max(millis, TICKETS.stream().mapToLong(x -> x.updated + 1).max().orElse(0));
        t.updateTime = time(t.updated);
    }

    /** UpdateTime and CheckinTime, in the form the app reads them (yyyy-MM-dd'T'HH:mm:ssZ, offset +0900). */
    static String time(long millis) {
        return basic(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochMilli(millis).atZone(TOKYO).truncatedTo(ChronoUnit.SECONDS)));
    }

    /** An ISO date-time with its offset written without the colon (+09:00 → +0900). */
    static String basic(String iso) {
        return iso.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
    }

    static synchronized void handle(StandInServers.Call call) throws Exception {
        if (System.getProperties().remove("standin.reseed") != null) {
            seed();
        }
        String name = call.path.replaceFirst("^/PsmWebService/V1/", "");
        String user = SignInService.userOf(call.bearer());
        switch (name) {
            case "getEventList":
                events(call, "single_shot", user);
                return;
            case "getPermanentEventList":
                events(call, "permanent", user);
                return;
            case "getEventAmode":
                eventAmode(call);
                return;
            case "getOrderTicketListAmode":
                orderTicketListAmode(call);
                return;
            case "getTicketList":
                ticketList(call);
                return;
            case "checkinTicketAmode":
                checkinAmode(call);
                return;
            default:
        }
        if (user == null) {
            call.addHeader("WWW-Authenticate", "Bearer error=\"invalid_token\"");
            error(call, 401, "The access token is missing, invalid or expired.", "401");
            return;
        }
        switch (name) {
            case "getUserInfo":
                ok(call, new JSONObject().put("Result", new JSONObject().put("Guid", user)
                        .put("RegistInfo", new JSONObject().put("IsRegist", 1))
                        .put("MyselfInfo", new JSONObject().put("IsMyself", 1))));
                return;
            case "getOrderSummary":
                orderSummary(call, user);
                return;
            case "getOrderTicketList":
                orderTicketList(call, user);
                return;
            case "getAssistantQrCode":
                assistantQrCode(call, user);
                return;
            case "checkinTicket":
                checkin(call, user, null);
                return;
            case "rollbackCheckinTicket":
                rollback(call, user);
                return;
            default:
                error(call, 404, "Unknown API " + name + ".", "404");
        }
    }

    private static void ok(StandInServers.Call call, JSONObject resultSet) throws Exception {
        call.json(200, new JSONObject().put("ResultSet", resultSet));
    }

    static void error(StandInServers.Call call, int status, String message, String code) throws Exception {
        call.json(status, new JSONObject().put("Error", new JSONObject().put("Message", message).put("Code", code)));
    }

    private static int intParam(StandInServers.Call call, String key, int fallback) {
        try {
            return Integer.parseInt(call.param(key).trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Puts the counts and the page (start is 1-based) of the items into the result set. */
    private static JSONObject page(StandInServers.Call call, List<JSONObject> items, int defaultResults) {
        int start = Math.max(1, intParam(call, "start", 1));
        int results = Math.max(0, intParam(call, "results", defaultResults));
        JSONArray page = new JSONArray();
        for (int i = start - 1; i < items.size() && page.length() < results; i++) {
            page.put(items.get(i));
        }
        try {
            return new JSONObject().put("totalResultsAvailable", items.size()).put("totalResultsReturned", page.length())
                    .put("firstResultPosition", start).put("Result", page);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject eventJson(Event e) throws Exception {
        JSONObject json = new JSONObject().put("EventId", e.id).put("EventKind", e.kind).put("Title", e.title)
                .put("SubTitle", e.subTitle).put("EventStart", basic(e.start)).put("EventEnd", basic(e.end)).put("LocationName", e.location)
                .put("Location", new JSONObject().put("LocationName", e.location));
        JSONObject facility = new JSONObject();
        if (!e.facilityId.isEmpty()) {
            facility.put("FacilityId", e.facilityId).put("FacilityName", e.facilityName);
        }
        json.put("Facility", facility);
        JSONArray kinds = new JSONArray();
        for (Map.Entry<String, String> k : e.kinds.entrySet()) {
            kinds.put(new JSONObject().put("EventId", e.id).put("TicketId", e.id + "_" + k.getKey())
                    .put("TicketBranchId", k.getKey()).put("TicketName", k.getValue()).put("Price", e.prices.get(k.getKey())));
        }
        return json.put("Ticket", kinds);
    }

    /**
     * getEventList / getPermanentEventList: the events of staff_guid (or the signed-in user), with ended=true those that
     * have ended, otherwise the others; or the one event_id.
     */
    private static void events(StandInServers.Call call, String kind, String user) throws Exception {
        String guid = call.param("staff_guid") != null ? call.param("staff_guid") : call.param("guid");
        if (guid == null) {
            guid = user != null ? user : SignInService.USER_ID;
        }
        String eventId = call.param("event_id");
        List<JSONObject> items = new ArrayList<>();
        for (Event e : EVENTS.values()) {
            boolean chosen = eventId != null ? eventId.equals(e.id) : guid.equals(e.organizer) && e.ended == "true".equals(call.param("ended"));
            chosen &= !e.id.startsWith("E9") || Boolean.getBoolean("standin.moreEvents");
            if (chosen && e.kind.equals(kind) && !("true".equals(call.param("exists_ticket")) && e.kinds.isEmpty())) {
                items.add(eventJson(e));
            }
        }
        ok(call, page(call, items, 10));
    }

    private static Event owned(StandInServers.Call call, String eventId, String user) throws Exception {
        Event e = eventId == null ? null : EVENTS.get(eventId);
        if (e == null || !e.organizer.equals(user)) {
            error(call, 404, "Event " + eventId + " not found.", "404");
            return null;
        }
        return e;
    }

    private static JSONObject facet(List<Ticket> tickets) throws Exception {
        long checkin = tickets.stream().filter(t -> t.checkedIn).count();
        return new JSONObject().put("TicketStatus", new JSONObject().put("Waiting", tickets.size() - checkin).put("Checkin", checkin));
    }

    private static List<Ticket> ticketsOf(Event e) {
        List<Ticket> list = new ArrayList<>();
        for (Ticket t : TICKETS) {
            if (t.event == e) {
                list.add(t);
            }
        }
        return list;
    }

    private static void orderSummary(StandInServers.Call call, String user) throws Exception {
        JSONArray results = new JSONArray();
        for (String id : String.valueOf(call.param("event_id")).split(",")) {
            Event e = EVENTS.get(id.trim());
            if (e != null && e.organizer.equals(user)) {
                List<Ticket> tickets = ticketsOf(e);
                int sales = tickets.stream().mapToInt(t -> e.prices.get(t.branch)).sum();
                results.put(new JSONObject().put("EventId", e.id).put("Sales", sales).put("TicketCount", tickets.size())
                        .put("TicketStatus", facet(tickets).getJSONObject("TicketStatus")));
            }
        }
        ok(call, new JSONObject().put("totalResultsAvailable", results.length())
                .put("totalResultsReturned", results.length()).put("Result", results));
    }

    private static JSONObject ticketJson(Ticket t) throws Exception {
        Event e = t.event;
        JSONObject json = new JSONObject().put("EventId", e.id).put("EventKind", e.kind).put("TicketId", e.id + "_" + t.branch)
                .put("TicketBranchId", t.branch).put("TicketSerialNumber", t.serial).put("TicketName", e.kinds.get(t.branch))
                .put("BuyerName", t.buyer).put("TicketStatus", t.checkedIn ? "checkin" : "waiting").put("SeatNumber", t.seat)
                .put("CheckinSeed", t.seed).put("CheckinTime", t.checkinTime).put("UpdateTime", t.updateTime)
                .put("OrderTime", t.orderTime);
        if ("permanent".equals(e.kind)) {
            JSONObject week = new JSONObject();
            for (String day : new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}) {
                week.put("Enabled" + day, "true");
            }
            json.put("TicketOptionalName", t.optionalName).put("ExpireDatetimeStart", e.start).put("ExpireDatetimeEnd", e.end)
                    .put("Availability", new JSONObject().put("EnabledWeekDay", week).put("DisabledDays", new JSONArray()));
        }
        return json;
    }

    /** The tickets of one event, filtered by ticket_status ("checkin" or "waiting"; others: all) and sorted by sort. */
    private static void sendTickets(StandInServers.Call call, Event e) throws Exception {
        List<Ticket> all = ticketsOf(e);
        String status = call.param("ticket_status");
        List<Ticket> chosen = new ArrayList<>();
        for (Ticket t : all) {
            if (!("checkin".equals(status) && !t.checkedIn) && !("waiting".equals(status) && t.checkedIn)) {
                chosen.add(t);
            }
        }
        String sort = String.valueOf(call.param("sort")).trim();
        Comparator<Ticket> order = sort.endsWith("update") ? Comparator.comparingLong(t -> t.updated)
                : Comparator.comparing(t -> t.serial);
        chosen.sort(sort.startsWith("-") ? order.reversed() : order);
        List<JSONObject> items = new ArrayList<>();
        for (Ticket t : chosen) {
            items.add(ticketJson(t));
        }
        ok(call, page(call, items, 20).put("Facet", facet(all)));
    }

    private static void orderTicketList(StandInServers.Call call, String user) throws Exception {
        Event e = owned(call, call.param("event_id"), user);
        if (e != null) {
            sendTickets(call, e);
        }
    }

    private static Event byAssistantCode(StandInServers.Call call) throws Exception {
        String code = call.param("assistant_code");
        Event e = code == null ? null : EVENTS.get(ASSISTANT_CODES.get(code.trim()));
        if (e == null) {
            error(call, 400, "The assistant code is not valid.", "400");
        }
        return e;
    }

    private static void eventAmode(StandInServers.Call call) throws Exception {
        Event e = byAssistantCode(call);
        if (e != null) {
            ok(call, new JSONObject().put("Result", eventJson(e)));
        }
    }

    private static void orderTicketListAmode(StandInServers.Call call) throws Exception {
        Event e = byAssistantCode(call);
        if (e != null) {
            sendTickets(call, e);
        }
    }

    private static void ticketList(StandInServers.Call call) throws Exception {
        Event e = EVENTS.get(String.valueOf(call.param("event_id")));
        if (e == null) {
            error(call, 404, "Event " + call.param("event_id") + " not found.", "404");
            return;
        }
        List<JSONObject> items = new ArrayList<>();
        JSONArray kinds = eventJson(e).getJSONArray("Ticket");
        for (int i = 0; i < kinds.length(); i++) {
            items.add(kinds.getJSONObject(i));
        }
        String sort = String.valueOf(call.param("sort")).trim();
        if (sort.endsWith("name")) {
            items.sort(Comparator.comparing(k -> k.optString("TicketName")));
        }
        ok(call, page(call, items, 10));
    }

    private static void assistantQrCode(StandInServers.Call call, String user) throws Exception {
        Event e = owned(call, call.param("event_id"), user);
        if (e == null) {
            return;
        }
        String code = null;
        for (Map.Entry<String, String> entry : ASSISTANT_CODES.entrySet()) {
            if (entry.getValue().equals(e.id)) {
                code = entry.getKey();
            }
        }
        if (code == null) {
            code = "AC" + e.id.substring(1) + StandInServers.random(3).toUpperCase().replaceAll("[^A-Z0-9]", "0");
            ASSISTANT_CODES.put(code, e.id);
        }
        ok(call, new JSONObject().put("Result", new JSONObject()
                .put("AssistantCodeImageUrl", "https://api.service.example/PsmWebService/V1/assistantCodeImage?code=" + code)
                .put("AssistantCodeString", code).put("EventId", e.id).put("Title", e.title)));
    }

    private static void checkinAmode(StandInServers.Call call) throws Exception {
        Event e = byAssistantCode(call);
        if (e != null) {
            checkin(call, e.organizer, e);
        }
    }

    /**
     * checkin_seed lists seeds (comma-joined), checkin_time their times (yyyyMMddHHmmss, Tokyo) when sent offline.
     * strict=true: an unknown or already checked-in seed fails the whole call; otherwise such seeds are skipped.
     */
    private static void checkin(StandInServers.Call call, String user, Event only) throws Exception {
        String filter = call.param("filter_event");
        boolean strict = !"false".equals(call.param("strict"));
        List<String> seeds = Arrays.asList(String.valueOf(call.param("checkin_seed")).split(","));
        String[] times = String.valueOf(call.param("checkin_time")).split(",");
        List<Ticket> found = new ArrayList<>();
        List<Long> when = new ArrayList<>();
        for (int i = 0; i < seeds.size(); i++) {
            Ticket t = bySeed(seeds.get(i).trim(), user);
            boolean fits = t != null && (filter == null || filter.isEmpty() || Arrays.asList(filter.split(",")).contains(t.event.id))
                    && (only == null || t.event == only);
            if (!fits || t.checkedIn) {
                if (strict) {
                    error(call, 400, fits ? "The ticket is already checked in." : "No ticket for the check-in seed.", fits ? "409" : "404");
                    return;
                }
                continue;
            }
            found.add(t);
            when.add(i < times.length ? parseTime(times[i]) : System.currentTimeMillis());
        }
        JSONArray done = new JSONArray();
        for (int i = 0; i < found.size(); i++) {
            Ticket t = found.get(i);
            t.checkedIn = true;
            t.checkinTime = time(when.get(i));
            touch(t, System.currentTimeMillis());
            done.put(new JSONObject().put("BuyerName", t.buyer).put("TicketSerialNumber", t.serial).put("SeatNumber", t.seat));
        }
        JSONObject result = new JSONObject().put("Status", "OK");
        if (done.length() == 1) {
            result.put("Tickets", new JSONObject().put("Ticket", done.get(0)));
        } else if (done.length() > 1) {
            result.put("Tickets", done);
        }
        ok(call, new JSONObject().put("Result", result));
    }

    private static long parseTime(String text) {
        try {
            return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern("yyyyMMddHHmmss")).atZone(TOKYO).toInstant().toEpochMilli();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    private static Ticket bySeed(String seed, String user) {
        for (Ticket t : TICKETS) {
            if (t.seed.equals(seed) && t.event.organizer.equals(user)) {
                return t;
            }
        }
        return null;
    }

    /** Takes back the check-in of each seed of checkin_seed; an unknown seed fails the call. */
    private static void rollback(StandInServers.Call call, String user) throws Exception {
        List<Ticket> found = new ArrayList<>();
        for (String seed : String.valueOf(call.param("checkin_seed")).split(",")) {
            Ticket t = bySeed(seed.trim(), user);
            if (t == null) {
                error(call, 400, "No ticket for the check-in seed.", "404");
                return;
            }
            found.add(t);
        }
        for (Ticket t : found) {
            t.checkedIn = false;
            t.checkinTime = "";
            touch(t, System.currentTimeMillis());
        }
        ok(call, new JSONObject().put("Result", new JSONObject().put("Status", "OK")));
    }
}
