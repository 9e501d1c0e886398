// Stand-in for the forward server (the relay on the internet through which a phone, the "audience",
// remote-controls a classroom PC, the room's "anchor", when the two are not on one LAN; connect
// type 1). That server can't be had here, so this small separate program speaks its side to the
// phone on loopback, as the app's code reads and writes it (SocketClient, ScanHandler): 28-byte
// big-endian MessagePacket headers with Mobiledesk protobuf bodies — room join (4 → 5), heartbeats
// (10), uplink (8) and downlink (9) forward data. The anchor is the stand-in PC of stubs.pc,
// reached the plainest way: the relay reads its LAN probe for the ScanRevData the phone needs and
// talks to its command socket as a phone would, relaying JSON commands (uplink command 1) there and
// the PC's frames back as downlink command 1.
//
// Command line: java -cp <classpath> stubs.relay.ForwardServer [--port 9930] [--room-id 1001]
// [--pc-host 127.0.0.1] [--pc-probe-port 9920]. In tests: new ForwardServer(options).start(), lines(),
// setAnswerHeartbeats(..), stop().
package stubs.relay;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import com.cylalix.eschoolbag.mobclass.model.protobuf.Mobiledesk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;

import stubs.pc.Wire;

public class ForwardServer {

    public static class Options {
        /** Port the phones connect to (the QR code's ForwardSvrPort); 0 = picked free. */
        public int port = 9930;
        /** The one room this relay holds (the QR code's RoomId). */
        public int roomId = 1001;
        /** The anchor: the stand-in PC's host and LAN probe port. */
        public String pcHost = "127.0.0.1";
        public int pcProbePort = 9920;

        static Options parse(String[] args) {
            Options o = new Options();
            for (int i = 0; i + 1 < args.length; i += 2) {
                String v = args[i + 1];
                switch (args[i]) {
                    case "--port": o.port = Integer.parseInt(v); break;
                    case "--room-id": o.roomId = Integer.parseInt(v); break;
                    case "--pc-host": o.pcHost = v; break;
                    case "--pc-probe-port": o.pcProbePort = Integer.parseInt(v); break;
                    default: throw new IllegalArgumentException("unknown option " + args[i]);
                }
            }
            if (args.length % 2 != 0) {
                throw new IllegalArgumentException("missing value for " + args[args.length - 1]);
            }
            return o;
        }
    }

    static final int MAGIC = 0x00987654;
    static final int ENTER_ROOM_REQ = 4, ENTER_ROOM_RES = 5, UPLINK = 8, DOWNLINK = 9, HEARTBEAT = 10;
    static final String ANCHOR_ID = "anchor";

    final Options opt;
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final List<Socket> sockets = new ArrayList<>();
    private final AtomicInteger audiences = new AtomicInteger();
    private final AtomicInteger msgId = new AtomicInteger();
    private ServerSocket server;
    private volatile boolean running;
    private volatile boolean answerHeartbeats = true;

    public ForwardServer(Options options) {
        this.opt = options;
    }

    public static void main(String[] args) throws Exception {
        ForwardServer relay;
        try {
            relay = new ForwardServer(Options.parse(args)).start();
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage() + "\nusage: stubs.relay.ForwardServer [--port 9930] [--room-id 1001]"
                    + " [--pc-host 127.0.0.1] [--pc-probe-port 9920]");
            System.exit(2);
            return;
        }
        Runtime.getRuntime().addShutdownHook(new Thread(relay::stop));
        Thread.currentThread().join();
    }

    public synchronized ForwardServer start() throws IOException {
        running = true;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), opt.port));
        thread("accept", this::acceptLoop);
        log("ready port=" + getPort() + " room=" + opt.roomId + " anchor=" + opt.pcHost + ":" + opt.pcProbePort);
        return this;
    }

    public synchronized void stop() {
        running = false;
        close(server);
        synchronized (sockets) {
            sockets.forEach(ForwardServer::close);
            sockets.clear();
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Every line printed so far (and to come), in order. */
    public BlockingQueue<String> lines() {
        return lines;
    }

    /** false: heartbeats go unanswered, as when the link to the relay hangs. */
    public void setAnswerHeartbeats(boolean answer) {
        answerHeartbeats = answer;
    }

    private void acceptLoop() {
        while (running) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return;
            }
            keep(s);
            thread("audience", () -> serveAudience(s));
        }
    }

    /** One phone: its frames until it goes; the anchor link to the PC lives as long. */
    private void serveAudience(Socket phone) {
        Socket[] anchor = new Socket[1];
        String audienceId = null;
        String scanRevData = null;
        try {
            DataInputStream in = new DataInputStream(phone.getInputStream());
            OutputStream out = phone.getOutputStream();
            byte[] header = new byte[28];
            while (running) {
                in.readFully(header);
                if (beInt(header, 0) != MAGIC) {
                    log("bad header, closing");
                    return;
                }
                byte[] body = new byte[beInt(header, 24)];
                in.readFully(body);
                switch (header[9]) {
                    case ENTER_ROOM_REQ:
                        Mobiledesk.Audience2TYSCForwardSvr_EnterRoomReq req =
                                Mobiledesk.Audience2TYSCForwardSvr_EnterRoomReq.parseFrom(body);
                        audienceId = "audience-" + audiences.incrementAndGet();
                        scanRevData = enterRoom(out, req, audienceId);
                        break;
                    case HEARTBEAT:
                        if (scanRevData != null && anchor[0] == null) {
                            anchor[0] = openAnchor(out, scanRevData);
                        }
                        if (answerHeartbeats) {
                            send(out, HEARTBEAT, Mobiledesk.TYSCForwardSvr_HeartBeat.parseFrom(body).toByteArray());
                        }
                        break;
                    case UPLINK:
                        Mobiledesk.TYSCUplinkForwardData up = Mobiledesk.TYSCUplinkForwardData.parseFrom(body);
                        byte[] data = up.getForwardData().toByteArray();
                        log("uplink " + up.getCommand() + "/" + up.getSubCommand() + " from " + up.getFromMemberID()
                                + " to " + up.getToMemberIDsList() + " " + data.length + " bytes");
                        if (up.getCommand() == 1 && scanRevData != null && up.getToMemberIDsList().contains(ANCHOR_ID)) {
                            if (anchor[0] == null) {
                                anchor[0] = openAnchor(out, scanRevData);
                            }
                            Wire.write(anchor[0].getOutputStream(), Wire.le32(data.length), data);
                        }
                        break;
                    default:
                        log("command " + header[9] + " ignored");
                }
            }
        } catch (IOException e) {
            // the phone went away
        } finally {
            close(anchor[0]);
            close(phone);
            log("left " + audienceId);
        }
    }

    /**
     * Answers a join: the room with its anchor when the PC answers its probe (else without one, which
     * the phone shows as the anchor being offline), then, from the anchor, the PC's ScanRevData as
     * downlink command 0. Returns that ScanRevData, null when the phone is not in the room.
     */
    private String enterRoom(OutputStream out, Mobiledesk.Audience2TYSCForwardSvr_EnterRoomReq req, String audienceId)
            throws IOException {
        Mobiledesk.TYSCForwardSvr2Audience_EnterRoomRes.Builder res = Mobiledesk.TYSCForwardSvr2Audience_EnterRoomRes.newBuilder();
        if (req.getRoomID() != opt.roomId) {
            log("join refused: room " + req.getRoomID());
            res.setResult(-1).setErrorInfo("教室" + req.getRoomID() + "不存在");
            send(out, ENTER_ROOM_RES, res.build().toByteArray());
            return null;
        }
        String scanRevData = probePc();
        Mobiledesk.TYSCRoomInfo.Builder room = Mobiledesk.TYSCRoomInfo.newBuilder().setRoomID(opt.roomId).setAnchorID(ANCHOR_ID)
                .addMemberInfo(Mobiledesk.TYSCRoomMemberInfo.newBuilder().setMemberID(audienceId)
                        .setMemberType(Mobiledesk.TYSCMemberType.MT_AUDIENCE));
        if (scanRevData != null) {
            room.addMemberInfo(Mobiledesk.TYSCRoomMemberInfo.newBuilder().setMemberID(ANCHOR_ID)
                    .setMemberType(Mobiledesk.TYSCMemberType.MT_ANCHOR));
        }
        send(out, ENTER_ROOM_RES, res.setResult(0).setAudienceID(audienceId).setRoomInfo(room).build().toByteArray());
        log("join room " + req.getRoomID() + " " + audienceId + " " + req.getAudienceInfo()
                + (scanRevData == null ? " (anchor offline)" : ""));
        if (scanRevData != null) {
            downlink(out, 0, scanRevData.getBytes(StandardCharsets.UTF_8));
        }
        return scanRevData;
    }

    /**
     * The anchor's side for one phone: a link to the PC's command socket, opened as a phone opens it
     * ({"command":0}), whose frames go to the phone as downlink command 1. Opened with the phone's
     * first heartbeat or command after the join, once it has the class, as the PC greets at once.
     */
    private Socket openAnchor(OutputStream out, String scanRevData) throws IOException {
        int commandPort = JsonParser.parseString(scanRevData).getAsJsonObject().get("remoteControlCommandListenPort").getAsInt();
        Socket pc = keep(new Socket(opt.pcHost, commandPort));
        byte[] hello = "{\"command\":0}".getBytes(StandardCharsets.UTF_8);
        Wire.write(pc.getOutputStream(), Wire.le32(hello.length), hello);
        thread("anchor", () -> {
            try {
                DataInputStream pin = new DataInputStream(pc.getInputStream());
                while (running) {
                    byte[] frame = new byte[Wire.readLe32(pin)];
                    pin.readFully(frame);
                    downlink(out, 1, plain(frame));
                }
            } catch (IOException e) {
                // link closed
            }
        });
        return pc;
    }

    /** The PC's LAN probe reply: int32 LE length + ScanRevData JSON; null when the PC doesn't answer. */
    private String probePc() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(opt.pcHost, opt.pcProbePort), 2000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] json = new byte[Wire.readLe32(in)];
            in.readFully(json);
            return new String(json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private void downlink(OutputStream out, int command, byte[] data) throws IOException {
        send(out, DOWNLINK, Mobiledesk.TYSCDownlinkForwardData.newBuilder().setFromMemberID(ANCHOR_ID)
                .setCommand(command).setSubCommand(0).setIsCompress(false).setForwardData(ByteString.copyFrom(data))
                .build().toByteArray());
        if (command != 0) {
            JsonObject frame = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            int h = frame.get("commandHeader").getAsInt();
            if (h != 0) {
                log("downlink " + h);
            }
        }
    }

    /** The PC's frame as UTF-8 JSON: as it is when it is JSON, else DES-decrypted. */
    private static byte[] plain(byte[] frame) throws IOException {
        String text = new String(frame, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return frame;
        }
        try {
            return Wire.des(Cipher.DECRYPT_MODE, frame, Wire.MAIN_KEY, Wire.MAIN_IV);
        } catch (IllegalStateException e) {
            throw new IOException("frame neither JSON nor DES: " + e, e);
        }
    }

    /** 28-byte header (magic, message id, 0, command, time ms, key index 0, no MAC, length) + body. */
    private void send(OutputStream out, int command, byte[] body) throws IOException {
        byte[] h = new byte[28];
        putBe(h, 0, MAGIC, 4);
        putBe(h, 4, msgId.incrementAndGet(), 4);
        h[9] = (byte) command;
        putBe(h, 10, System.currentTimeMillis(), 8);
        putBe(h, 24, body.length, 4);
        Wire.write(out, h, body);
    }

    // ------------------------------------------------------------------ plumbing

    private static void putBe(byte[] b, int at, long v, int n) {
        for (int i = 0; i < n; i++) {
            b[at + i] = (byte) (v >>> 8 * (n - 1 - i));
        }
    }

    private static int beInt(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | b[at + 3] & 0xff;
    }

    private Socket keep(Socket s) {
        synchronized (sockets) {
            sockets.add(s);
        }
        return s;
    }

    private static void close(AutoCloseable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception ignored) {
            // closing anyway
        }
    }

    void log(String line) {
        lines.add(line);
        System.out.println("relay: " + line);
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, "relay-" + name);
        t.setDaemon(true);
        t.start();
    }
}
