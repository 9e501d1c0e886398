// Stand-in for the classroom PC program (the teacher-side classroom software that the app, a phone
// remote control, connects to). That program can't be had here, so this small separate program
// speaks its side of the wire on loopback, as the app's code reads and writes it: UDP discovery
// heartbeats, the LAN probe, the main command socket, the file-transfer ports, the mark-board
// ports, the projection/live port and the remote view (RemoteView). It uses none of the app's
// classes except the generated protobuf classes TeacherHeartBeatProtos and RemoteControlNetParams
// (the message formats themselves).
//
// Command line: java -cp <classpath> stubs.pc.ClassroomPc [--port-base 9920] [--files DIR] [options]
// (--help lists the options). In tests: new ClassroomPc(options).start(), lines(), sendFrame(..), stop().
package stubs.pc;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import com.cylalix.eschoolbag.mobclass.model.protobuf.RemoteControlNetParams;
import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ClassroomPc {

    /** Settings; every field has a command-line option of the same name in kebab case. */
    public static class Options {
        /** First of eight consecutive TCP/UDP ports (probe, command, multiBigFile, bigFile, push,
         *  mark UDP, mark image, live); 0 = each picked free by the system (for tests). */
        public int portBase = 9920;
        /** Where the heartbeats go: host and port the phone listens on (its multicast port). */
        public String hbHost = "127.0.0.1";
        public int hbPort = 9916;
        /** Port the phone announces its random UDP port to (9918); -1 = don't listen. */
        public int announcePort = 9918;
        /** The IP written into the QR code (the address the phone should reach). */
        public String qrIp = "127.0.0.1";
        public String ssid = "classroom-wifi";
        /** The forward server's room of this class in the QR code (WAN, stubs.relay); 0 = none. */
        public int roomId = 0;
        public String forwardSvrIp = "127.0.0.1";
        public int forwardSvrPort = 9930;
        /** Folder the received files are saved in. */
        public File files = new File("received");
        /** Page image answered to mark-board image requests; null = a generated PNG. */
        public File markImage = null;

        public String classId = "class-1";
        public String interactiveId = "interactive-1";
        public String className = "三年级二班";
        public String teacherId = "teacher-1";
        public String teacherName = "王老师";
        public String subjectFullName = "数学";
        public String teacherSoftwareVersion = "2.8.6";
        public int teacherLoginType = 0;
        public int remoteControlType = 3;
        public boolean isAuthorized = true;
        public String authorityCode = "";
        public String answertype = "1";
        public String remoteControlPinCode = "";
        public String courseNum = "course-1";
        /** PPT files open on the PC, "name:slides;name:slides". */
        public String ppts = "第三单元 分数的意义.pptx:12;课堂练习.ppt:6";
        public String pcname = "CLASSROOM-PC";
        /** remoteControlObjectType in the probe reply (0/1 class PC, 2 blackboard). */
        public int objectType = 0;
        /** remoteStarted in the probe reply; false makes the phone ask for a restart. */
        public boolean remoteStarted = true;
        /** How many of the class's six students (two groups of three) are in the class; 0 = an empty class. */
        public int studentCount = 6;

        public static Options parse(String[] args) {
            Options o = new Options();
            for (int i = 0; i < args.length; i++) {
                String a = args[i];
                if (a.equals("--help") || a.equals("-h")) {
                    throw new IllegalArgumentException("help");
                }
                if (!a.startsWith("--")) {
                    throw new IllegalArgumentException("unexpected argument: " + a);
                }
                String name = a.substring(2), value;
                int eq = name.indexOf('=');
                if (eq >= 0) {
                    value = name.substring(eq + 1);
                    name = name.substring(0, eq);
                } else if (i + 1 < args.length) {
                    value = args[++i];
                } else {
                    throw new IllegalArgumentException("missing value for " + a);
                }
                o.set(name, value);
            }
            return o;
        }

        private void set(String option, String value) {
            StringBuilder field = new StringBuilder();
            for (String part : option.split("-")) {
                field.append(field.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            try {
                java.lang.reflect.Field f = Options.class.getField(field.toString());
                Class<?> t = f.getType();
                f.set(this, t == int.class ? (Object) Integer.parseInt(value)
                        : t == boolean.class ? (Object) Boolean.parseBoolean(value)
                        : t == File.class ? new File(value) : value);
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException("unknown option --" + option);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static String usage() {
            StringBuilder sb = new StringBuilder("options (default):\n");
            for (java.lang.reflect.Field f : Options.class.getFields()) {
                String kebab = f.getName().replaceAll("([A-Z])", "-$1").toLowerCase();
                try {
                    sb.append("  --").append(kebab).append(" (").append(f.get(new Options())).append(")\n");
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return sb.toString();
        }
    }

    /** Module a request ("Request" in params) opens, by command code; the phone's MutualUtil numbers. */
    private static final Map<Integer, Integer> MODULES = new LinkedHashMap<>();

    static {
        MODULES.put(7, 1);      // OpenWorkWindow → works
        MODULES.put(153, 2);    // StartUniqueView → vie
        MODULES.put(580, 3);    // OpenStudentAnswer
        MODULES.put(1800, 3);   // OpenAnswer
        MODULES.put(1820, 3);   // OpenClassAnswer
        MODULES.put(950, 4);    // OpenAnswerSheet
        MODULES.put(100, 6);    // StartTeacherScreenShare
        MODULES.put(110, 7);    // StartStudentScreenMonitor
        MODULES.put(160, 9);    // EnlargePicture
        MODULES.put(170, 9);    // resource operation
        for (int video = 610; video <= 616; video++) {
            MODULES.put(video, 10); // StartVideo ... SelectVideo
        }
        MODULES.put(410, 11);   // SwitchBoardIndex
        MODULES.put(600, 11);   // previous board
        MODULES.put(601, 11);   // next board
        MODULES.put(1, 14);     // SendBoardToAllStudents
        MODULES.put(930, 21);   // OpenStudentVote
    }

    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static final Charset GB2312 = Charset.forName("GB2312");

    final Options opt;
    final Gson gson = new Gson();
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final List<AutoCloseable> closeables = new ArrayList<>();
    private final Set<Integer> announcedPorts = ConcurrentHashMap.newKeySet();
    private volatile boolean running;
    private volatile OutputStream phoneOut;
    private volatile boolean phoneDes;

    int probePort, commandPort, multiBigFilePort, bigFilePort, pushPort, markUdpPort, markImagePort, livePort;
    private DatagramSocket hbSocket;
    private FileServer files;
    private final ClassWork classWork = new ClassWork(this);
    private final Lesson lesson;
    private final ClassTools tools = new ClassTools(this);
    final Quiz quiz = new Quiz(this);
    private final RemoteView remote = new RemoteView(this);

    public ClassroomPc(Options options) {
        this.opt = options;
        this.lesson = new Lesson(this, options.ppts);
    }

    public static void main(String[] args) throws Exception {
        Options o;
        try {
            o = Options.parse(args);
        } catch (IllegalArgumentException e) {
            if (!"help".equals(e.getMessage())) {
                System.err.println(e.getMessage());
            }
            System.err.println("usage: stubs.pc.ClassroomPc [--option value]...\n" + Options.usage());
            System.exit(2);
            return;
        }
        ClassroomPc pc = new ClassroomPc(o).start();
        Runtime.getRuntime().addShutdownHook(new Thread(pc::stop));
        Thread.currentThread().join();
    }

    /** Binds every port on 127.0.0.1 and starts the threads; prints "ready ..." and the QR text. */
    public synchronized ClassroomPc start() throws IOException {
        running = true;
        opt.files.mkdirs();
        int b = opt.portBase;
        ServerSocket probe = listen(b == 0 ? 0 : b);
        ServerSocket command = listen(b == 0 ? 0 : b + 1);
        probePort = probe.getLocalPort();
        commandPort = command.getLocalPort();
        files = new FileServer(this);
        files.start(b == 0 ? 0 : b + 2);
        hbSocket = closing(new DatagramSocket(new InetSocketAddress(LOOPBACK, 0)));

        thread("probe", () -> acceptLoop(probe, this::answerProbe));
        thread("command", () -> acceptLoop(command, this::serveCommandSocket));
        thread("heartbeat", this::heartbeatLoop);
        if (opt.announcePort >= 0) {
            listenForAnnounce();
        }
        log("ready probe=" + probePort + " command=" + commandPort + " multiBigFile=" + multiBigFilePort
                + " bigFile=" + bigFilePort + " push=" + pushPort + " markUdp=" + markUdpPort
                + " markImage=" + markImagePort + " live=" + livePort + " des=" + desMode()
                + " files=" + opt.files.getAbsolutePath());
        log("qr " + qrText());
        return this;
    }

    public synchronized void stop() {
        running = false;
        for (AutoCloseable c : closeables) {
            try {
                c.close();
            } catch (Exception ignored) {
                // closing anyway
            }
        }
        closeables.clear();
    }

    /** Every line printed so far (and to come), in order. */
    public BlockingQueue<String> lines() {
        return lines;
    }

    public int getProbePort() {
        return probePort;
    }

    public boolean isPhoneConnected() {
        return phoneOut != null;
    }

    /** Whether the phone encrypts the command socket with this class's teacherSoftwareVersion. */
    public boolean desMode() {
        return Wire.isDesVersion(opt.teacherSoftwareVersion) || opt.objectType == 2;
    }

    /**
     * Sends {"commandHeader":header,"commandContent":content} to the connected phone (int32 LE length
     * + UTF-8 JSON, DES-encrypted in DES mode). content: a JSON string, a JsonElement or any bean.
     */
    public void sendFrame(int header, Object content) throws IOException {
        OutputStream out = phoneOut;
        if (out == null) {
            throw new IOException("no phone connected");
        }
        writeFrame(out, header, content);
    }

    /** The QR text of connect mode 1: x?1?Base64(ScanCode), with the forward server's room when roomId > 0. */
    public String qrText() {
        RemoteControlNetParams.ScanCode code = RemoteControlNetParams.ScanCode.newBuilder()
                .setServerPort(probePort)
                .addLocalNetSettings(RemoteControlNetParams.LocalNetSetting.newBuilder()
                        .setHostAddress(ipToLong(opt.qrIp)).setSsid(opt.ssid).setEncryptKey("").setIsHotspot(false))
                .build();
        if (opt.roomId > 0) {
            code = code.toBuilder().setRoomId(opt.roomId).setForwardSvrIP(opt.forwardSvrIp)
                    .setForwardSvrPort(opt.forwardSvrPort).build();
        }
        return "x?1?" + Base64.getEncoder().encodeToString(code.toByteArray());
    }

    // ------------------------------------------------------------------ discovery

    byte[] heartBeatProto() {
        return TeacherHeartBeatProtos.TeacherHeartBeat.newBuilder()
                .setClassId(opt.classId).setInteractiveId(opt.interactiveId).setClassName(opt.className)
                .setTeacherId(opt.teacherId).setTeacherName(opt.teacherName)
                .setSubjectId("subject-1").setSubjectFullName(opt.subjectFullName)
                .setStudentJoinClassType(0).setCommandGroupIp(opt.hbHost).setComandGroupPort(0)
                .setTernimalHeartBeatListenPort(0)
                .setRemoteControlCommandListenPort(commandPort).setReservedListenPort1(pushPort)
                .setIsAuthorized(opt.isAuthorized).setTeacherSoftwareVersion(opt.teacherSoftwareVersion)
                .setTeacherLoginType(opt.teacherLoginType).setRemoteControlType(opt.remoteControlType)
                .setCourseNum(opt.courseNum).setRemoteControlPinCode(opt.remoteControlPinCode)
                .setAuthorityCode(opt.authorityCode).setAnswertype(opt.answertype)
                .build().toByteArray();
    }

    /** 8-byte header (the phone skips it; zeros here) + gzip(gzip(TeacherHeartBeat)). */
    byte[] heartBeatPacket() {
        byte[] body = Wire.gzip(Wire.gzip(heartBeatProto()));
        byte[] packet = new byte[8 + body.length];
        System.arraycopy(body, 0, packet, 8, body.length);
        return packet;
    }

    private void heartbeatLoop() {
        while (running) {
            try {
                byte[] p = heartBeatPacket();
                InetAddress host = InetAddress.getByName(opt.hbHost);
                hbSocket.send(new DatagramPacket(p, p.length, host, opt.hbPort));
                for (int port : announcedPorts) {
                    hbSocket.send(new DatagramPacket(p, p.length, host, port));
                }
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
            // About once a second, not in lock-step: the phone keeps one class per source IP and
            // lists it every 2 s, so stand-ins sharing 127.0.0.1 must not always arrive in one order
            sleep(800 + java.util.concurrent.ThreadLocalRandom.current().nextInt(400));
        }
    }

    /** The phone sends its random UDP port as GB2312 text; heartbeats then also go there. */
    private void listenForAnnounce() {
        DatagramSocket s;
        try {
            s = new DatagramSocket(null);
            s.setReuseAddress(true); // the phone's own socket on this port sets it too
            s.bind(new InetSocketAddress(LOOPBACK, opt.announcePort));
        } catch (IOException e) {
            log("announce port " + opt.announcePort + " not available: " + e.getMessage());
            return;
        }
        closing(s);
        thread("announce", () -> {
            byte[] buf = new byte[256];
            while (running) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(p);
                } catch (IOException e) {
                    return;
                }
                String text = new String(p.getData(), 0, p.getLength(), GB2312).trim();
                try {
                    if (announcedPorts.add(Integer.parseInt(text))) {
                        log("announce " + text);
                    }
                } catch (NumberFormatException e) {
                    log("announce ignored: " + text);
                }
            }
        });
    }

    // ------------------------------------------------------------------ LAN probe

    private void answerProbe(Socket s) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("remoteStarted", opt.remoteStarted);
        data.put("remoteControlObjectType", opt.objectType);
        data.put("remoteControlCommandListenPort", commandPort);
        data.put("reservedListenPort1", opt.objectType == 2 ? multiBigFilePort : pushPort);
        data.put("pcname", opt.pcname);
        data.put("pulseInfo", Base64.getEncoder().encodeToString(heartBeatPacket()));
        byte[] json = gson.toJson(data).getBytes(StandardCharsets.UTF_8);
        log("probe from " + s.getRemoteSocketAddress());
        Wire.write(s.getOutputStream(), Wire.le32(json.length), json);
        s.shutdownOutput();
    }

    // ------------------------------------------------------------------ main command socket

    private void serveCommandSocket(Socket s) throws IOException {
        log("phone connected " + s.getRemoteSocketAddress());
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        phoneOut = out;
        phoneDes = desMode();
        boolean greeted = false;
        try {
            while (running) {
                int len = Wire.readLe32(in);
                if (!greeted) {
                    greeted = true;
                    greet(out);
                }
                if (len == 0) { // heartbeat: answer so the phone sees the link alive
                    writeFrame(out, 0, new JsonObject());
                    continue;
                }
                JsonObject cmd = Wire.decodeJson(Wire.readBytes(in, len), Wire.MAIN_KEY, Wire.MAIN_IV);
                if (cmd == null) {
                    log("command ? (" + len + " bytes not understood)");
                    continue;
                }
                handleCommand(out, cmd);
            }
        } catch (IOException e) {
            // phone went away
        } finally {
            if (phoneOut == out) {
                phoneOut = null;
            }
            log("phone disconnected");
        }
    }

    /** What the PC sends once the phone is on: ports (2), students (5), course (12), boards (10). */
    private void greet(OutputStream out) throws IOException {
        Map<String, Object> ports = new LinkedHashMap<>();
        ports.put("bigFileListenPort", bigFilePort);
        ports.put("multiBigFileListenPort", multiBigFilePort);
        ports.put("liveServerPort", String.valueOf(livePort));
        ports.put("liveApplicationName", "live");
        ports.put("liveStreamName", "stream");
        writeFrame(out, 2, ports);

        Map<String, Object> info = new LinkedHashMap<>();
        info.put("interactiveId", opt.interactiveId);
        info.put("maxClientCount", 60);
        info.put("StudentInfoList", students());
        writeFrame(out, 5, Map.of("ClassDetailedInfo", info));

        writeFrame(out, 12, Map.of("courseNum", opt.courseNum, "pcname", opt.pcname));

        writeFrame(out, 10, lesson.boardFrame(true, 0));

        if (!opt.authorityCode.isEmpty()) {
            writeFrame(out, 190, Map.of("authorityCode", opt.authorityCode));
        }
    }

    /** The class's students as header 5 lists them (StudentInfoList). */
    List<Map<String, Object>> students() {
        List<Map<String, Object>> students = new ArrayList<>();
        String[][] names = {{"张三", "李四", "王五"}, {"赵六", "钱七", "孙八"}};
        for (int g = 0; g < names.length; g++) {
            for (int i = 0; i < names[g].length; i++) {
                Map<String, Object> st = new LinkedHashMap<>();
                st.put("sId", "s" + (g * 3 + i + 1));
                st.put("sName", names[g][i]);
                st.put("gId", "g" + (g + 1));
                st.put("gName", "第" + (g + 1) + "组");
                st.put("tId", "t" + (g * 3 + i + 1));
                st.put("online", i != 2);
                st.put("installedService", true);
                students.add(st);
            }
        }
        return students.subList(0, Math.max(0, Math.min(opt.studentCount, students.size())));
    }

    private void handleCommand(OutputStream out, JsonObject cmd) throws IOException {
        int code = cmd.has("command") ? cmd.get("command").getAsInt() : -1;
        JsonElement params = cmd.get("params");
        log("command " + code + " " + (params == null ? "null" : params.toString()));
        lesson.answer(code, params);
        if (params != null && params.isJsonObject() && params.getAsJsonObject().has("Request")) {
            Map<String, Object> mutual = new LinkedHashMap<>();
            mutual.put("IsMutual", false);
            mutual.put("RunningModule", 0);
            mutual.put("ToStartModule", MODULES.getOrDefault(code, 0));
            writeFrame(out, 4, mutual);
        } else if (code == 700) { // start projection/live: tell the phone where to push
            writeFrame(out, 703, Map.of("port", livePort, "pixelWidth", 1920, "pixelHeight", 1080));
        } else if (code == 800) { // start mark board; model 4 marks the images of one board
            JsonObject p = params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
            writeFrame(out, 170, p.has("model") && p.get("model").getAsInt() == 4 && p.has("boardId")
                    ? files.markBoardBean(lesson.images(p.get("boardId").getAsString()), p.has("imageId") ? p.get("imageId").getAsString() : "")
                    : files.markBoardBean());
        } else if (code == 810 && params != null && params.isJsonArray()) {
            files.sendMarkImages(params.getAsJsonArray());
        } else if (quiz.handle(code, params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject())) {
            // an answer, quick-answer or vote command, answered by Quiz
        } else if (tools.handle(code, params, (h, c) -> writeFrame(out, h, c))) {
            // a classroom tool's command, answered by ClassTools
        } else if (remote.handle(code, (h, c) -> writeFrame(out, h, c))) {
            // the PC remote view (1700/1701), by RemoteView
        } else {
            classWork.answer(code, params);
        }
    }

    private void writeFrame(OutputStream out, int header, Object content) throws IOException {
        JsonElement c = content instanceof String ? JsonParser.parseString((String) content)
                : content instanceof JsonElement ? (JsonElement) content : gson.toJsonTree(content);
        JsonObject frame = new JsonObject();
        frame.addProperty("commandHeader", header);
        frame.add("commandContent", c);
        byte[] data = frame.toString().getBytes(StandardCharsets.UTF_8);
        if (phoneDes) {
            data = Wire.encrypt(data, Wire.MAIN_KEY, Wire.MAIN_IV);
        }
        Wire.write(out, Wire.le32(data.length), data);
        if (header != 0) {
            log("sent " + header);
        }
    }

    // ------------------------------------------------------------------ plumbing (shared with FileServer)

    void log(String line) {
        lines.add(line);
        System.out.println(line);
    }

    ServerSocket listen(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(LOOPBACK, port));
        return closing(s);
    }

    <T extends AutoCloseable> T closing(T c) {
        synchronized (closeables) {
            closeables.add(c);
        }
        return c;
    }

    boolean running() {
        return running;
    }

    interface Handler {
        void handle(Socket s) throws IOException;
    }

    /** Accepts connections and serves each on its own thread until stop(). */
    void acceptLoop(ServerSocket server, Handler handler) {
        while (running) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return;
            }
            closing(s);
            thread("conn-" + server.getLocalPort(), () -> {
                try {
                    handler.handle(s);
                } catch (IOException e) {
                    if (running) {
                        log("connection error on " + server.getLocalPort() + ": " + e.getMessage());
                    }
                } finally {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                        // closed
                    }
                }
            });
        }
    }

    static void thread(String name, Runnable r) {
        Thread t = new Thread(r, "pc-" + name);
        t.setDaemon(true);
        t.start();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** a.b.c.d → a | b<<8 | c<<16 | d<<24, the order NetUtil.longToIp reads back. */
    static long ipToLong(String ip) {
        String[] p = ip.split("\\.");
        long v = 0;
        for (int i = 3; i >= 0; i--) {
            v = v << 8 | Integer.parseInt(p[i]);
        }
        return v;
    }
}
