// Stands in for the API server's index/* area (catalogue and content) and its files: splash ad,
// categories, update check, products (by category, details, recommendations, search) and the home feed,
// articles, discovery and help entries, all paged by p where the app pages; the update download (down/...)
// and placeholder images (img/...; img/...?qr=text is a QR code of the text).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.StubServer.Err;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.data;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;

class IndexApi {
    /** Entries a page: small, so that the catalogue's few entries make several pages. */
    static final int PAGE = 2;
    static byte[] png;

    static void register() {
        route("index/initadimage", r -> data("splash"));
        // 推荐 is not served: the app puts it first itself (ProductCenter.getTypeBean)
        route("index/getclass", r -> data("categories"));
        route("index/newversion", r -> data("version"));
        route("index", r -> page(find("products", "class", r.get("class")), r, PAGE));
        route("index/details", r -> one("products", "num_iid", r.get("num_iid"), "商品不存在"));
        route("index/recommend", r -> {
            List<JsonObject> l = find("products", null, null);
            l.sort(Comparator.comparingInt((JsonObject o) -> o.get("volume").getAsInt()).reversed());
            return page(l, r, PAGE);
        });
        route("index/search", r -> {
            List<JsonObject> l = find("products", null, null);
            l.removeIf(o -> !o.get("title").getAsString().contains(r.get("key")));
            return page(l, r, PAGE);
        });
        route("index/reclist", r -> {
            List<JsonObject> list = page(find("articles", null, null), r, PAGE);
            if (list.isEmpty() && p(r) > 1) return null; // the app reads an empty output as the end
            JsonObject o = new JsonObject();
            o.add("slide", data("slide"));
            o.add("news", data("news"));
            o.add("list", StubServer.gson.toJsonTree(list));
            return o;
        });
        route("index/recdetails", r -> one("articles", "article_id", r.get("article_id"), "文章不存在"));
        route("index/findoutv2", r -> data("discovery"));
        route("index/about", r -> data("about"));
        route("down/", r -> ("APK " + data("version").getAsJsonObject().get("version").getAsString()).getBytes(UTF_8));
        route("img/", r -> r.q.containsKey("qr") ? qr(r.q.get("qr")) : png());
    }

    static int p(Req r) {
        return r.get("p") == null ? 1 : Integer.parseInt(r.get("p"));
    }

    /** The entries of a data list whose key has this value (all when key is null). */
    static List<JsonObject> find(String list, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data(list).getAsJsonArray()) {
            if (key == null || e.getAsJsonObject().get(key).getAsString().equals(value)) l.add(e.getAsJsonObject());
        }
        return l;
    }

    static JsonObject one(String list, String key, String value, String missing) {
        List<JsonObject> l = find(list, key, value);
        if (l.isEmpty()) throw new Err(1, missing);
        return l.get(0);
    }

    /** A 48x48 grey square. */
    static byte[] png() throws Exception {
        if (png == null) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(0xcccccc));
            g.fillRect(0, 0, 48, 48);
            png = png(img);
        }
        return png;
    }

    /** A black-on-white QR code of the text. */
    static byte[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        }
        return png(img);
    }

    static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
