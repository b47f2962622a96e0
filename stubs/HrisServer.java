// HrisServer: a stand-in for the company's HRIS server, for running and testing the MyHRIS app here,
// where the real server cannot be reached. It is not the real server: it answers every call the app makes
// below /android/hris/ (listed in shared/hris-api.md) on any host name, working each answer out from
// data kept in memory and loaded at start from the plain seed files in stubs/data/, and serves the
// placeholder pictures of stubs/data/system_storage/ and small text documents below /hris/system_storage/.
// JDK 17 alone, no dependencies.
//
// Run from the project root:   java stubs/HrisServer.java        (or: bash stubs/with-server CMD ARGS...)
// Env: HRIS_ADDR (default 127.0.0.1), HRIS_PORT (default 443). TLS key: stubs/hris.p12 (PKCS12, password
// hrisstub, alias hris; stubs/with-server makes it with keytool). Prints "HRIS stub listening on ADDR:PORT".
//
// Seeded accounts (email / password, id_akun, department, role):
//   budi@hris.example   / budi123    101 ITE  main account; approvers 102 (first) and 103 (second)
//   sari@hris.example   / sari123    102 ITE  IT manager, first approver of 101
//   dewi@hris.example   / dewi123    103 HRD  HR manager: second approver of 101, 104, 105; first of 102, 107, 108
//   andi@hris.example   / andi123    104 FIN  job_post N (Leave list without department filter)
//   rina@hris.example   / rina123    105 FIN  finance manager, first approver of 104
//   joko@hris.example   / joko123    106 ITE  no leave setup, no photo
//   maya@hris.example   / maya123    107 SAM  birthday today
//   hendra@hris.example / hendra123  108 PRE  president: first approver of 103, 105; second of 102, 103
//   nina@hris.example   / nina123    109 NON  intern: no phone numbers (Personnel: "Phone number not valid!"), no birthday
// Birthdays this month: 107 today (A), 104 passed (B), 102 to come (C), kept inside the current month.
//
// Attendance: standard hours 08:00:00-17:00:00. TotalLate is HH:mm:ss after 08:00; JumlahJam is the time
// worked HH:mm, JumlahMenit the minutes worked, TotalMenit the minutes late. Status: ABSENT (no tap),
// PERMISSION (no tap, on approved leave), NOT CLOCK IN, NOT CLOCK OUT (a past day without tap out), LATE,
// GOING EARLY (out before 17:00), ALMOST LATE (in during the 10 minutes before 08:00), ON TIME.
// Leave: a second approval ("APPROVAL2", "Y") takes jumlah_cuti off the balance named by mengurangi.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;

public class HrisServer {
    static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter T = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY_MONTH = DateTimeFormatter.ofPattern("d MMMM", Locale.US);
    static final LocalTime STD_IN = LocalTime.of(8, 0), STD_OUT = LocalTime.of(17, 0);
    static final String OFFICE_LAT = "-6.2087634", OFFICE_LON = "106.8455990";

    // leave kind, or the balance a request uses (mengurangi), -> the column of the leave setup
    static final Map<String, String> BALANCE = new LinkedHashMap<>();
    static final List<String> KINDS = new ArrayList<>();
    static {
        String[][] kinds = {{"ANNUAL LEAVE", "tahunan"}, {"SICK LEAVE", "sakit"}, {"MATERNITY LEAVE", "hamil"},
                {"HAJJ LEAVE", "haji"}, {"SPECIAL LEAVE", "besar"}, {"EMERGENCY LEAVE", "penting"},
                {"MASS LEAVE", "bersama"}, {"UNPAID LEAVE", "berbayar"}};
        for (String[] k : kinds) BALANCE.put(k[0], k[1]);
        KINDS.addAll(BALANCE.keySet());
        KINDS.add("EXTERNAL ACTIVITY");
        KINDS.add("PERMISSION / COMING LATE");
    }
    // documents: kind -> { list call, id key, storage folder }
    static final String[][] DOC_KINDS = {
            {"rules", "documents/android_rules_list", "id_rules", "file_rules"},
            {"form", "documents/android_mobile_list_form", "id_form", "file_form"},
            {"sop", "documents/android_list_sop", "id_sop", "file_sop"}};

    /** One row of a seed file (or one record made later): column name -> text. */
    static class Row extends LinkedHashMap<String, String> {
        String g(String key) { String v = get(key); return v == null ? "" : v; }
    }

    static final Object LOCK = new Object();
    static Path dir;
    static final Map<String, String> departments = new LinkedHashMap<>();
    static List<Row> accounts, setups, requests, attendance, messages, documents, slider;
    static final List<String> events = new ArrayList<>();   // logins, logouts and device fields, recorded only

    public static void main(String[] args) throws Exception {
        String src = System.getProperty("jdk.launcher.sourcefile");
        dir = src != null ? Paths.get(src).toAbsolutePath().getParent() : Paths.get("stubs").toAbsolutePath();
        load();
        String addr = env("HRIS_ADDR", "127.0.0.1");
        int port = Integer.parseInt(env("HRIS_PORT", "443"));
        char[] password = "hrisstub".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("hris.p12"))) { keys.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(addr, port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", HrisServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("HRIS stub listening on " + addr + ":" + port);
    }

    static String env(String name, String dflt) {
        String v = System.getenv(name);
        return v == null || v.isEmpty() ? dflt : v;
    }

    // ---------------------------------------------------------------- seed data

    static void load() throws IOException {
        for (Row r : read("departments.tsv")) departments.put(r.g("code"), r.g("name"));
        accounts = read("accounts.tsv");
        setups = read("leave_setup.tsv");
        attendance = read("attendance.tsv");
        documents = read("documents.tsv");
        slider = read("slider.tsv");
        messages = read("messages.tsv");
        for (Row m : messages) m.put("tanggal", day(m.g("tanggal")).format(D));
        requests = read("leave_requests.tsv");
        for (Row r : requests) {
            for (String k : new String[]{"tanggal_awal", "tanggal_akhir", "tanggal_lapor"}) r.put(k, day(r.g(k)).format(D));
            for (String k : new String[]{"tanggal_eskalasi1", "tanggal_eskalasi2"})
                if (!r.g(k).isEmpty()) r.put(k, day(r.g(k)).format(D) + " 10:00:00");
            r.put("tanggal_buat", day(r.g("tanggal_buat")).format(D) + " 08:30:00");
            Row who = account(r.g("id_akun")), setup = setupOf(r.g("id_akun"));
            r.put("login_buat", who.g("nama"));
            r.put("eskalasi1", setup.g("eskalasi1"));
            r.put("eskalasi2", setup.g("eskalasi2"));
            r.put("file", "");
            r.put("login_edit", "");
            r.put("tanggal_edit", "");
        }
    }

    /** Reads a tab-separated seed file of stubs/data: lines starting with # are comments, the first other line names the columns. */
    static List<Row> read(String name) throws IOException {
        List<Row> rows = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(dir.resolve("data").resolve(name), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (head == null) { head = cells; continue; }
            Row r = new Row();
            for (int i = 0; i < head.length; i++) r.put(head[i], i < cells.length ? cells[i].trim() : "");
            rows.add(r);
        }
        return rows;
    }

    /** A date written yyyy-MM-dd, or +N / -N / N days from today. */
    static LocalDate day(String s) {
        return s.matches("[+-]?\\d{1,4}") ? LocalDate.now().plusDays(Integer.parseInt(s.replace("+", ""))) : LocalDate.parse(s);
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        try {
            Row p = params(ex);
            String type = "application/json; charset=utf-8";
            byte[] body = null;
            synchronized (LOCK) {
                if (path.startsWith("/android/hris/")) {
                    Object reply = call(path.substring("/android/hris/".length()).replaceAll("/+$", ""), p);
                    if (reply != null) body = json(reply).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/hris/system_storage/")) {
                    String[] parts = path.substring("/hris/system_storage/".length()).split("/", 2);
                    if (parts.length == 2) {
                        body = storedFile(parts[0], parts[1]);
                        type = parts[0].startsWith("file_") && !parts[0].equals("file_home_slider")
                                ? "text/plain; charset=utf-8" : "image/jpeg";
                    }
                }
            }
            if (body == null) {
                code = 404;
                send(ex, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
            } else send(ex, 200, type, body);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            send(ex, 500, "text/plain; charset=utf-8", ("Server error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            System.out.println(ex.getRequestMethod() + " " + path + " " + code);
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** The query parameters and the form fields of the body (application/x-www-form-urlencoded, UTF-8). */
    static Row params(HttpExchange ex) throws IOException {
        Row p = new Row();
        decode(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) { decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), p); }
        return p;
    }

    static void decode(String text, Row into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Answers one call below /android/hris/; null when there is no such call. */
    static Object call(String name, Row p) {
        switch (name) {
            case "login/android_budi_login": return login(p);
            case "login/android_budi_logout": return logout(p);
            case "contact/android_budi_count": return contactCount(p);
            case "contact/android_contact_update": return contactUpdate(p);
            case "contact/android_budi_insert": return contactInsert(p);
            case "attendance/android_app_list": return attendanceList(p.g("id_akun"), false);
            case "attendance/android_list_late": return attendanceList(p.g("id_akun"), true);
            case "attendance/android_staff_list_all_today": return attendanceToday();
            case "attendance/android_list_detail": return attendanceDetail(p);
            case "birthday/android_app_list": return birthdays();
            case "birthday/android_mobile_insert": return birthdayInsert(p);
            case "personnel/android_dev_list": return personnelList(p);
            case "personnel/android_app_list_detail": return personnelDetail(p);
            case "permission/android_app_list": return permissionList(p);
            case "permission/android_app_list_form": return permissionForm(p);
            case "permission/android_app_list_form_substitute": return substitutes(p);
            case "permission/android_app_insert": return permissionInsert(p);
            case "permission/android_list_detail": return permissionDetail(p);
            case "permission/android_approval": return approval(p);
            default:
                for (String[] k : DOC_KINDS) {
                    if (name.equals(k[1])) return documentList(k);
                    if (name.equals(k[1] + "_detail")) return documentDetail(k, p);
                    if (name.equals(k[1] + "_detail_update")) return documentUpdate(k, p);
                }
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static Map<String, Object> fail(String message, Object... more) {
        Map<String, Object> m = obj("success", "0", "message", message);
        m.putAll(obj(more));
        return m;
    }

    static Row find(List<Row> rows, String key, String value) {
        for (Row r : rows) if (!value.isEmpty() && r.g(key).equals(value)) return r;
        return null;
    }

    static Row account(String id) { return find(accounts, "id_akun", id); }

    static Row setupOf(String id) {
        Row s = find(setups, "id_akun", id);
        return s == null ? new Row() : s;
    }

    static String deptName(Row a) { return departments.getOrDefault(a.g("departemen"), a.g("departemen")); }

    /** Whether a filter value picks every department (ALL, ALL DEPARTMENT, nothing). */
    static boolean allDepartments(String f) { return f.isEmpty() || f.equalsIgnoreCase("ALL") || f.equalsIgnoreCase("ALL DEPARTMENT"); }

    /** A department filter holds a code (ITE) or a name (INFORMATION TECHNOLOGY). */
    static boolean inDepartment(Row a, String f) {
        f = f.trim().replaceAll("(?i)\\s+DEPARTMENT$", "");
        return a.g("departemen").equalsIgnoreCase(f) || deptName(a).equalsIgnoreCase(f);
    }

    static String nextId(List<Row> rows, String key) {
        int max = 0;
        for (Row r : rows) try { max = Math.max(max, Integer.parseInt(r.g(key))); } catch (NumberFormatException e) { /* not numeric */ }
        return String.valueOf(max + 1);
    }

    static int number(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return Integer.MIN_VALUE; }
    }

    static void record(String what, Row p) {
        String line = LocalDateTime.now().format(DT) + " " + what + " ip=" + p.g("ipaddress") + " host=" + p.g("hostname")
                + " mac=" + p.g("macaddress") + " os=" + p.g("osversion") + " lat=" + p.g("latitude") + " lon=" + p.g("longitude");
        events.add(line);
        System.out.println(line);
    }

    // ---------------------------------------------------------------- login

    static Object login(Row p) {
        Row a = null;
        for (Row r : accounts) if (r.g("email").equalsIgnoreCase(p.g("email").trim())) a = r;
        if (a == null) return fail("Email is not registered", "login", List.of());
        if (!a.g("password").equals(p.g("password"))) return fail("Wrong password", "login", List.of());
        record("login " + a.g("id_akun"), p);
        return obj("success", "1", "message", "Login success", "login", List.of(obj("id_akun", a.g("id_akun"),
                "nama", a.g("nama"), "email", a.g("email"), "foto", a.g("foto"), "latitude", OFFICE_LAT,
                "longitude", OFFICE_LON, "job_post", a.g("job_post"))));
    }

    static Object logout(Row p) {
        record("logout " + p.g("id_akun"), p);
        return obj("success", "1", "message", "Logout success");
    }

    // ---------------------------------------------------------------- messages (contact)

    static Map<String, Object> message(Row m) {
        return obj("id_android_contact", m.g("id_android_contact"), "judul", m.g("judul"), "subjek", m.g("subjek"),
                "pesan", m.g("pesan"), "tanggal", m.g("tanggal"), "jam", m.g("jam"), "tanggal_buat", m.g("tanggal") + " " + m.g("jam"));
    }

    static Row newMessage(String from, String to, String judul, String subjek, String pesan) {
        LocalDateTime now = LocalDateTime.now();
        Row m = new Row();
        m.put("id_android_contact", nextId(messages, "id_android_contact"));
        m.put("dari", from);
        m.put("ke", to);
        m.put("judul", judul);
        m.put("subjek", subjek);
        m.put("pesan", pesan);
        m.put("tanggal", now.format(D));
        m.put("jam", now.format(T));
        m.put("delivered", "N");
        m.put("dibaca", "N");
        messages.add(m);
        return m;
    }

    /** Messages to the account not yet delivered to its phone; they are delivered now. */
    static Object contactCount(Row p) {
        String id = p.g("id_akun");
        if (account(id) == null) return fail("Account not found", "data", "0", "contact", List.of());
        List<Object> list = new ArrayList<>();
        for (Row m : messages) {
            if (m.g("ke").equals(id) && m.g("delivered").equals("N")) {
                m.put("delivered", "Y");
                list.add(message(m));
            }
        }
        return obj("success", list.isEmpty() ? "0" : "1", "message", list.size() + " new message(s)",
                "data", String.valueOf(list.size()), "contact", list);
    }

    static Object contactUpdate(Row p) {
        Row m = find(messages, "id_android_contact", p.g("id_android_contact"));
        if (m == null) return fail("Message not found");
        m.put("delivered", "Y");
        m.put("dibaca", "Y");
        return obj("success", "1", "message", "Message marked as read");
    }

    /** A message from the account to HR (the first account of department HRD). */
    static Object contactInsert(Row p) {
        Row a = account(p.g("id_akun"));
        if (a == null) return fail("Account not found");
        String subject = p.g("subjek").trim();
        String text = p.g("pesan").trim();
        if (subject.isEmpty() || text.isEmpty()) return fail("Subject and message are required");
        Row hr = find(accounts, "departemen", "HRD");
        Row m = newMessage(a.g("id_akun"), hr == null ? "" : hr.g("id_akun"), "Message from " + a.g("nama"), subject, text);
        record("contact " + a.g("id_akun") + " -> " + m.g("id_android_contact"), p);
        Map<String, Object> sent = obj("id_android_contact", m.g("id_android_contact"), "judul", m.g("judul"),
                "subjek", subject, "pesan", text, "date", m.g("tanggal"), "time", m.g("jam"), "date_time", m.g("tanggal") + " " + m.g("jam"));
        return obj("success", "1", "message", "Your message has been sent to HR", "contact", List.of(sent));
    }

    // ---------------------------------------------------------------- attendance

    /** One attendance row worked out from its taps against the standard hours. */
    static class Attendance {
        Row row, who;
        LocalDate date;
        LocalTime in, out;
        long lateSeconds, workedMinutes;
        String status;

        Attendance(Row r) {
            row = r;
            who = account(r.g("id_akun"));
            if (who == null) who = new Row();
            date = day(r.g("hari"));
            in = r.g("masuk").matches("\\d\\d:\\d\\d(:\\d\\d)?") ? LocalTime.parse(r.g("masuk")) : null;
            out = r.g("keluar").matches("\\d\\d:\\d\\d(:\\d\\d)?") ? LocalTime.parse(r.g("keluar")) : null;
            lateSeconds = in != null && in.isAfter(STD_IN) ? Duration.between(STD_IN, in).getSeconds() : 0;
            workedMinutes = in != null && out != null && out.isAfter(in) ? Duration.between(in, out).toMinutes() : 0;
            if (in == null && out == null) status = onLeave(r.g("id_akun"), date) ? "PERMISSION" : "ABSENT";
            else if (in == null) status = "NOT CLOCK IN";
            else if (out == null && date.isBefore(LocalDate.now())) status = "NOT CLOCK OUT";
            else if (lateSeconds > 0) status = "LATE";
            else if (out != null && out.isBefore(STD_OUT)) status = "GOING EARLY";
            else if (in.isAfter(STD_IN.minusMinutes(10))) status = "ALMOST LATE";
            else status = "ON TIME";
        }

        Map<String, Object> json(boolean withName) {
            Map<String, Object> m = obj("id_presensi_gabung", row.g("id_presensi_gabung"), "FingerPrintID", who.g("finger"),
                    "DateLog", date.format(D), "TimeLogIn", in == null ? "-" : in.format(T), "TimeLogOut", out == null ? "-" : out.format(T),
                    "TotalLate", LocalTime.MIDNIGHT.plusSeconds(lateSeconds).format(T),
                    "JumlahJam", String.format("%02d:%02d", workedMinutes / 60, workedMinutes % 60), "Status", status);
            if (withName) m.put("NamaAkun", who.g("nama"));
            return m;
        }
    }

    static boolean onLeave(String id, LocalDate date) {
        for (Row r : requests)
            if (r.g("id_akun").equals(id) && r.g("status_eskalasi1").equals("Y") && r.g("status_eskalasi2").equals("Y")
                    && !date.isBefore(LocalDate.parse(r.g("tanggal_awal"))) && !date.isAfter(LocalDate.parse(r.g("tanggal_akhir"))))
                return true;
        return false;
    }

    static List<Attendance> attendanceRows() {
        List<Attendance> list = new ArrayList<>();
        for (Row r : attendance) list.add(new Attendance(r));
        list.sort(Comparator.comparing((Attendance a) -> a.date).reversed());
        return list;
    }

    /** The account's rows of this month, or (late) its late rows of this year. */
    static Object attendanceList(String id, boolean late) {
        LocalDate today = LocalDate.now();
        List<Object> list = new ArrayList<>();
        for (Attendance a : attendanceRows()) {
            if (!a.row.g("id_akun").equals(id) || a.date.getYear() != today.getYear()) continue;
            if (late ? a.lateSeconds > 0 : a.date.getMonth() == today.getMonth()) list.add(a.json(false));
        }
        return obj("hasil", list);
    }

    static Object attendanceToday() {
        List<Object> list = new ArrayList<>();
        for (Attendance a : attendanceRows()) if (a.date.equals(LocalDate.now())) list.add(a.json(true));
        return obj("hasil", list);
    }

    static Object attendanceDetail(Row p) {
        Row r = find(attendance, "id_presensi_gabung", p.g("id_presensi_gabung"));
        if (r == null) return fail("Data not found", "detail", List.of());
        Attendance a = new Attendance(r);
        Map<String, Object> m = a.json(false);
        m.put("id_akun", a.who.g("id_akun"));
        m.put("nama_akun", a.who.g("nama"));
        m.put("StandardIn", STD_IN.format(T));
        m.put("StandardOut", STD_OUT.format(T));
        long std = Duration.between(STD_IN, STD_OUT).toMinutes();
        m.put("StandardJam", String.format("%02d:%02d", std / 60, std % 60));
        m.put("JumlahMenit", String.valueOf(a.workedMinutes));
        m.put("TotalMenit", String.valueOf(a.lateSeconds / 60));
        m.put("login_buat", "fingerprint");
        m.put("tanggal_buat", a.date.format(D) + " " + (a.in != null ? a.in : a.out != null ? a.out : STD_OUT).format(T));
        m.put("login_edit", "");
        m.put("tanggal_edit", "");
        return obj("success", "1", "message", "Data found", "detail", List.of(m));
    }

    // ---------------------------------------------------------------- birthdays

    /** The birth date: yyyy-MM-dd, or YEAR:OFFSET = born in YEAR on today+OFFSET days kept inside this month. */
    static LocalDate birthDate(String s) {
        if (!s.contains(":")) return LocalDate.parse(s);
        LocalDate today = LocalDate.now();
        String[] parts = s.split(":");
        int d = Math.max(1, Math.min(today.lengthOfMonth(), today.getDayOfMonth() + Integer.parseInt(parts[1].replace("+", ""))));
        return LocalDate.of(Integer.parseInt(parts[0]), today.getMonth(), Math.min(d, today.withYear(Integer.parseInt(parts[0])).lengthOfMonth()));
    }

    static Object birthdays() {
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Row a : accounts) {
            if (a.g("tanggal_lahir").isEmpty()) continue;
            LocalDate born = birthDate(a.g("tanggal_lahir"));
            if (born.getMonth() != today.getMonth()) continue;
            LocalDate thisYear = today.withDayOfMonth(Math.min(born.getDayOfMonth(), today.lengthOfMonth()));
            long days = ChronoUnit.DAYS.between(today, thisYear);
            String first = a.g("nama").split(" ")[0], status, pesan;
            if (days == 0) {
                status = "A";
                pesan = "Today is " + first + "'s birthday, turning " + (today.getYear() - born.getYear()) + ". Send your wishes!";
            } else if (days < 0) {
                status = "B";
                pesan = first + "'s birthday passed " + -days + (days == -1 ? " day" : " days") + " ago, on " + thisYear.format(DAY_MONTH) + ".";
            } else {
                status = "C";
                pesan = first + "'s birthday is coming in " + days + (days == 1 ? " day" : " days") + ", on " + thisYear.format(DAY_MONTH) + ".";
            }
            list.add(obj("id_akun", a.g("id_akun"), "nama", a.g("nama"), "email", a.g("email"), "foto", a.g("foto"),
                    "tanggal_lahir", born.format(D), "pesan", pesan, "status", status, "day", thisYear.getDayOfMonth()));
        }
        list.sort(Comparator.comparing(m -> (Integer) m.get("day")));
        list.forEach(m -> m.remove("day"));
        return obj("hasil", list);
    }

    /** A birthday wish, stored as a message to keIdAkun (delivered by that account's contact count). */
    static Object birthdayInsert(Row p) {
        Row from = account(p.g("id_akun")), to = account(p.g("keIdAkun"));
        if (from == null) return fail("Sender not found", "birthday", List.of());
        if (to == null) return fail("Recipient not found", "birthday", List.of());
        String text = p.g("pesan").trim();
        if (text.length() < 5) return fail("Minimum character is 5", "birthday", List.of());
        Row m = newMessage(from.g("id_akun"), to.g("id_akun"), "Birthday Wishes from " + from.g("nama"),
                "Happy Birthday, " + to.g("nama"), text);
        record("birthday wish " + from.g("id_akun") + " -> " + to.g("id_akun"), p);
        return obj("success", "1", "message", "Your message has been sent", "birthday", List.of(obj(
                "id_android_contact", m.g("id_android_contact"), "nama_singkat", to.g("nama").split(" ")[0],
                "date", m.g("tanggal"), "time", m.g("jam"), "date_time", m.g("tanggal") + " " + m.g("jam"))));
    }

    // ---------------------------------------------------------------- documents

    static Map<String, Object> document(String[] kind, Row d, boolean detail) {
        Map<String, Object> m = obj(kind[2], d.g("id"), "nama", d.g("nama"), "keterangan", d.g("keterangan"));
        if (detail) m.put("total_download", d.g("total_download"));
        m.putAll(obj("file", d.g("file"), "extension", d.g("extension"), "login_buat", d.g("login_buat"), "tanggal_buat", d.g("tanggal_buat")));
        if (detail) m.putAll(obj("login_edit", d.g("login_edit"), "tanggal_edit", d.g("tanggal_edit")));
        return m;
    }

    static Row findDocument(String[] kind, Row p) {
        for (Row d : documents) if (d.g("kind").equals(kind[0]) && d.g("id").equals(p.g(kind[2])) && !d.g("id").isEmpty()) return d;
        return null;
    }

    static Object documentList(String[] kind) {
        List<Object> list = new ArrayList<>();
        for (Row d : documents) if (d.g("kind").equals(kind[0])) list.add(document(kind, d, false));
        return obj("hasil", list);
    }

    static Object documentDetail(String[] kind, Row p) {
        Row d = findDocument(kind, p);
        if (d == null) return fail("Data not found", "detail", List.of());
        return obj("success", "1", "message", "Data found", "detail", List.of(document(kind, d, true)));
    }

    static Object documentUpdate(String[] kind, Row p) {
        Row d = findDocument(kind, p);
        if (d == null) return fail("Data not found");
        d.put("total_download", String.valueOf(number(d.g("total_download")) + 1));
        return obj("success", "1", "message", "Download counted", "total_download", d.g("total_download"));
    }

    /** A file below /hris/system_storage/: the pictures of the slider and the photos (placeholders, from stubs/data/system_storage/),
     *  text bodies of the documents. */
    static byte[] storedFile(String folder, String name) throws IOException {
        if (name.isEmpty()) return null;
        Path picture = dir.resolve("data").resolve("system_storage").resolve(folder).resolve(name);
        if (folder.equals("file_home_slider")) return find(slider, "file", name) != null ? Files.readAllBytes(picture) : null;
        if (folder.equals("foto_karyawan")) return find(accounts, "foto", name) != null ? Files.readAllBytes(picture) : null;
        for (String[] kind : DOC_KINDS) {
            if (!folder.equals(kind[3])) continue;
            for (Row d : documents) {
                if (d.g("kind").equals(kind[0]) && d.g("file").equals(name)) {
                    String text = d.g("nama") + "\n\n" + d.g("keterangan") + "\n\nDocument " + d.g("id") + " (" + kind[0]
                            + "), uploaded by " + d.g("login_buat") + " on " + d.g("tanggal_buat") + ".\n";
                    return text.getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- personnel

    static Object personnelList(Row p) {
        String filter = p.g("filter_data").trim(), key = p.g("key").trim().toLowerCase(Locale.ROOT);
        List<Row> sorted = new ArrayList<>(accounts);
        sorted.sort(Comparator.comparing(a -> a.g("nama")));
        List<Object> list = new ArrayList<>();
        for (Row a : sorted) {
            if (!allDepartments(filter) && !inDepartment(a, filter)) continue;
            if (!a.g("nama").toLowerCase(Locale.ROOT).contains(key) && !a.g("email").toLowerCase(Locale.ROOT).contains(key)) continue;
            list.add(obj("id_akun", a.g("id_akun"), "nama", a.g("nama"), "handphone", a.g("handphone"), "email", a.g("email"), "foto", a.g("foto")));
        }
        return list;
    }

    static Object personnelDetail(Row p) {
        Row a = account(p.g("id_akun"));
        if (a == null) return fail("Data not found", "login", List.of());
        return obj("success", "1", "message", "Data found", "login", List.of(obj("id_akun", a.g("id_akun"), "nama", a.g("nama"),
                "departemen", deptName(a), "jabatan", a.g("jabatan"), "telepon", a.g("telepon"), "handphone", a.g("handphone"),
                "email", a.g("email"), "email2", a.g("email2"), "foto", a.g("foto"))));
    }

    // ---------------------------------------------------------------- leave (permission)

    static void putBalances(Map<String, Object> m, Row setup) {
        for (String col : BALANCE.values()) m.put("monitoring_cuti_" + col, setup.g(col));
    }

    /**
     * The account's own requests, or with filter_cuti "APP 1" / "APP 2" those waiting for its first / second approval;
     * narrowed by leave kind (ANNUAL, SICK, ... or the kind's full name), by department (not for job_post N) and by name.
     */
    static Object permissionList(Row p) {
        String id = p.g("id_akun"), cuti = p.g("filter_cuti").trim().toUpperCase(Locale.ROOT), dept = p.g("filter_departemen").trim();
        String key = p.g("key").trim().toLowerCase(Locale.ROOT);
        Row me = account(id);
        List<Object> list = new ArrayList<>();
        if (me == null) return list;
        List<Row> sorted = new ArrayList<>(requests);
        sorted.sort(Comparator.comparing((Row r) -> number(r.g("id_cuti_karyawan"))).reversed());
        for (Row r : sorted) {
            boolean pick;
            if (cuti.equals("APP 1")) pick = r.g("eskalasi1").equals(id) && r.g("status_eskalasi1").equals("P");
            else if (cuti.equals("APP 2")) pick = r.g("eskalasi2").equals(id) && r.g("status_eskalasi1").equals("Y") && r.g("status_eskalasi2").equals("P");
            else pick = r.g("id_akun").equals(id) && (cuti.isEmpty() || cuti.equals("ALL") || r.g("id_cuti_jenis").startsWith(cuti));
            Row who = account(r.g("id_akun"));
            if (!pick || who == null) continue;
            if (!me.g("job_post").equals("N") && !allDepartments(dept) && !inDepartment(who, dept)) continue;
            if (!who.g("nama").toLowerCase(Locale.ROOT).contains(key)) continue;
            list.add(obj("id_cuti_karyawan", r.g("id_cuti_karyawan"), "id_cuti_jenis", r.g("id_cuti_jenis"), "nama", who.g("nama"),
                    "sisa_cuti_awal", r.g("sisa_cuti_awal"), "jumlah_cuti", r.g("jumlah_cuti"), "tanggal_awal", r.g("tanggal_awal"),
                    "tanggal_akhir", r.g("tanggal_akhir"), "status_eskalasi1", r.g("status_eskalasi1"), "status_eskalasi2", r.g("status_eskalasi2")));
        }
        return list;
    }

    static Object permissionForm(Row p) {
        Row setup = find(setups, "id_akun", p.g("id_akun"));
        if (setup == null) return fail("Setup leave not found", "permission", List.of());
        Map<String, Object> m = obj("id_cuti", setup.g("id_cuti"));
        putBalances(m, setup);
        return obj("success", "1", "message", "Setup leave found", "permission", List.of(m));
    }

    static Object substitutes(Row p) {
        Row me = account(p.g("id_akun"));
        if (me == null) return fail("Account not found", "substitute", List.of());
        List<Object> list = new ArrayList<>();
        for (Row a : accounts)
            if (a != me && a.g("departemen").equals(me.g("departemen"))) list.add(obj("nama", a.g("nama")));
        // the app reads success "0" here as "Setup leave not found"; an account alone in its department gets an empty list
        if (find(setups, "id_akun", me.g("id_akun")) == null) return fail("Setup leave not found", "substitute", List.of());
        return obj("success", "1", "message", list.size() + " colleague(s)", "substitute", list);
    }

    static Object permissionInsert(Row p) {
        Row me = account(p.g("id_akun"));
        if (me == null) return fail("Account not found");
        Row setup = find(setups, "id_akun", me.g("id_akun"));
        if (setup == null) return fail("Setup leave not found");
        if (!p.g("id_cuti").isEmpty() && !p.g("id_cuti").equals(setup.g("id_cuti"))) return fail("Leave setup does not match");
        String kind = p.g("id_cuti_jenis").trim(), uses = p.g("mengurangi").trim();
        if (!KINDS.contains(kind)) return fail("Please select Leave Type");
        if (!uses.equals("NONE") && !BALANCE.containsKey(uses)) return fail("Unknown leave balance: " + uses);
        if (p.g("permintaan").trim().length() < 5) return fail("Minimum Request For character is 5");
        if (p.g("catatan").trim().length() < 10) return fail("Minimum Notes character is 10");
        int days = number(p.g("jumlah_cuti"));
        if (days < 1) return fail("Minimum Total Leave is 1");
        LocalDate start, end, report;
        try {
            start = LocalDate.parse(p.g("tanggal_awal").trim());
            end = LocalDate.parse(p.g("tanggal_akhir").trim());
            report = LocalDate.parse(p.g("tanggal_lapor").trim());
        } catch (Exception e) {
            return fail("Dates must be written yyyy-MM-dd");
        }
        if (end.isBefore(start)) return fail("End Date is before Start Date");
        if (report.isBefore(end)) return fail("Date To Report is before End Date");
        String substitute = p.g("pengganti").trim();
        if (substitute.isEmpty() || substitute.equals("-")) return fail("Please select Substitute");
        String left = uses.equals("NONE") ? "-" : setup.g(BALANCE.get(uses));
        if (!uses.equals("NONE") && !uses.equals("UNPAID LEAVE") && days > number(left))
            return fail("Not enough " + uses + " balance: " + left + " day(s) left");
        Row r = new Row();
        r.put("id_cuti_karyawan", nextId(requests, "id_cuti_karyawan"));
        r.put("id_akun", me.g("id_akun"));
        r.put("id_cuti_jenis", kind);
        r.put("mengurangi", uses);
        r.put("jumlah_cuti", String.valueOf(days));
        r.put("sisa_cuti_awal", left);
        r.put("tanggal_awal", start.format(D));
        r.put("tanggal_akhir", end.format(D));
        r.put("tanggal_lapor", report.format(D));
        r.put("jam_awal", p.g("jam_awal").trim());
        r.put("jam_akhir", p.g("jam_akhir").trim());
        r.put("pengganti", substitute);
        r.put("permintaan", p.g("permintaan").trim());
        r.put("catatan", p.g("catatan").trim());
        r.put("status_eskalasi1", "P");
        r.put("tanggal_eskalasi1", "");
        r.put("status_eskalasi2", "P");
        r.put("tanggal_eskalasi2", "");
        r.put("tanggal_buat", LocalDateTime.now().format(DT));
        r.put("login_buat", me.g("nama"));
        r.put("eskalasi1", setup.g("eskalasi1"));
        r.put("eskalasi2", setup.g("eskalasi2"));
        r.put("file", "");
        r.put("login_edit", "");
        r.put("tanggal_edit", "");
        requests.add(r);
        return obj("success", "1", "message", "Data saved", "id_cuti_karyawan", r.g("id_cuti_karyawan"));
    }

    static Object permissionDetail(Row p) {
        Row r = find(requests, "id_cuti_karyawan", p.g("id_permission"));
        if (r == null) return fail("Data not found", "permission", List.of());
        Row who = account(r.g("id_akun")), setup = find(setups, "id_akun", r.g("id_akun"));
        if (who == null) who = new Row();
        Map<String, Object> m = obj("id_cuti", setup == null ? "" : setup.g("id_cuti"),
                "monitoring_status", setup == null ? "SETUP LEAVE NOT FOUND" : "");
        putBalances(m, setup == null ? new Row() : setup);
        m.putAll(obj("id_cuti_karyawan", r.g("id_cuti_karyawan"), "id_cuti_jenis", r.g("id_cuti_jenis"), "id_akun", who.g("id_akun"),
                "nama", who.g("nama"), "departemen", deptName(who), "jabatan", who.g("jabatan")));
        for (String n : new String[]{"1", "2"}) {
            Row approver = account(r.g("eskalasi" + n));
            m.putAll(obj("eskalasi" + n, r.g("eskalasi" + n), "nama_eskalasi" + n, approver == null ? "" : approver.g("nama"),
                    "status_eskalasi" + n, r.g("status_eskalasi" + n), "tanggal_eskalasi" + n, r.g("tanggal_eskalasi" + n)));
        }
        for (String k : new String[]{"mengurangi", "sisa_cuti_awal", "permintaan", "catatan", "jumlah_cuti", "tanggal_awal", "tanggal_akhir",
                "tanggal_lapor", "jam_awal", "jam_akhir", "pengganti", "file", "login_buat", "tanggal_buat", "login_edit", "tanggal_edit"})
            m.put(k, r.g(k));
        return obj("success", "1", "message", "Data found", "permission", List.of(m));
    }

    /**
     * approval "APPROVAL1" / "APPROVAL2", status_eskalasi "Y" / "N" for id_cuti_karyawan, by eskalasi (the approver's id).
     * The first approval needs a pending request, the second one approved once. Approved twice: the days come off the balance.
     */
    static Object approval(Row p) {
        Row r = find(requests, "id_cuti_karyawan", p.g("id_cuti_karyawan"));
        if (r == null) return fail("Permission not found");
        String level = p.g("approval").equals("APPROVAL1") ? "1" : p.g("approval").equals("APPROVAL2") ? "2" : "";
        String decision = p.g("status_eskalasi");
        if (level.isEmpty()) return fail("Unknown approval: " + p.g("approval"));
        if (!decision.equals("Y") && !decision.equals("N")) return fail("status_eskalasi must be Y or N");
        String by = p.g("eskalasi").trim();
        if (!by.isEmpty() && !by.equals(r.g("eskalasi" + level))) return fail("Not the approver of this request");
        boolean waiting = level.equals("1") ? r.g("status_eskalasi1").equals("P")
                : r.g("status_eskalasi1").equals("Y") && r.g("status_eskalasi2").equals("P");
        if (!waiting) return fail("This request is not waiting for approval " + level);
        String now = LocalDateTime.now().format(DT);
        Row approver = account(r.g("eskalasi" + level));
        r.put("status_eskalasi" + level, decision);
        r.put("tanggal_eskalasi" + level, now);
        r.put("login_edit", approver == null ? by : approver.g("nama"));
        r.put("tanggal_edit", now);
        if (level.equals("2") && decision.equals("Y") && BALANCE.containsKey(r.g("mengurangi"))) {
            Row setup = setupOf(r.g("id_akun"));
            String col = BALANCE.get(r.g("mengurangi"));
            setup.put(col, String.valueOf(number(setup.g(col)) - number(r.g("jumlah_cuti"))));
        }
        return obj("success", "1", "message", decision.equals("Y") ? "Approved" : "Rejected");
    }

    // ---------------------------------------------------------------- JSON

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        json(o, b);
        return b.toString();
    }

    static void json(Object o, StringBuilder b) {
        if (o instanceof Map<?, ?> map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                b.append(sep);
                sep = ",";
                string(String.valueOf(e.getKey()), b);
                b.append(':');
                json(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof Collection<?> list) {
            b.append('[');
            String sep = "";
            for (Object e : list) {
                b.append(sep);
                sep = ",";
                json(e, b);
            }
            b.append(']');
        } else string(String.valueOf(o), b);
    }

    static void string(String s, StringBuilder b) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
