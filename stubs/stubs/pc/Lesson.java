// Part of the stand-in for the classroom PC program (see ClassroomPc): the lesson the PC shows and
// answers the phone's remote about — the PPT decks open on the PC (1001-1006, old 590-594 →
// headers 50-52), its boards and their resources (1/410/600/601, 411, videos 610-615 → headers 10
// and 7), and the states of locked screens (130/131 → 40/41), screencast (100/101 → 42) and lesson
// recording (1470-1473 → 43). Written from what the app's code reads.
package stubs.pc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Lesson {

    /** A PPT file open on the PC: window handle, name and number of slides. */
    private static final class Deck {
        final int hwnd, pages;
        final String name;

        Deck(int hwnd, String name, int pages) {
            this.hwnd = hwnd;
            this.name = name;
            this.pages = pages;
        }
    }

    private final ClassroomPc pc;
    private final List<Deck> decks = new ArrayList<>();
    /** The deck in the slide show, or null; its slide (from 1). */
    private Deck showing;
    private int slide;
    /** The boards (ids) and the resources placed on each: {selfId, type, name}. */
    private final List<String> boards = List.of("board-1", "board-2");
    private final List<List<String[]>> resources = List.of(
            List.of(new String[]{"res-1", "1", "课本插图"}, new String[]{"res-2", "2", "实验视频.mp4"}),
            List.<String[]>of(new String[]{"res-3", "4", "课堂笔记.txt"}));
    private int board;
    /** The videos' player states by selfId (0 paused, 1 playing, 2 stopped; 2 when absent) and the full-screen ones. */
    private final Map<String, Integer> players = new java.util.HashMap<>();
    private final java.util.Set<String> fullScreen = new java.util.HashSet<>();

    /** decks: "name:slides;name:slides" (ClassroomPc.Options.ppts). */
    Lesson(ClassroomPc pc, String decks) {
        this.pc = pc;
        for (String d : decks.split(";")) {
            int colon = d.lastIndexOf(':');
            if (colon > 0) {
                this.decks.add(new Deck(0x1000 + this.decks.size(), d.substring(0, colon), Integer.parseInt(d.substring(colon + 1))));
            }
        }
    }

    /** Header 10: the boards; all listed when full, else only the current index changes. */
    synchronized Map<String, Object> boardFrame(boolean full, int previous) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("currentBoardIndex", board);
        b.put("previousBoardIndex", previous);
        b.put("boardCount", boards.size());
        List<Map<String, Object>> add = new ArrayList<>();
        for (int i = 0; full && i < boards.size(); i++) {
            add.add(Map.of("index", i, "boardId", boards.get(i)));
        }
        b.put("addList", add);
        b.put("modifyList", List.of());
        b.put("deleteIdList", List.of());
        b.put("currentBoardId", boards.get(board));
        return b;
    }

    /** The images (type 1 resources) on this board, by selfId. */
    synchronized List<String> images(String boardId) {
        List<String> ids = new ArrayList<>();
        int b = boards.indexOf(boardId);
        for (String[] r : b < 0 ? List.<String[]>of() : resources.get(b)) {
            if (r[1].equals("1")) {
                ids.add(r[0]);
            }
        }
        return ids;
    }

    /** Header 7: the resources on the current board. */
    private Map<String, Object> resourceFrame() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String[] r : resources.get(board)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("selfId", r[0]);
            m.put("type", Integer.parseInt(r[1]));
            m.put("sourceCategory", 0);
            m.put("additionalInfo", r[2]);
            m.put("boardId", boards.get(board));
            m.put("isFullScreen", String.valueOf(fullScreen.contains(r[0])));
            if (r[1].equals("2") || r[1].equals("3")) {
                m.put("playerStatus", players.getOrDefault(r[0], 2));
            }
            items.add(m);
        }
        return Map.of("designItemModelList", items);
    }

    private static boolean has(JsonElement params, String key) {
        return params != null && params.isJsonObject() && params.getAsJsonObject().has(key);
    }

    synchronized void answer(int code, JsonElement params) throws IOException {
        if (has(params, "Request")) {
            return; // ClassroomPc answers module requests (header 4); the response does the work
        }
        switch (code) {
            case 1001: // GetPPTList
                List<Map<String, Object>> list = new ArrayList<>();
                for (Deck d : decks) {
                    list.add(Map.of("IsShow", false, "Hwnd", d.hwnd, "Name", d.name, "IsWps", false));
                }
                pc.sendFrame(52, Map.of("PPTInfoo", list));
                break;
            case 1002: // open the chosen deck {Hwnd, Name, ...}
                int hwnd = has(params, "Hwnd") ? params.getAsJsonObject().get("Hwnd").getAsInt() : -1;
                showing = decks.stream().filter(d -> d.hwnd == hwnd).findFirst().orElse(null);
                slide = 1;
                sendSlide(51);
                break;
            case 590: // OpenPPT (PC before 2.4): the deck in front of the PC
                showing = decks.isEmpty() ? null : decks.get(0);
                slide = 1;
                sendSlide(50);
                break;
            case 1003: // SendPPTIndex {PageIndex}; -1 = tell the current slide
            case 591:
                int index = has(params, "PageIndex") ? params.getAsJsonObject().get("PageIndex").getAsInt() : -1;
                if (showing != null && index >= 1 && index <= showing.pages) {
                    slide = index;
                }
                sendSlide(code == 591 ? 50 : 51);
                break;
            case 1005: // previous
            case 593:
            case 1006: // next
            case 594:
                if (showing != null) {
                    slide = Math.max(1, Math.min(showing.pages, slide + (code == 1005 || code == 593 ? -1 : 1)));
                }
                sendSlide(code > 1000 ? 51 : 50);
                break;
            case 1004: // ClosePPT
            case 592:
                showing = null;
                break;
            case 600: // previous board
            case 601: // next board
            case 410: // SwitchBoardIndex {BoardId}
                int previous = board;
                if (code == 410 && has(params, "BoardId")) {
                    board = Math.max(0, boards.indexOf(params.getAsJsonObject().get("BoardId").getAsString()));
                } else {
                    board = Math.max(0, Math.min(boards.size() - 1, board + (code == 600 ? -1 : 1)));
                }
                pc.sendFrame(10, boardFrame(false, previous));
                pc.sendFrame(7, resourceFrame());
                break;
            case 610: // StartVideo {boardId, selfId}
            case 611: // PauseVideo
            case 612: // ResumeVideo
            case 613: // StopVideo
            case 614: // MaximizeVideo
            case 615: // MinimizeVidel
                String video = has(params, "selfId") ? params.getAsJsonObject().get("selfId").getAsString() : "";
                if (code == 614 || code == 615) {
                    if (code == 614) fullScreen.add(video); else fullScreen.remove(video);
                } else {
                    players.put(video, code == 611 ? 0 : code == 613 ? 2 : 1);
                }
                pc.sendFrame(7, resourceFrame());
                break;
            case 411: // RequestUpdateBoard
                pc.sendFrame(7, resourceFrame());
                break;
            case 130: // LockStudentScreen
            case 131: // RestoreStudentScreen
                pc.sendFrame(code == 130 ? 40 : 41, new JsonObject());
                break;
            case 100: // StartTeacherScreenShare (response)
            case 101: // StopTeacherScreenShare
                pc.sendFrame(42, Map.of("type", code == 100 ? 1 : 0));
                break;
            case 1470: // OpenRecordVideo
            case 1471: // ResumeRecordVideo
            case 1472: // PauseRecordVideo
            case 1473: // SaveRecordVideo
                pc.sendFrame(43, Map.of("type", code == 1472 ? 2 : code == 1473 ? 0 : 1));
                break;
            default:
                break;
        }
    }

    /** Header 51 (50 for the old codes): {IsHaveActivePPT, PageSum, CurrentPageIndex}. */
    private void sendSlide(int header) throws IOException {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("IsHaveActivePPT", showing == null ? 0 : 1);
        info.put("PageSum", showing == null ? 0 : showing.pages);
        info.put("CurrentPageIndex", showing == null ? 0 : slide);
        pc.sendFrame(header, info);
    }
}
