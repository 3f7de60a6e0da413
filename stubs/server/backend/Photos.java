package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Take and send: uploads (kept as JPEG files served by URL), the sent list a page at a time, confirm, delete. */
class Photos {

    static final int PAGE = 5;

    static void register(Backend b) {
        b.on("POST", "/ekampus/genel/cekgonder", r -> {
            JsonObject in = Backend.GSON.fromJson(r.body, JsonObject.class);
            long id = 0;
            for (JsonElement e : b.array("cekgonder")) {
                id = Math.max(id, e.getAsJsonObject().get("ID").getAsLong());
            }
            JsonObject o = new JsonObject();
            o.addProperty("ID", id + 1);
            o.add("userName", r.user.get("userName"));
            o.add("userPhoto", r.user.get("photo"));
            o.add("subject", in.get("subject"));
            o.add("message", in.get("message"));
            o.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            o.addProperty("confirmStatus", 1);
            o.add("jpeg", in.get("strImage"));
            b.array("cekgonder").add(o);
            return null;
        });
        b.on("GET", "/ekampus/genel/cekgonderlist", r -> {
            if (r.user.get("yetkiStatus").getAsInt() == 0) {
                return Backend.error(403, "Bu listeyi görme yetkiniz yok.");
            }
            long max = r.p("maxID") == null ? 0 : Long.parseLong(r.p("maxID"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : b.array("cekgonder")) {
                JsonObject o = e.getAsJsonObject();
                long id = o.get("ID").getAsLong();
                if (o.get("confirmStatus").getAsInt() == r.i("confirmStatus") && (max == 0 || id < max)) {
                    JsonObject v = o.deepCopy();
                    v.remove("jpeg");
                    v.addProperty("userPhoto", b.base + o.get("userPhoto").getAsString());
                    v.addProperty("imageUrl", b.base + "cekgonder/" + id + ".jpg");
                    out.add(v);
                }
            }
            out.sort((x, y) -> Long.compare(y.get("ID").getAsLong(), x.get("ID").getAsLong()));
            return out.subList(0, Math.min(PAGE, out.size()));
        });
        b.on("GET", "/ekampus/genel/cekgonder/{id}/{confirmStatus}", r -> {
            JsonObject o = b.find("cekgonder", "ID", r.p("id"));
            if (o == null) {
                return Backend.error(404, "Gönderi bulunamadı.");
            }
            o.addProperty("confirmStatus", r.i("confirmStatus"));
            return null;
        });
        b.on("DELETE", "/ekampus/genel/cekgonder/{id}", r -> {
            JsonObject o = b.find("cekgonder", "ID", r.p("id"));
            if (o == null) {
                return Backend.error(404, "Gönderi bulunamadı.");
            }
            b.array("cekgonder").remove(o);
            return null;
        });
        b.open("GET", "/cekgonder/{name}", r -> {
            JsonObject o = b.find("cekgonder", "ID", r.p("name").replace(".jpg", ""));
            if (o == null) {
                return Backend.error(404, "Resim bulunamadı.");
            }
            return o.has("jpeg") ? new Backend.Reply(200, "image/jpeg", Base64.getMimeDecoder().decode(o.get("jpeg").getAsString()))
                    : new Backend.Reply(200, "image/jpeg", Files.readAllBytes(Paths.get("stubs/server/photo.jpg")));
        });
    }
}
