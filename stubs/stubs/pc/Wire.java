// Part of the stand-in for the classroom PC program (see ClassroomPc): the byte-level helpers of
// its side of the wire — little-endian ints, DES/CBC/PKCS5, gzip, JSON text (the relay of stubs.relay
// uses them too). Written on its own, not taken from the app.
package stubs.pc;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Wire {

    /** Key and IV of the main command socket (SocketClient). */
    public static final String MAIN_KEY = "whtyjykj", MAIN_IV = "hdktydjt";
    /** Key and IV of the UploadService exchange (902/903). */
    static final String UPLOAD_KEY = "DES_KEY_", UPLOAD_IV = "DES_IV__";
    /** Key and IV of the old video upload (560). */
    static final String VIDEO_KEY = "DES__KEY", VIDEO_IV = "DES___IV";

    private Wire() {
    }

    public static byte[] le32(int v) {
        return new byte[]{(byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24)};
    }

    static byte[] le16(int v) {
        return new byte[]{(byte) v, (byte) (v >>> 8)};
    }

    public static int readLe32(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    static int readLe16(DataInputStream in) throws IOException {
        byte[] b = new byte[2];
        in.readFully(b);
        return (b[0] & 0xff) | (b[1] & 0xff) << 8;
    }

    static byte[] readBytes(DataInputStream in, int n) throws IOException {
        if (n < 0 || n > 64 * 1024 * 1024) {
            throw new IOException("bad length " + n);
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    /** Writes the parts in one go, so frames from several threads never interleave. */
    public static void write(OutputStream out, byte[]... parts) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            all.write(p);
        }
        synchronized (out) {
            out.write(all.toByteArray());
            out.flush();
        }
    }

    public static byte[] des(int mode, byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("DES failed: " + e, e);
        }
    }

    static byte[] encrypt(byte[] data, String key, String iv) {
        return des(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    /**
     * Reads a payload that may be plain UTF-8 JSON or DES-encrypted JSON: plain is tried first
     * (an encrypted payload never parses as a JSON object), then DES. Returns null if neither works.
     */
    static JsonObject decodeJson(byte[] payload, String key, String iv) {
        JsonObject o = parseObject(new String(payload, StandardCharsets.UTF_8));
        if (o == null && payload.length % 8 == 0) {
            try {
                o = parseObject(new String(des(Cipher.DECRYPT_MODE, payload, key, iv), StandardCharsets.UTF_8));
            } catch (IllegalStateException ignored) {
                // not DES either
            }
        }
        return o;
    }

    /** True when the payload is not plain JSON text (so the sender encrypted it). */
    static boolean looksEncrypted(byte[] payload) {
        return parseObject(new String(payload, StandardCharsets.UTF_8)) == null;
    }

    static JsonObject parseObject(String s) {
        try {
            JsonElement e = JsonParser.parseString(s.trim());
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static byte[] gzip(byte[] data) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(data);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    public static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * SocketUtils.isAppDESVersion as the phone decides it: a non-null version other than "1.7.0"
     * that is not lower than 1.7.0 in the segments both have.
     */
    static boolean isDesVersion(String version) {
        if (version == null || "1.7.0".equals(version)) {
            return false;
        }
        String[] old = "1.7.0".split("\\.");
        String[] now = version.split("\\.");
        for (int i = 0; i < Math.min(old.length, now.length); i++) {
            int a = Integer.parseInt(now[i]), b = Integer.parseInt(old[i]);
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }
}
