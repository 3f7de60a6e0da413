package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Documents: units, persons, signing titles and documents (ebys* seed keys). A document's signatures
 * are signed in order; the first unsigned one says whose turn it is. durumKod: 0 at signing,
 * 1 sent, 2 received, 3 returned, 4 withdrawn. Rows and signers added on the status change screen
 * stay drafts ("taslak") until the change is posted.
 */
class Documents {

    private static final String[] TUR = {"", "Gelen Evrak", "Giden Evrak", "İç Yazışma", "", "Bilgi Notu"};
    private static final String[] DURUM = {"İmzada", "Gönderildi", "Teslim Alındı", "İade Edildi", "Geri Çekildi"};
    private static final Locale TR = new Locale("tr");

    static void register(Backend b) {
        b.on("GET", "/ekampus/akademik/yetkilibirimler/{id}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : person(b, r.p("id")).getAsJsonArray("yetkili")) {
                out.add(b.find("ebysBirimler", "ID", id.getAsString()));
            }
            return out;
        });
        b.on("GET", "/ekampus/akademik/belgeler/{type}/{dep}", r -> {
            boolean in = r.p("type").equals("true");
            String dep = r.p("dep");
            return list(b, d -> s(d, "durumKod").equals("1") && (in ? dep.equals(s(d, "birimID")) && !s(d, "turKod").equals("2")
                    : dep.equals(s(d, "gonderenBirimID"))));
        });
        b.on("GET", "/ekampus/akademik/onaybekleyenbelgeler/{type}", r -> {
            boolean in = r.p("type").equals("true");
            return list(b, d -> next(d) != null && me(r).equals(in ? s(next(d), "personelID") : s(d, "kaydeden")));
        });
        b.on("GET", "/ekampus/akademik/belgedetay/{guid}", r -> details(b, doc(b, r.p("guid")), r));
        b.on("GET", "/ekampus/akademik/belgegoster/{guid}", r -> {
            JsonObject o = new JsonObject();
            String pdf = s(b.find("ebysBelgeler", "belgeGUID", r.p("guid")), "pdf");
            o.addProperty("content", Base64.getEncoder().encodeToString(pdf.getBytes(StandardCharsets.ISO_8859_1)));
            return o;
        });
        b.on("GET", "/ekampus/akademik/belgeimzala/{belge}/{imza}/{gsm}/{tip}", r -> r.p("gsm").matches("0?5\\d{9}")
                ? sign(b, r, null) : Backend.error(400, "GSM numarası geçersiz."));
        b.on("GET", "/ekampus/akademik/belgeparafla/{imza}/{unvan}/{serh}", r -> sign(b, r, r.p("aciklama")));
        b.on("GET", "/ekampus/akademik/belgereddet/{imza}/{sebep}/{durum}", r -> {
            JsonObject d = byImza(b, r.p("imza"));
            if (d == null || !me(r).equals(s(next(d), "personelID")) && !me(r).equals(s(d, "kaydeden"))) {
                return Backend.error(400, "Bu belgeyi reddetme yetkiniz yok.");
            }
            JsonArray imzalar = d.getAsJsonArray("imzalar");
            for (int i = imzalar.size() - 1; i >= 0; i--) {
                if (!imzalar.get(i).getAsJsonObject().get("imzalandi").getAsBoolean()) imzalar.remove(i);
            }
            d.addProperty("redSebebi", r.p("sebep"));
            return change(d, r.p("durum").equals("0") ? "3" : "1");
        });
        b.on("GET", "/ekampus/akademik/durumchange/{guid}/{durum}", r -> {
            JsonObject o = details(b, doc(b, r.p("guid")), r);
            o.addProperty("durumID", r.i("durum"));
            return o;
        });
        b.on("POST", "/ekampus/akademik/durumchange", r -> {
            JsonObject m = new JsonParser().parse(r.body).getAsJsonObject(), item = m.getAsJsonObject("item");
            JsonObject d = b.find("ebysBelgeler", "belgeID", item.get("belgeID").getAsString());
            int durum = item.get("durumID").getAsInt();
            if (!s(d, "durumKod").equals("1") || durum != 2 && durum != 4) {
                return Backend.error(400, "Belgenin durumu değiştirilemez.");
            }
            int n = keep(d, "dagitim", m.getAsJsonArray("EkliBirimlerList"), "dagitimID");
            int k = keep(d, "imzalar", m.getAsJsonArray("ImzaList"), "ID");
            d.add("aciklama", item.get("aciklama"));
            d.add("teslimAlanBirimID", m.get("EbysBirimID"));
            change(d, String.valueOf(durum));
            return "<b>" + s(d, "defterNo") + "</b> sayılı belge " + (durum == 2 ? "teslim alındı" : "geri çekildi")
                    + ". Dağıtım: " + n + ", imzacı: " + k + ".";
        });
        b.on("GET", "/ekampus/akademik/birimekle/{birim}/{belge}/{gonderen}", r -> {
            JsonObject o = row(b, r.p("belge"), 1);
            o.addProperty("birimID", r.i("birim"));
            o.addProperty("alanBirimAdi", s(b.find("ebysBirimler", "ID", r.p("birim")), "VALUE"));
            return o;
        });
        b.on("GET", "/ekampus/akademik/personelekle/{personel}/{belge}", r -> {
            JsonObject o = row(b, r.p("belge"), 2);
            o.addProperty("personelID", r.i("personel"));
            o.addProperty("alanPersonelAdi", s(person(b, r.p("personel")), "VALUE"));
            return o;
        });
        b.on("GET", "/ekampus/akademik/imzaekle/{personel}/{unvan}/{belge}/{sira}", r -> {
            JsonObject d = b.find("ebysBelgeler", "belgeID", r.p("belge")), p = person(b, r.p("personel")), o = new JsonObject();
            long id = newId(b);
            JsonObject unvan = find(p.getAsJsonArray("unvanlar"), u -> s(u, "ID").equals(r.p("unvan")));
            o.addProperty("ID", id);
            o.addProperty("guid", "i" + id);
            o.add("belgeID", d.get("belgeID"));
            o.addProperty("imzaTuruText", "Paraf");
            o.addProperty("imzaSirasi", d.getAsJsonArray("imzalar").size() + r.i("sira") + 1);
            o.add("personelID", p.get("ID"));
            o.add("personelAdi", p.get("VALUE"));
            o.add("imzaUnvanID", unvan == null ? null : unvan.get("ID"));
            o.add("imzaUnvanText", unvan == null ? null : unvan.get("VALUE"));
            o.addProperty("imzalandi", false);
            o.addProperty("taslak", true);
            d.getAsJsonArray("imzalar").add(o);
            return o;
        });
        b.on("GET", "/ekampus/akademik/getimzaunvanlari/{personel}", r -> person(b, r.p("personel")).get("unvanlar"));
        b.on("GET", "/ekampus/akademik/searchbirimler/{q}", r -> search(b, "ebysBirimler", r.p("q"), null));
        b.on("GET", "/ekampus/akademik/searchpersonel/{q}", r -> search(b, "ebysPersoneller", r.p("q"), null));
        b.on("GET", "/ekampus/akademik/searchpersonelbirim/{q}/{birim}", r -> search(b, "ebysPersoneller", r.p("q"), r.p("birim")));
        b.on("GET", "/ekampus/akademik/dagitimturchange/{id}/{kod}", r -> {
            JsonObject row = null;
            for (JsonElement d : b.array("ebysBelgeler")) {
                row = row != null ? row : find(d.getAsJsonObject().getAsJsonArray("dagitim"), x -> s(x, "dagitimID").equals(r.p("id")));
            }
            row.addProperty("dagitimText", s(row, "dagitimText").startsWith("Gereği") ? "Bilgi İçin" : "Gereği İçin");
            JsonObject o = new JsonObject();
            o.add("dagitimID", row.get("dagitimID"));
            o.add("dagitimText", row.get("dagitimText"));
            return o;
        });
    }

    /** The field as text; "" for a missing object, field or null. */
    private static String s(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static String me(Backend.Req r) {
        return r.user.get("userId").getAsString();
    }

    private static JsonObject person(Backend b, String id) {
        return b.find("ebysPersoneller", "ID", id);
    }

    private static JsonObject doc(Backend b, String guid) {
        return b.find("ebysBelgeler", "guid", guid);
    }

    private static JsonObject find(JsonArray a, Predicate<JsonObject> p) {
        for (JsonElement e : a) {
            if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The entries of d[key] that are no drafts. */
    private static List<JsonObject> done(JsonObject d, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(key)) {
            if (!e.getAsJsonObject().has("taslak")) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The first unsigned signature: whose turn it is. */
    private static JsonObject next(JsonObject d) {
        for (JsonObject i : done(d, "imzalar")) {
            if (!i.get("imzalandi").getAsBoolean()) return i;
        }
        return null;
    }

    /** The signature the details show first: the next one to sign, else the last one signed. */
    private static JsonObject first(JsonObject d) {
        List<JsonObject> all = done(d, "imzalar");
        return next(d) != null ? next(d) : all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static JsonObject byImza(Backend b, String guid) {
        return find(b.array("ebysBelgeler"), d -> find(d.getAsJsonArray("imzalar"), i -> s(i, "guid").equals(guid)) != null);
    }

    private static String unit(Backend b, JsonObject d, String field) {
        JsonObject u = b.find("ebysBirimler", "ID", s(d, field));
        return u == null ? s(d, "kurum") : s(u, "VALUE");
    }

    private static JsonObject list(Backend b, Predicate<JsonObject> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : b.array("ebysBelgeler")) {
            JsonObject d = e.getAsJsonObject(), o = new JsonObject(), i = first(d);
            if (!p.test(d)) continue;
            for (String k : new String[]{"defterNo", "belgeGUID", "guid", "belgeKonusu", "birimID", "gonderenBirimID", "kayitTarihi", "durumDegisimTarihi"}) {
                o.add(k, d.get(k));
            }
            StringBuilder alicilar = new StringBuilder(unit(b, d, "birimID"));
            for (JsonObject x : done(d, "dagitim")) {
                alicilar.append(", ").append(s(x, "alanBirimAdi")).append(s(x, "alanPersonelAdi"));
            }
            o.addProperty("imzaTuru", s(i, "imzaTuruText"));
            o.addProperty("durumValue", DURUM[d.get("durumKod").getAsInt()]);
            o.addProperty("turValue", TUR[d.get("turKod").getAsInt()]);
            o.addProperty("gelenBirimAdi", unit(b, d, "birimID"));
            o.addProperty("gonderenBirimAdi", unit(b, d, "gonderenBirimID"));
            o.addProperty("gelenGidenKurum", s(d, "kurum"));
            o.addProperty("ALICILAR", alicilar.toString());
            list.add(o);
        }
        JsonObject top = new JsonObject();
        top.add("DevamEdenIsAkisiListe", list);
        top.addProperty("toplamBelgeSayisi", list.size());
        return top;
    }

    /**
     * DocumentDetailsModel: ebysBirimID is the recorder's unit; the user may return the document
     * when authorised for its unit; digerImza when another signature is already given; tekparafci
     * the paraf signatures (null when none).
     */
    private static JsonObject details(Backend b, JsonObject d, Backend.Req r) {
        JsonObject o = new JsonObject(), ilk = first(d);
        JsonArray tek = new JsonArray();
        boolean diger = false;
        for (JsonObject i : done(d, "imzalar")) {
            diger |= i != ilk && i.get("imzalandi").getAsBoolean();
            if (s(i, "imzaTuruText").equals("Paraf")) tek.add(i);
        }
        o.add("ID", d.get("belgeID"));
        o.add("belgeID", d.get("belgeID"));
        o.add("kaydedenPersonelID", d.get("kaydeden"));
        o.add("gonderenBirimID", d.get("gonderenBirimID"));
        o.add("birimID", d.get("birimID"));
        o.add("ebysBirimID", person(b, s(d, "kaydeden")).get("birimID"));
        o.add("turKod", d.get("turKod"));
        o.add("durumKod", d.get("durumKod"));
        o.addProperty("iadeEdebilir", person(b, me(r)).getAsJsonArray("yetkili").contains(d.get("birimID")));
        o.addProperty("digerImza", diger);
        o.add("tekparafci", tek.size() == 0 ? null : tek);
        o.add("imzaIlk", ilk);
        o.add("aciklama", d.get("aciklama"));
        return o;
    }

    /** Signs (or paraphs, with a note) the signature whose turn it is, if it is the user's. */
    private static Object sign(Backend b, Backend.Req r, String note) {
        JsonObject d = byImza(b, r.p("imza")), i = d == null ? null : next(d);
        if (i == null || !s(i, "guid").equals(r.p("imza")) || !s(i, "personelID").equals(me(r))) {
            return Backend.error(400, "Bu belgede imza sırası sizde değil.");
        }
        i.addProperty("imzalandi", true);
        i.addProperty("aciklama", note);
        return next(d) == null && s(d, "durumKod").equals("0") ? change(d, "1") : null;
    }

    private static Object change(JsonObject d, String durum) {
        d.addProperty("durumKod", durum);
        d.addProperty("durumDegisimTarihi", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        return null;
    }

    private static long newId(Backend b) {
        long id = b.state.get("ebysSonID").getAsLong() + 1;
        b.state.addProperty("ebysSonID", id);
        return id;
    }

    /** A draft distribution row (type 1 unit, 2 person), "Gereği İçin" at first. */
    private static JsonObject row(Backend b, String belge, int tip) {
        JsonObject d = b.find("ebysBelgeler", "belgeID", belge), o = new JsonObject();
        o.addProperty("dagitimID", newId(b));
        o.add("belgeID", d.get("belgeID"));
        o.addProperty("birimTipID", tip);
        o.addProperty("dagitimText", "Gereği İçin");
        o.addProperty("taslak", true);
        d.getAsJsonArray("dagitim").add(o);
        return o;
    }

    /** Keeps the drafts of d[key] that the posted list names (by id), drops the rest; returns how many were kept. */
    private static int keep(JsonObject d, String key, JsonArray posted, String id) {
        JsonArray a = d.getAsJsonArray(key);
        int kept = 0;
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonObject x = a.get(i).getAsJsonObject();
            if (x.remove("taslak") == null) continue;
            if (posted != null && find(posted, p -> s(p, id).equals(s(x, id))) != null) kept++;
            else a.remove(i);
        }
        return kept;
    }

    /** {ID, VALUE} of the entries whose name contains q, ignoring case (in unit birim when given). */
    private static JsonArray search(Backend b, String key, String q, String birim) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.array(key)) {
            JsonObject x = e.getAsJsonObject(), o = new JsonObject();
            if (s(x, "VALUE").toLowerCase(TR).contains(q.toLowerCase(TR)) && (birim == null || birim.equals(s(x, "birimID")))) {
                o.add("ID", x.get("ID"));
                o.add("VALUE", x.get("VALUE"));
                out.add(o);
            }
        }
        return out;
    }
}
