package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** Years, periods and the student's screens: grades, lesson program, absences, joining a roll call. */
class Student {

    static void register(Backend b) {
        b.on("GET", "/ekampus/genel/yillar", r -> b.array("yillar"));
        b.on("GET", "/ekampus/genel/donemler", r -> b.array("donemler"));
        b.on("GET", "/ekampus/ogrenci/not/{yil}/{donem}", r -> termOf(b, "notlar", r, r.p("yil"), r.p("donem")));
        b.on("GET", "/ekampus/ogrenci/notayrinti/{guid}", r -> details(b, "notlar", r, "guid", r.p("guid")));
        b.on("GET", "/ekampus/genel/dersprogrami", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : b.array("dersProgrami")) {
                if (is(e, "userId", r.user.get("userId"))) {
                    out.add(e);
                }
            }
            return out;
        });
        b.on("GET", "/ekampus/ogrenci/devamsizlik/{baslangictarihi}/{bitistarihi}",
                r -> termOf(b, "devamsizliklar", r, r.p("baslangictarihi"), r.p("bitistarihi")));
        b.on("GET", "/ekampus/ogrenci/devamdetay/{id}", r -> details(b, "devamsizliklar", r, "mufDonemDersleriID", r.p("id")));
        b.on("GET", "/ekampus/ogrenci/yoklamagetir", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : b.array("yoklamalar")) {
                JsonObject y = e.getAsJsonObject();
                if (open(y, r)) {
                    JsonObject o = new JsonObject();
                    o.add("Ders", y.get("Ders"));
                    o.addProperty("Katildi", joined(y, r) != null);
                    o.add("YoklamaId", y.get("ID"));
                    o.add("Sube", y.get("Sube"));
                    out.add(o);
                }
            }
            return out;
        });
        b.on("GET", "/ekampus/ogrenci/yoklamayakatil/{id}/{pinKod}/", r -> {
            JsonObject y = b.find("yoklamalar", "ID", r.p("id"));
            if (y == null || !open(y, r)) {
                return false;
            }
            JsonArray in = y.getAsJsonArray("katilanlar");
            in.remove(joined(y, r));
            JsonObject k = new JsonObject();
            k.add("ogrenciID", r.user.get("userId"));
            k.addProperty("konum", r.p("pinKod"));
            in.add(k);
            return true;
        });
        b.on("GET", "/ekampus/ogrenci/yoklamadanayril/{id}", r -> {
            JsonObject y = b.find("yoklamalar", "ID", r.p("id"));
            return y != null && open(y, r) && y.getAsJsonArray("katilanlar").remove(joined(y, r));
        });
    }

    private static boolean is(JsonElement o, String field, Object value) {
        JsonElement v = o.getAsJsonObject().get(field);
        return v != null && !v.isJsonNull() && v.getAsString().equals(value instanceof JsonElement ? ((JsonElement) value).getAsString() : String.valueOf(value));
    }

    /** The signed-in student's rows of key for one year and period. */
    private static JsonArray termOf(Backend b, String key, Backend.Req r, String year, String period) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.array(key)) {
            if (is(e, "ogrenciID", r.user.get("userId")) && is(e, "yilID", year) && is(e, "donemID", period)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The "detaylar" of the signed-in student's row of key whose field has value. */
    private static JsonArray details(Backend b, String key, Backend.Req r, String field, String value) {
        for (JsonElement e : b.array(key)) {
            if (is(e, "ogrenciID", r.user.get("userId")) && is(e, field, value)) {
                return e.getAsJsonObject().getAsJsonArray("detaylar");
            }
        }
        return new JsonArray();
    }

    /** Open (Kod 1) and for a lesson the signed-in student takes. */
    private static boolean open(JsonObject y, Backend.Req r) {
        return y.get("Kod").getAsInt() == 1 && y.getAsJsonArray("kayitlilar").contains(new JsonPrimitive(r.user.get("userId").getAsLong()));
    }

    private static JsonElement joined(JsonObject y, Backend.Req r) {
        for (JsonElement k : y.getAsJsonArray("katilanlar")) {
            if (is(k, "ogrenciID", r.user.get("userId"))) {
                return k;
            }
        }
        return null;
    }
}
