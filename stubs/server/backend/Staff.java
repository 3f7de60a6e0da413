package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * Academic staff: the lessons taught, their students' grades ("notlar" of the students' area and
 * "akademikNotlar") and taking a roll call: "yoklamalar", shared with the students' area.
 */
class Staff {

    /** How long a roll call stays open after it is started. */
    static final long OPEN_MS = 10 * 60 * 1000;

    static void register(Backend b) {
        b.on("GET", "/ekampus/akademik/dersler/{yil}/{donem}", r -> lessons(b, r, r.p("yil"), r.p("donem")));
        b.on("GET", "/ekampus/akademik/donemdersleri", r -> {
            JsonObject d = b.state.getAsJsonObject("akademikDonem");
            return lessons(b, r, d.get("yilID").getAsString(), d.get("donemID").getAsString());
        });
        b.on("GET", "/ekampus/akademik/not/{yil}/{donem}/{guid}", r -> {
            JsonArray out = new JsonArray();
            JsonObject d = lesson(b, r, r.p("guid"));
            for (JsonObject n : grades(b)) {
                if (d != null && is(n, "dersKodu", d.get("dersKodu")) && is(n, "yilID", r.p("yil")) && is(n, "donemID", r.p("donem"))) {
                    JsonObject o = n.deepCopy(), s = b.find("akademikOgrenciler", "ogrenciID", n.get("ogrenciID"));
                    o.remove("detaylar");
                    o.addProperty("j_adSoyad", s.get("ad").getAsString() + " " + s.get("soyad").getAsString());
                    o.add("j_ogrenciNumarasi", s.get("ogrenciNumarasi"));
                    out.add(o);
                }
            }
            return out;
        });
        b.on("GET", "/ekampus/akademik/notayrinti/{guid}/{ogr}", r -> {
            for (JsonObject n : grades(b)) {
                for (JsonObject d : taught(b, r)) {
                    if (is(n, "guid", r.p("guid")) && is(n, "ogrenciID", r.p("ogr")) && is(n, "dersKodu", d.get("dersKodu"))
                            && is(n, "yilID", d.get("yilID")) && is(n, "donemID", d.get("donemID"))) {
                        return n.get("detaylar");
                    }
                }
            }
            return new JsonArray();
        });
        b.on("GET", "/ekampus/akademik/yoklamabolum/{guid}/{tip}/{bas}//{bit}//{sube}", r -> items(b, r));
        b.on("GET", "/ekampus/akademik/yoklamayap/{guid}/{saat}/{tip}/{bas}//{bit}//{sube}", r -> {
            JsonObject d = lesson(b, r, r.p("guid"));
            int saat = r.i("saat"), sube = r.i("sube");
            if (d == null || sube < 1 || sube > d.getAsJsonArray("subeler").size()) {
                return Backend.error(404, "Ders bulunamadı.");
            }
            boolean t = r.p("tip").equals("T");
            int left = d.get(t ? "teori" : "uygulama").getAsInt(), id = 0;
            for (JsonElement e : items(b, r)) {
                left -= e.getAsJsonObject().get("saat").getAsInt();
            }
            if (saat < 1 || saat > left) {
                return Backend.error(400, "Bu hafta için kalan ders saati: " + left);
            }
            for (JsonElement e : b.array("yoklamalar")) {
                id = Math.max(id, e.getAsJsonObject().get("ID").getAsInt());
            }
            JsonObject ders = new JsonObject(), y = new JsonObject();
            for (String f : new String[]{"guid", "dersKodu", "dersAdi"}) {
                ders.add(f, d.get(f));
            }
            ders.addProperty("dersTipi", t ? "Teori" : "Uygulama");
            ders.addProperty("dersSaati", saat + " saat");
            y.addProperty("ID", id + 1);
            y.add("Ders", ders);
            y.addProperty("Sube", r.p("sube"));
            y.addProperty("tip", r.p("tip"));
            y.addProperty("hafta", r.p("bas"));
            y.addProperty("saat", saat);
            y.add("kayitlilar", d.getAsJsonArray("subeler").get(sube - 1).deepCopy());
            y.add("katilanlar", new JsonArray());
            open(y);
            b.array("yoklamalar").add(y);
            return items(b, r);
        });
        b.on("GET", "/ekampus/akademik/yoklamayap/{id}", r -> act(b, r, Staff::open));
        b.on("GET", "/ekampus/akademik/yoklamadetay/{id}", r -> act(b, r, y -> { }));
        b.on("GET", "/ekampus/akademik/yoklamayibitir/{id}", r -> act(b, r, y -> {
            if (kod(y) == 1) {
                y.addProperty("Kod", 2);
            }
        }));
        b.on("GET", "/ekampus/akademik/yoklamaiptal/{id}", r -> act(b, r, y -> {
            if (kod(y) == 1) {
                y.addProperty("Kod", 0);
                y.add("YoklamaBitisTarihSaat", JsonNull.INSTANCE);
                y.add("katilanlar", new JsonArray());
            }
        }));
        b.on("GET", "/ekampus/akademik/yoklamayadahilet/{id}/{ogr}", r -> mark(b, r, true));
        b.on("GET", "/ekampus/akademik/yoklamadancikar/{id}/{ogr}", r -> mark(b, r, false));
    }

    private static boolean is(JsonObject o, String field, Object value) {
        JsonElement v = o.get(field);
        return v != null && !v.isJsonNull() && v.getAsString().equals(value instanceof JsonElement ? ((JsonElement) value).getAsString() : String.valueOf(value));
    }

    private static List<JsonObject> taught(Backend b, Backend.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.array("akademikDersler")) {
            if (is(e.getAsJsonObject(), "ogretimElemaniID", r.user.get("userId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject lesson(Backend b, Backend.Req r, String guid) {
        for (JsonObject d : taught(b, r)) {
            if (is(d, "guid", guid)) {
                return d;
            }
        }
        return null;
    }

    private static JsonArray lessons(Backend b, Backend.Req r, String year, String period) {
        JsonArray out = new JsonArray();
        for (JsonObject d : taught(b, r)) {
            if (is(d, "yilID", year) && is(d, "donemID", period)) {
                JsonObject o = d.deepCopy();
                o.addProperty("subeSayisi", d.getAsJsonArray("subeler").size());
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> grades(Backend b) {
        List<JsonObject> out = new ArrayList<>();
        for (String key : new String[]{"notlar", "akademikNotlar"}) {
            if (b.state.has(key)) {
                b.array(key).forEach(e -> out.add(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** The roll calls of that lesson, type, week and branch, as tabs. */
    private static JsonArray items(Backend b, Backend.Req r) {
        JsonArray out = new JsonArray();
        JsonObject d = lesson(b, r, r.p("guid"));
        for (JsonElement e : b.array("yoklamalar")) {
            JsonObject y = e.getAsJsonObject(), i = new JsonObject();
            if (d != null && is(y.getAsJsonObject("Ders"), "guid", r.p("guid")) && is(y, "tip", r.p("tip"))
                    && is(y, "hafta", r.p("bas")) && is(y, "Sube", r.p("sube"))) {
                i.add("ID", y.get("ID"));
                i.add("saat", y.get("saat"));
                i.add("guid", d.get("guid"));
                i.add("mufredatDonemDersId", d.get("dersID"));
                out.add(i);
            }
        }
        return out;
    }

    private static void open(JsonObject y) {
        y.addProperty("Kod", 1);
        y.addProperty("YoklamaBitisTarihSaat", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(new Date().getTime() + OPEN_MS)));
    }

    /** The status; an open roll call past its end time is finished. */
    private static int kod(JsonObject y) {
        JsonElement end = y.get("YoklamaBitisTarihSaat");
        if (y.get("Kod").getAsInt() == 1 && end != null && !end.isJsonNull()
                && new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()).compareTo(end.getAsString()) > 0) {
            y.addProperty("Kod", 2);
        }
        return y.get("Kod").getAsInt();
    }

    /** The roll call {id} of a lesson the user teaches, or null. */
    private static JsonObject own(Backend b, Backend.Req r) {
        JsonObject y = b.find("yoklamalar", "ID", r.p("id"));
        JsonElement guid = y == null ? null : y.getAsJsonObject("Ders").get("guid");
        return guid != null && lesson(b, r, guid.getAsString()) != null ? y : null;
    }

    private static Object act(Backend b, Backend.Req r, Consumer<JsonObject> change) {
        JsonObject y = own(b, r);
        if (y == null) {
            return Backend.error(404, "Yoklama bulunamadı.");
        }
        change.accept(y);
        int kod = kod(y);
        JsonArray in = new JsonArray(), out = new JsonArray(), groups = new JsonArray();
        for (JsonElement id : y.getAsJsonArray("kayitlilar")) {
            JsonObject s = b.find("akademikOgrenciler", "ogrenciID", id).deepCopy();
            s.add("devamTabloID", y.get("ID"));
            (joined(y, id) != null ? in : out).add(s);
        }
        for (JsonArray g : new JsonArray[]{in, out}) {
            JsonObject o = new JsonObject();
            o.add("Students", g);
            o.addProperty("JoinDesecription", g == in ? "Katılanlar" : "Katılmayanlar");
            o.addProperty("InspectionState", g == in);
            groups.add(o);
        }
        JsonObject m = new JsonObject();
        m.add("Ogrenciler", groups);
        m.addProperty("Durum", new String[]{"Başlamadı", "Açık", "Bitti"}[kod]);
        m.addProperty("Kod", kod);
        m.add("YoklamaBitisTarihSaat", y.get("YoklamaBitisTarihSaat"));
        return m;
    }

    private static JsonElement joined(JsonObject y, Object id) {
        for (JsonElement k : y.getAsJsonArray("katilanlar")) {
            if (is(k.getAsJsonObject(), "ogrenciID", id)) {
                return k;
            }
        }
        return null;
    }

    /** Marks a student of that branch present or absent; false when the roll call has not started. */
    private static boolean mark(Backend b, Backend.Req r, boolean present) {
        JsonObject y = own(b, r);
        long id = Long.parseLong(r.p("ogr"));
        if (y == null || kod(y) == 0 || !y.getAsJsonArray("kayitlilar").contains(new JsonPrimitive(id))) {
            return false;
        }
        JsonElement k = joined(y, id);
        if (!present) {
            y.getAsJsonArray("katilanlar").remove(k);
        } else if (k == null) {
            JsonObject o = new JsonObject();
            o.addProperty("ogrenciID", id);
            o.add("konum", JsonNull.INSTANCE);
            y.getAsJsonArray("katilanlar").add(o);
        }
        return true;
    }
}
