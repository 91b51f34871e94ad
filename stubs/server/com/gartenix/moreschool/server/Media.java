// Stand-in for the backend's media and image CDN: small generated files for the catalogue's media/ URLs.
package com.gartenix.moreschool.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Serves {@code media/<name>} for every name the catalogue links to, made by its extension: one
 * second of silence as WAV or MP3, a minimal MP4 (ftyp/moov/mdat boxes), a small PNG/JPG in a
 * colour taken from the name, an APK-like zip. Other names answer HTTP 404.
 */
final class Media {

    private final Set<String> names = ConcurrentHashMap.newKeySet();
    private final Map<String, MoreSchoolServer.Raw> made = new ConcurrentHashMap<>();

    /** Collects the media names the catalogue text links to under {@code base}media/. */
    void index(String catalogText, String base) {
        Matcher m = Pattern.compile(Pattern.quote(base + "media/") + "([\\w.-]+)").matcher(catalogText);
        while (m.find()) names.add(m.group(1));
    }

    /** Keeps an uploaded file, served from then on as media/{@code name}. */
    void put(String name, MoreSchoolServer.Raw file) {
        made.put(name, file);
        names.add(name);
    }

    MoreSchoolServer.Raw file(String name) throws MoreSchoolServer.ApiException {
        if (!names.contains(name)) throw MoreSchoolServer.ApiException.notFound();
        return made.computeIfAbsent(name, Media::make);
    }

    private static MoreSchoolServer.Raw make(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return switch (ext) {
            case "wav" -> new MoreSchoolServer.Raw("audio/wav", wav());
            case "mp3" -> new MoreSchoolServer.Raw("audio/mpeg", mp3());
            case "mp4" -> new MoreSchoolServer.Raw("video/mp4", mp4());
            case "png", "jpg" -> new MoreSchoolServer.Raw(ext.equals("png") ? "image/png" : "image/jpeg", image(name, ext));
            case "apk" -> new MoreSchoolServer.Raw("application/vnd.android.package-archive", apk(name));
            default -> new MoreSchoolServer.Raw("application/octet-stream", name.getBytes(StandardCharsets.UTF_8));
        };
    }

    /** 1 s of 8 kHz 8-bit mono silence. */
    private static byte[] wav() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) 0x80);
        return b.array();
    }

    /** About 1 s of silent MPEG-1 Layer III frames (32 kbit/s, 32 kHz, mono: 144 bytes each). */
    private static byte[] mp3() {
        byte[] out = new byte[28 * 144];
        for (int f = 0; f < 28; f++) {
            int o = f * 144;
            out[o] = (byte) 0xFF;
            out[o + 1] = (byte) 0xFB;
            out[o + 2] = (byte) 0x18;
            out[o + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** The boxes a player probes first: ftyp, an empty-track moov with a 1 s duration, an empty mdat. */
    private static byte[] mp4() {
        ByteBuffer b = ByteBuffer.allocate(24 + 8 + 108 + 8);
        b.putInt(24).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII))
                .putInt(512).put("isom".getBytes(StandardCharsets.US_ASCII)).put("mp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(1000).putInt(0x00010000).putShort((short) 0x0100).putShort((short) 0)
                .putLong(0);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : matrix) b.putInt(v);
        for (int i = 0; i < 6; i++) b.putInt(0);
        b.putInt(2);
        b.putInt(8).put("mdat".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    private static byte[] image(String name, String format) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] apk(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nName: " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
