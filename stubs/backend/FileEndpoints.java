// Stand-in backend for tests and the start command: files the stand-in serves itself (pages, uploads, placeholder images).
package backend;

import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Non-API files, answered raw (no envelope):
 * <ul>
 * <li>GET every path of the seed's "pages" object ({"/aboutus/privacy.html": "&lt;html&gt;..."}):
 * the H5 pages the app opens on its base URL and the pages seed tasks point at.</li>
 * <li>GET /uploads/{name}: bytes stored by /mobile/user/upload_img.</li>
 * <li>GET /img/{W}x{H}_{RRGGBB}.png: a solid placeholder PNG, for image URLs in the seed.</li>
 * </ul>
 */
final class FileEndpoints implements Endpoints {

    private static final Pattern IMAGE = Pattern.compile("(\\d{1,4})x(\\d{1,4})_([0-9a-fA-F]{6})\\.png");
    private static final int MAX_SIDE = 2048;

    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        JsonElement pages = server.store().seed("pages");
        if (pages != null && pages.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : pages.getAsJsonObject().entrySet()) {
                final String html = e.getValue().getAsString();
                server.route("GET", e.getKey(), req -> Reply.html(html));
            }
        }

        server.route("GET", "/uploads/{name}", req -> {
            Store.Upload u = req.store().upload(req.pathParam("name"));
            if (u == null) {
                return Reply.notFound();
            }
            return Reply.raw(imageType(u), u.bytes);
        });

        server.route("GET", "/img/{spec}", req -> {
            Matcher m = IMAGE.matcher(req.pathParam("spec"));
            if (!m.matches()) {
                return Reply.notFound();
            }
            int w = Math.min(MAX_SIDE, Math.max(1, Integer.parseInt(m.group(1))));
            int h = Math.min(MAX_SIDE, Math.max(1, Integer.parseInt(m.group(2))));
            String key = w + "x" + h + "_" + m.group(3).toUpperCase();
            byte[] png = images.get(key);
            if (png == null) {
                png = solidPng(w, h, Integer.parseInt(m.group(3), 16));
                images.put(key, png);
            }
            return Reply.raw("image/png", png);
        });
    }

    /** The stored type, corrected from the bytes (the app labels every upload image/jpg). */
    private static String imageType(Store.Upload u) {
        byte[] b = u.bytes;
        if (b.length >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        if (b.length >= 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        if (b.length >= 12 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "image/webp";
        }
        if (u.contentType == null || u.contentType.equalsIgnoreCase("image/jpg")) {
            return "image/jpeg";
        }
        return u.contentType;
    }

    /** A w×h PNG of one RGB colour. */
    static byte[] solidPng(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(w);
        ih.writeInt(h);
        ih.writeByte(8);   // bit depth
        ih.writeByte(2);   // colour type RGB
        ih.writeByte(0);   // compression
        ih.writeByte(0);   // filter
        ih.writeByte(0);   // interlace
        chunk(data, "IHDR", ihdr.toByteArray());
        chunk(data, "IDAT", raw.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
