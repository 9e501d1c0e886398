// Part of the stand-in for the classroom PC program (see ClassroomPc): the class work the PC keeps
// and answers the phone about — the writing collection (commands 2-8, 570-572 → headers 20-22; while
// a question collects, its online students hand in one after another) and the page the mark board
// shows (803 → header 171). Written from what the app's code reads.
package stubs.pc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ClassWork {
    private static final long HAND_IN_MS = 1000;

    /** One collected question: who has handed in work for it. */
    private static final class Question {
        final String id, title;
        final List<String> handedIn = new ArrayList<>();

        Question(int n) {
            id = "q" + n;
            title = "第" + n + "题";
        }
    }

    private final ClassroomPc pc;
    private final List<Question> questions = new ArrayList<>();
    private int current;
    private boolean receiving;
    /** The work the PC shows enlarged (ZoomInWriting), or null. */
    private String shown;

    ClassWork(ClassroomPc pc) {
        this.pc = pc;
    }

    /** Answers the commands of the class work (the command itself is logged by the caller). */
    synchronized void answer(int code, JsonElement params) throws IOException {
        if (questions.isEmpty()) { // a question collected before the phone came: the first group's online students handed in
            Question q = new Question(1);
            for (Map<String, Object> st : pc.students()) {
                if ("g1".equals(st.get("gId")) && Boolean.TRUE.equals(st.get("online"))) {
                    q.handedIn.add((String) st.get("sId"));
                }
            }
            questions.add(q);
        }
        JsonObject p = params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
        switch (code) {
            case 7: // OpenWorkWindow
                sendWorks();
                break;
            case 2: // StartWritingCollect: a new question; the online students hand in over time
                Question q = new Question(questions.size() + 1);
                questions.add(q);
                current = questions.size() - 1;
                receiving = true;
                sendWorks();
                List<String> online = new ArrayList<>();
                for (Map<String, Object> st : pc.students()) {
                    if (Boolean.TRUE.equals(st.get("online"))) {
                        online.add((String) st.get("sId"));
                    }
                }
                ClassroomPc.thread("hand-in", () -> handIn(q, online));
                break;
            case 4: // StopWritingCollect
                receiving = false;
                sendWorks();
                break;
            case 5: // SwitchWritingQuestionIndex {index}
                if (p.has("index")) {
                    current = Math.max(0, Math.min(questions.size() - 1, p.get("index").getAsInt()));
                }
                break;
            case 3: // ZoomInWriting {SelectedStudentId}
                if (p.has("SelectedStudentId")) {
                    show(p.get("SelectedStudentId").getAsString());
                }
                break;
            case 571: // LeftNavigate
            case 572: // RightNavigate
                List<String> ids = questions.get(current).handedIn;
                if (shown != null && !ids.isEmpty()) {
                    int i = ids.indexOf(shown) + (code == 571 ? -1 : 1);
                    show(ids.get(Math.floorMod(i, ids.size())));
                }
                break;
            case 803: // mark board: turn to the page with this boardId
                if (p.has("boardId")) {
                    String boardId = p.get("boardId").getAsString();
                    int page = Integer.parseInt(boardId.substring(boardId.lastIndexOf('-') + 1)) - 1;
                    pc.sendFrame(171, Map.of("currentBoardId", boardId, "currentBoardIndex", page));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The students hand in one after another, a second apart, while the question collects; each
     * header 21 carries the question's list so far, as the PC relays it.
     */
    private void handIn(Question q, List<String> students) {
        for (String id : students) {
            ClassroomPc.sleep(HAND_IN_MS);
            synchronized (this) {
                if (!receiving || questions.get(questions.size() - 1) != q) {
                    return;
                }
                q.handedIn.add(id);
                pc.log("handed in " + q.id + " " + id);
                try {
                    pc.sendFrame(21, Map.of("commandContent", new ArrayList<>(q.handedIn)));
                } catch (IOException e) {
                    pc.log("hand-in not sent: " + e.getMessage());
                    return;
                }
            }
        }
    }

    private void show(String studentId) throws IOException {
        shown = studentId;
        pc.sendFrame(22, Map.of("ID", studentId));
    }

    /** Header 20: WorksInfo. */
    private void sendWorks() throws IOException {
        List<Map<String, Object>> models = new ArrayList<>();
        for (Question q : questions) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("QuestionId", q.id);
            m.put("QuestionTitle", q.title);
            m.put("StudentIdList", new ArrayList<>(q.handedIn));
            models.add(m);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("CurrentQuestionIndex", current);
        info.put("QuestionSum", questions.size());
        info.put("CurrentQuestionReceiveStatus", receiving);
        info.put("WorkDataModel", models);
        pc.sendFrame(20, info);
    }
}
