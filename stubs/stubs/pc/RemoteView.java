// Part of the stand-in for the classroom PC program (see ClassroomPc): the PC remote view. 1700
// (StartRemotecontroller) opens a video port, which sends the PC's screen (a PNG of it,
// [i32 LE length][PNG], five times a second), and an event port, whose touches it prints
// ("remote event <line>", text lines as the phone's player stand-in sends them), and answers with
// header 300 {isUsed, ip, videoPort, eventPort, reservePort}; 1701 (EndRemotecontroller) ends it.
package stubs.pc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class RemoteView {

    private final ClassroomPc pc;
    private ServerSocket video, events;
    private volatile boolean open;

    RemoteView(ClassroomPc pc) {
        this.pc = pc;
    }

    synchronized boolean handle(int code, ClassTools.Sender out) throws IOException {
        if (code == 1700) {
            if (video == null) {
                video = pc.listen(0);
                events = pc.listen(0);
                ClassroomPc.thread("remote-video", () -> pc.acceptLoop(video, this::sendScreen));
                ClassroomPc.thread("remote-events", () -> pc.acceptLoop(events, this::printEvents));
            }
            open = true;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("isUsed", true);
            answer.put("ip", pc.opt.qrIp);
            answer.put("videoPort", video.getLocalPort());
            answer.put("eventPort", events.getLocalPort());
            answer.put("reservePort", 0);
            out.send(300, answer);
            return true;
        }
        if (code == 1701) {
            if (open) {
                pc.log("remote view ended");
            }
            open = false;
            return true;
        }
        return false;
    }

    private void sendScreen(Socket s) throws IOException {
        byte[] png = screen();
        OutputStream out = s.getOutputStream();
        long sent = 0;
        while (open && pc.running()) {
            Wire.write(out, Wire.le32(png.length), png);
            sent += 4 + png.length;
            ClassroomPc.sleep(200);
        }
        pc.log("remote video " + sent + " bytes");
    }

    private void printEvents(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            pc.log("remote event " + line);
        }
    }

    /** The PC's desktop: a plain picture of a window. */
    private byte[] screen() throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2d5c8a));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.fillRect(20, 20, 280, 24); // a title bar and a window
        g.fillRect(40, 60, 240, 100);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }
}
