// Stands in for the API server's index/* area (catalogue and content) and its files: splash ad,
// categories, update check, the update download (down/...) and placeholder images (img/...).
package stubserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.StubServer.data;
import static stubserver.StubServer.route;

class IndexApi {
    static byte[] png;

    static void register() {
        route("index/initadimage", r -> data("splash"));
        // 推荐 is not served: the app puts it first itself (ProductCenter.getTypeBean)
        route("index/getclass", r -> data("categories"));
        route("index/newversion", r -> data("version"));
        route("down/", r -> ("APK " + data("version").getAsJsonObject().get("version").getAsString()).getBytes(UTF_8));
        route("img/", r -> png());
    }

    /** A 48x48 grey square. */
    static byte[] png() throws Exception {
        if (png == null) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(0xcccccc));
            g.fillRect(0, 0, 48, 48);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
