// Part of the stand-in for the classroom PC program (see ClassroomPc): the ports that carry files
// and media rather than commands — the UploadService exchange (902/903), the push exchange
// (900/901), the old video upload (560), the mark board (UDP strokes + page images, header 170)
// and the projection/live stream (header 703).
package stubs.pc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class FileServer {

    private final ClassroomPc pc;
    private byte[] pageImage;
    private int pageWidth, pageHeight;
    private volatile OutputStream imageOut;

    FileServer(ClassroomPc pc) {
        this.pc = pc;
    }

    /** Binds the six ports from base (0 = free ports) and records them in pc. */
    void start(int base) throws IOException {
        ServerSocket multi = pc.listen(base == 0 ? 0 : base);
        ServerSocket big = pc.listen(base == 0 ? 0 : base + 1);
        ServerSocket push = pc.listen(base == 0 ? 0 : base + 2);
        DatagramSocket markUdp = pc.closing(new DatagramSocket(new InetSocketAddress(ClassroomPc.LOOPBACK, base == 0 ? 0 : base + 3)));
        ServerSocket markImage = pc.listen(base == 0 ? 0 : base + 4);
        ServerSocket live = pc.listen(base == 0 ? 0 : base + 5);
        pc.multiBigFilePort = multi.getLocalPort();
        pc.bigFilePort = big.getLocalPort();
        pc.pushPort = push.getLocalPort();
        pc.markUdpPort = markUdp.getLocalPort();
        pc.markImagePort = markImage.getLocalPort();
        pc.livePort = live.getLocalPort();
        loadPageImage();

        // The three file ports share one handler: it tells the exchanges apart by their first bytes.
        for (ServerSocket s : new ServerSocket[]{multi, big, push}) {
            ClassroomPc.thread("files", () -> pc.acceptLoop(s, this::serveFiles));
        }
        ClassroomPc.thread("mark-udp", () -> markStrokes(markUdp));
        ClassroomPc.thread("mark-image", () -> pc.acceptLoop(markImage, this::holdImageConnection));
        ClassroomPc.thread("live", () -> pc.acceptLoop(live, this::countLive));
    }

    // ------------------------------------------------------------------ files

    /**
     * 900-903 start with [u16 LE 1][i32 LE len][JSON]; the 560 video starts straight with
     * [i32 LE len][JSON], whose low two bytes are never 01 00 for a JSON header.
     */
    private void serveFiles(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        byte[] first = Wire.readBytes(in, 2);
        if (first[0] == 1 && first[1] == 0) {
            serveFramed(in, out);
        } else {
            byte[] rest = Wire.readBytes(in, 2);
            int len = (first[0] & 0xff) | (first[1] & 0xff) << 8 | (rest[0] & 0xff) << 16 | (rest[1] & 0xff) << 24;
            receiveVideo(in, len);
        }
    }

    private static final class Incoming {
        final String name;
        final int size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Incoming(String name, int size) {
            this.name = name;
            this.size = size;
        }
    }

    private void serveFramed(DataInputStream in, OutputStream out) throws IOException {
        byte[] header = Wire.readBytes(in, Wire.readLe32(in));
        boolean encrypted = Wire.looksEncrypted(header);
        JsonObject cmd = Wire.decodeJson(header, Wire.UPLOAD_KEY, Wire.UPLOAD_IV);
        if (cmd == null) {
            pc.log("files: header not understood");
            return;
        }
        int code = cmd.get("command").getAsInt();
        JsonElement params = cmd.get("params");
        pc.log("command " + code + " " + params);
        if (code == 900) {
            JsonObject p = params.getAsJsonObject();
            receivePush(in, out, name(str(p, "fileName"), str(p, "fileExt")), p.get("size").getAsInt());
        } else if (code == 901) { // the PC would fetch the URL itself; here it just reports done
            sendProgress(out, true, 0, 0, false);
        } else if (code == 902 || code == 903) {
            receiveUpload(in, out, code, params, encrypted);
        }
    }

    /** 900: [u16 2][i32 n][n bytes] until size bytes; progress after each chunk. */
    private void receivePush(DataInputStream in, OutputStream out, String name, int size) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        while (data.size() < size) {
            Wire.readLe16(in);
            data.write(Wire.readBytes(in, Wire.readLe32(in)));
            sendProgress(out, data.size() >= size, data.size(), size, false);
        }
        if (size == 0) {
            sendProgress(out, true, 0, 0, false);
        }
        save(name, data.toByteArray());
    }

    /**
     * 902/903: the PC answers with the files it wants ({fid, filePos 0, fileSize}), then takes
     * [u16 2][i32 n+8][i32 fid][i32 pos][n bytes] frames and reports progress over all files.
     */
    private void receiveUpload(DataInputStream in, OutputStream out, int code, JsonElement params, boolean encrypted)
            throws IOException {
        JsonArray list = params.isJsonArray() ? params.getAsJsonArray() : params.getAsJsonObject().getAsJsonArray("files");
        Map<Integer, Incoming> pending = new LinkedHashMap<>();
        List<Map<String, Object>> reply = new ArrayList<>();
        long total = 0;
        for (JsonElement e : list) {
            JsonObject f = e.getAsJsonObject();
            int fid = f.get("fid").getAsInt(), size = f.get("fileSize").getAsInt();
            String fileName = str(f, "fileName"), fileExt = str(f, "fileExt");
            pending.put(fid, new Incoming(name(fileName, fileExt), size));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("fid", fid);
            r.put("filePos", 0);
            r.put("fileSize", size);
            r.put("fileName", fileName);
            r.put("fileExt", fileExt);
            reply.add(r);
            total += size;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("command", code);
        answer.put("params", reply);
        sendFramed(out, pc.gson.toJson(answer), encrypted);

        long received = 0;
        while (pending.values().stream().anyMatch(f -> f.data.size() < f.size)) {
            Wire.readLe16(in);
            int n = Wire.readLe32(in) - 8;
            int fid = Wire.readLe32(in);
            Wire.readLe32(in); // position: chunks come in order
            byte[] chunk = Wire.readBytes(in, n);
            Incoming f = pending.get(fid);
            if (f == null) {
                pc.log("files: unknown fid " + fid);
                return;
            }
            f.data.write(chunk);
            received += n;
            if (f.data.size() >= f.size) {
                save(f.name, f.data.toByteArray());
            }
            sendProgress(out, received >= total, received, total, encrypted);
        }
        if (total == 0) {
            sendProgress(out, true, 0, 0, encrypted);
        }
        if (params.isJsonObject() && params.getAsJsonObject().has("subCommand")) { // files of a vote/answer start
            JsonObject p = params.getAsJsonObject();
            pc.quiz.handle(p.get("subCommand").getAsInt(), p);
        }
    }

    /** 560: header {fileName, totalByteCount, onceByteCount}, then [i32 n][n bytes] chunks; no answer. */
    private void receiveVideo(DataInputStream in, int headerLen) throws IOException {
        JsonObject cmd = Wire.decodeJson(Wire.readBytes(in, headerLen), Wire.VIDEO_KEY, Wire.VIDEO_IV);
        if (cmd == null) {
            pc.log("files: video header not understood");
            return;
        }
        JsonObject p = cmd.getAsJsonObject("params");
        pc.log("command " + cmd.get("command").getAsInt() + " " + p);
        int total = p.get("totalByteCount").getAsInt();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        while (data.size() < total) {
            data.write(Wire.readBytes(in, Wire.readLe32(in)));
        }
        save(name(str(p, "fileName"), ""), data.toByteArray());
    }

    private void sendProgress(OutputStream out, boolean finished, long current, long total, boolean encrypted)
            throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isFinish", finished);
        data.put("currentSize", current);
        data.put("totalSize", total);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("result", "000000");
        result.put("resultMsg", finished ? "完成" : "");
        result.put("data", data);
        sendFramed(out, pc.gson.toJson(result), encrypted);
    }

    /** [u16 LE 1][i32 LE len][JSON], DES with the upload key when the phone encrypted its header. */
    private void sendFramed(OutputStream out, String json, boolean encrypted) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        if (encrypted) {
            data = Wire.encrypt(data, Wire.UPLOAD_KEY, Wire.UPLOAD_IV);
        }
        Wire.write(out, Wire.le16(1), Wire.le32(data.length), data);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A plain file name (no folders) with the extension added when the name lacks it. */
    private static String name(String fileName, String fileExt) {
        String n = new File(fileName.replace('\\', '/')).getName();
        String ext = fileExt.startsWith(".") ? fileExt.substring(1) : fileExt;
        if (!ext.isEmpty() && !n.toLowerCase().endsWith("." + ext.toLowerCase())) {
            n = n + "." + ext;
        }
        return n.isEmpty() || n.equals(".") || n.equals("..") ? "unnamed" : n;
    }

    private void save(String name, byte[] data) throws IOException {
        File f = new File(pc.opt.files, name);
        try (FileOutputStream fo = new FileOutputStream(f)) {
            fo.write(data);
        }
        pc.log("file " + name + " " + data.length);
    }

    // ------------------------------------------------------------------ mark board

    private void loadPageImage() throws IOException {
        BufferedImage img;
        if (pc.opt.markImage != null) {
            pageImage = Files.readAllBytes(pc.opt.markImage.toPath());
            img = ImageIO.read(pc.opt.markImage);
        } else {
            img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x2e7d32));
            g.fillRect(0, 0, 320, 180);
            g.setColor(Color.WHITE);
            g.fillRect(20, 20, 120, 8);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            pageImage = bos.toByteArray();
        }
        pageWidth = img == null ? 1280 : img.getWidth();
        pageHeight = img == null ? 720 : img.getHeight();
    }

    /** Header 170 content: two pages, both showing the page image. */
    Map<String, Object> markBoardBean() {
        return markBoardBean(List.of("board-1", "board-2"), "board-1");
    }

    /** Header 170 content: a page per id (boards, or the images of one board), each showing the page image. */
    Map<String, Object> markBoardBean(List<String> ids, String current) {
        List<Map<String, Object>> pages = new ArrayList<>();
        String md5 = Wire.md5Hex(pageImage);
        for (int i = 0; i < ids.size(); i++) {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("index", i);
            page.put("boardId", ids.get(i));
            page.put("boardImageSize", pageImage.length);
            page.put("boardMD5", md5);
            page.put("boardWidth", pageWidth);
            page.put("boardHeight", pageHeight);
            page.put("boardRotation", 0);
            pages.add(page);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("currentBoardId", current);
        bean.put("currentBoardIndex", Math.max(0, ids.indexOf(current)));
        bean.put("guid", "mark-" + pc.opt.interactiveId);
        bean.put("imageListenerPort", pc.markImagePort);
        bean.put("operationListenerPort", pc.markUdpPort);
        bean.put("version", 1);
        bean.put("dataList", pages);
        return bean;
    }

    private void markStrokes(DatagramSocket s) {
        byte[] buf = new byte[65536];
        while (pc.running()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                return;
            }
            pc.log("mark " + new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
        }
    }

    /** The phone opens the image connection first, then asks for pages with 810 on the command socket. */
    private void holdImageConnection(Socket s) throws IOException {
        pc.log("mark image connection " + s.getRemoteSocketAddress());
        imageOut = s.getOutputStream();
        InputStream in = s.getInputStream();
        while (in.read() != -1) {
            // the phone sends nothing here; wait until it closes
        }
    }

    /** Answers 810 [{index, boardId}...]: each image in two chunks, [u16 2][i32 n+8][i32 index][i32 pos][n bytes]. */
    void sendMarkImages(JsonArray requests) throws IOException {
        OutputStream out = imageOut;
        if (out == null) {
            pc.log("mark images asked for but no image connection");
            return;
        }
        for (JsonElement e : requests) {
            int index = e.getAsJsonObject().get("index").getAsInt();
            int half = pageImage.length / 2;
            Wire.write(out, Wire.le16(2), Wire.le32(half + 8), Wire.le32(index), Wire.le32(0), Arrays.copyOfRange(pageImage, 0, half));
            Wire.write(out, Wire.le16(2), Wire.le32(pageImage.length - half + 8), Wire.le32(index), Wire.le32(half),
                    Arrays.copyOfRange(pageImage, half, pageImage.length));
            pc.log("mark image " + index + " " + pageImage.length);
        }
    }

    // ------------------------------------------------------------------ projection / live

    /** Counts the stream's bytes and, in an FLV stream, its video (type 9) and audio (type 8) tags. */
    private void countLive(Socket s) throws IOException {
        pc.log("live connection " + s.getRemoteSocketAddress());
        InputStream in = s.getInputStream();
        byte[] buf = new byte[64 * 1024];
        long total = 0, reported = 0;
        int video = 0, audio = 0;
        long tagAt = 13, tagEnd = 13; // FLV: 13-byte header, then [type][u24 size][7][data][u32]
        boolean flv = false;
        for (int n; (n = in.read(buf)) != -1; ) {
            for (int i = 0; i < n; i++) {
                long pos = total + i;
                if (pos == 0) {
                    flv = buf[i] == 'F';
                } else if (flv && pos == tagAt) {
                    video += buf[i] == 9 ? 1 : 0;
                    audio += buf[i] == 8 ? 1 : 0;
                    tagEnd = 0;
                } else if (flv && pos > tagAt && pos <= tagAt + 3) {
                    tagEnd = tagEnd << 8 | (buf[i] & 0xff);
                    if (pos == tagAt + 3) {
                        tagAt += 11 + tagEnd + 4;
                    }
                }
            }
            total += n;
            if (reported == 0 || total - reported >= 1024 * 1024) { // the first bytes, then each MiB
                pc.log("live " + total + " bytes");
                reported = total;
            }
        }
        pc.log("live " + total + " bytes (closed)" + (flv ? " video " + video + " audio " + audio : ""));
    }
}
