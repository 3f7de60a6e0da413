package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

/**
 * Campus services: meal menu, balances, sports reservations, QR payment codes, Uni360.
 * A booking without "tarih" holds its hour every day; a week is open for booking when it is this
 * week or the next.
 */
class Campus {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    static void register(Backend b) {
        b.on("GET", "/ekampus/genel/mekanlistesi", r -> b.array("yerleskeler"));
        b.on("GET", "/ekampus/genel/yemekoguntipleribymekanid/{id}", r -> filter(b.array("ogunTipleri"), "mekanId", r.p("id")));
        b.on("GET", "/ekampus/genel/yemekler/{yer}/{ogun}/{tarih}/", r -> {
            JsonPrimitive day = new JsonPrimitive(LocalDate.parse(r.p("tarih"), DAY).getDayOfWeek().getValue());
            JsonArray out = new JsonArray();
            for (JsonElement e : filter(filter(b.array("yemekler"), "yerleske", r.p("yer")), "ogun", r.p("ogun"))) {
                if (e.getAsJsonObject().getAsJsonArray("gunler").contains(day)) out.add(e);
            }
            return out;
        });
        b.on("GET", "/ekampus/genel/bakiye", r -> {
            JsonObject o = b.find("bakiyeler", "userId", r.user.get("userId").getAsString());
            return "SKS=> " + (o == null ? "0,00" : o.get("sks").getAsString()) + "₺|İİM=> " + (o == null ? "0,00" : o.get("iim").getAsString()) + "₺";
        });
        b.on("GET", "/ekampus/genel/yhsuygulamalar", r -> b.array("yhsUygulamalar"));
        b.on("GET", "/ekampus/genel/interaktifrezervasyon/{app}", r -> filter(b.array("salonlar"), "uygulamaId", r.p("app")));
        b.on("GET", "/ekampus/genel/interaktifrezervasyondurumu/{app}/{salon}/{date}/", r -> {
            JsonObject salon = salon(b, r.p("app"), r.p("salon"));
            LocalDate day = LocalDate.parse(r.p("date"), DAY);
            JsonObject out = new JsonObject();
            JsonArray slots = new JsonArray();
            out.addProperty("haftaAcikMi", salon != null && open(day));
            out.add("InteraktifRezervasyonDurumuListe", slots);
            if (salon == null || !open(day)) return out;
            for (JsonElement h : salon.getAsJsonArray("saatler")) {
                String hour = h.getAsString();
                JsonObject s = new JsonObject(), taken = booking(b, salon, day, hour);
                s.addProperty("baslangicTarihi", day + "T" + hour + ":00");
                s.addProperty("bitisTarihi", day + "T" + LocalTime.parse(hour).plusHours(1) + ":00");
                s.addProperty("kapaliMi", salon.getAsJsonArray("kapali").contains(h));
                s.add("userID", taken == null ? new JsonPrimitive(0) : taken.get("userID"));
                s.add("personel", taken == null ? new JsonPrimitive(false) : taken.get("personel"));
                slots.add(s);
            }
            return out;
        });
        b.on("GET", "/ekampus/genel/rezervasyonyap/{app}/{bas}/{bit}/{salon}", r -> {
            JsonObject salon = salon(b, r.p("app"), r.p("salon"));
            LocalDate day = LocalDate.parse(r.p("bas").substring(0, 10));
            String hour = r.p("bas").substring(11, 16);
            String refused = salon == null || !salon.getAsJsonArray("saatler").contains(new JsonPrimitive(hour))
                    || salon.getAsJsonArray("kapali").contains(new JsonPrimitive(hour)) || !open(day)
                    ? "Bu saat rezervasyona kapalı." : booking(b, salon, day, hour) != null ? "Bu saat dolu." : null;
            JsonObject out = new JsonObject();
            out.addProperty("basarili", refused == null);
            out.addProperty("mesaj", refused == null ? "Rezervasyon yapıldı." : refused);
            if (refused == null) {
                JsonObject n = new JsonObject();
                n.add("salonId", salon.get("ID"));
                n.addProperty("tarih", day.format(DAY));
                n.addProperty("saat", hour);
                n.add("userID", r.user.get("userId"));
                n.addProperty("personel", !"Student".equals(r.user.get("userType").getAsString()));
                b.array("rezervasyonlar").add(n);
            }
            return out;
        });
        b.on("GET", "/ekampus/genel/sifreolustur", r -> {
            JsonObject code = new JsonObject();
            code.add("userId", r.user.get("userId"));
            code.addProperty("Kod", String.format("%012d", (long) (Math.random() * 1e12)));
            code.addProperty("BitisTarihi", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + 30000)));
            JsonArray all = b.array("qrKodlar");
            JsonObject old = b.find("qrKodlar", "userId", r.user.get("userId").getAsString());
            if (old != null) all.remove(old);
            all.add(code);
            return code;
        });
        b.on("GET", "/ekampus/genel/uni360list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : b.array("uni360")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("imgUrl", b.base + o.get("imgUrl").getAsString());
                out.add(o);
            }
            return out;
        });
    }

    static JsonArray filter(JsonArray all, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) out.add(e);
        }
        return out;
    }

    static JsonObject salon(Backend b, String app, String id) {
        JsonObject s = b.find("salonlar", "ID", id);
        return s != null && s.get("uygulamaId").getAsString().equals(app) ? s : null;
    }

    /** The booking holding that salon, day and hour, or null. */
    static JsonObject booking(Backend b, JsonObject salon, LocalDate day, String hour) {
        for (JsonElement e : b.array("rezervasyonlar")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("salonId").equals(salon.get("ID")) && o.get("saat").getAsString().equals(hour)
                    && (!o.has("tarih") || o.get("tarih").getAsString().equals(day.format(DAY)))) return o;
        }
        return null;
    }

    /** This week or the next, by the same clock the app reads. */
    static boolean open(LocalDate day) {
        LocalDate monday = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault()).toLocalDate()
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        long weeks = ChronoUnit.WEEKS.between(monday, day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
        return weeks == 0 || weeks == 1;
    }
}
