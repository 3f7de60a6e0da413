package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The university site: the announcements (PageID=278) and events (PageID=310) pages and the pages they link. */
class Site {

    static void register(Backend b) {
        b.open("GET", "/WebSite/Contents.aspx", r -> {
            JsonArray items = list(b, r.p("PageID"));
            if (items == null) {
                return Backend.error(404, "Sayfa yok");
            }
            StringBuilder s = new StringBuilder();
            for (JsonElement e : items) {
                JsonObject o = e.getAsJsonObject();
                s.append("<div><a href=\"Icerik.aspx?PageID=").append(r.p("PageID")).append("&amp;ID=").append(o.get("id"))
                        .append("\"><div><span>").append(o.get("date").getAsString()).append("</span></div><div><div><div><h4>")
                        .append(o.get("title").getAsString()).append("</h4><p>").append(o.get("text").getAsString())
                        .append("</p></div></div></div></a></div>");
            }
            return Backend.html("<html><body><div id=\"main2\"><div id=\"ContentPlaceHolder1_Pnl_GenelView\"><div class=\"container-fluid\">"
                    + "<div class=\"page\"><h2>Kampüs</h2><div><div><div><div><h3>Öne çıkanlar</h3><div>" + s + "</div></div><div>" + s
                    + "</div></div></div></div></div></div></div></div></body></html>");
        });
        b.open("GET", "/WebSite/Icerik.aspx", r -> {
            JsonArray items = list(b, r.p("PageID"));
            for (JsonElement e : items == null ? new JsonArray() : items) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("id").getAsString().equals(r.p("ID"))) {
                    return Backend.html("<html><body><h1>" + o.get("title").getAsString() + "</h1><p>" + o.get("date").getAsString()
                            + "</p><p>" + o.get("text").getAsString() + "</p></body></html>");
                }
            }
            return Backend.error(404, "Sayfa yok");
        });
    }

    private static JsonArray list(Backend b, String pageId) {
        return "278".equals(pageId) ? b.array("siteAnnouncements") : "310".equals(pageId) ? b.array("siteEvents") : null;
    }
}
