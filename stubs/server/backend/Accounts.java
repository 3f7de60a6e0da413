package backend;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Sign-in (POST /token), the device registration and the users' photos. */
class Accounts {

    static void register(Backend b) {
        b.open("POST", "/token", r -> {
            JsonObject user = b.find("users", "email", r.p("username"));
            if (user == null || !user.get("password").getAsString().equals(r.p("password"))) {
                return Backend.error(400, "Kullanıcı adı veya şifre hatalı.");
            }
            String token = Backend.newToken();
            b.tokens.put(token, user);
            JsonObject model = user.deepCopy();
            model.remove("password");
            model.addProperty("photo", b.base + user.get("photo").getAsString());
            model.addProperty("access_token", token);
            model.addProperty("token_type", "bearer");
            return model;
        });
        b.on("POST", "/ekampus/genel/tokenkaydet", r -> {
            JsonObject device = new JsonObject();
            device.add("userId", r.user.get("userId"));
            device.addProperty("token", r.p("token"));
            device.addProperty("type", r.p("type"));
            device.addProperty("cihazAdi", r.p("cihazAdi"));
            b.array("devices").add(device);
            return null;
        });
        b.open("GET", "/photos/{name}", r -> new Backend.Reply(200, "image/jpeg", Files.readAllBytes(Paths.get("stubs/server/photo.jpg"))));
    }
}
