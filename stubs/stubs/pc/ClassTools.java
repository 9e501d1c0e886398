// Part of the stand-in for the classroom PC program (see ClassroomPc): its side of the classroom
// tools on the command socket, as the app's tool screens send and read them — group awards
// (500-505, answered with header 100), the honor board (506-513, header 101), the random pick
// (550-552/558, header 120), random groups (554-557, header 165), vie / quick answer (153,
// header 30) and the countdown timer (520-529, header 60). Every answer is made from the class's
// own students (ClassroomPc.students()) and the scores the app has given them.
package stubs.pc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ClassTools {

    interface Sender {
        void send(int header, Object content) throws IOException;
    }

    /** Praise comments (type, title; +1 each) and desired ones (type, title; -1 each). */
    private static final Object[][] PRAISE = {{1, "积极发言"}, {2, "认真听讲"}, {3, "团结合作"}, {4, "乐于助人"}, {5, "作业优秀"}, {6, "进步很大"}};
    private static final Object[][] DESIRED = {{7, "上课走神"}, {8, "不交作业"}, {9, "迟到"}, {10, "说话"}};

    private final ClassroomPc pc;
    private final Random random = new Random();
    /** Group awards, one per group in order of first appearance; kept between openings. */
    private final List<Integer> awards = new ArrayList<>();
    /** Honor scores by student or group id: {plus, sub (zero or less)}. */
    private final Map<String, int[]> honor = new LinkedHashMap<>();
    /** Params of a manual-stop pick waiting for StopPick (558). */
    private volatile JsonObject pendingPick;
    private volatile Thread countdown;
    private volatile int remainingSec;

    ClassTools(ClassroomPc pc) {
        this.pc = pc;
    }

    /** Answers a tool command; false when the code is none of the tools'. */
    synchronized boolean handle(int code, JsonElement params, Sender out) throws IOException {
        JsonObject p = params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
        switch (code) {
            case 500: // OpenGroupAwards
                out.send(100, groupAwards());
                return true;
            case 501: // AddOneGroup
                groupAwards();
                awards.add(0);
                return true;
            case 502: // RemoveOneGroup
                if (awards.size() > groups().size()) {
                    awards.remove(awards.size() - 1);
                }
                return true;
            case 503: // AddAwardForSelectedGroup {GroupIndex (from 1), CurrentGroupScore}
            case 504: // RemoveAwardForSelectedGroup
                groupAwards();
                int index = p.get("GroupIndex").getAsInt() - 1;
                if (index >= 0 && index < awards.size()) {
                    awards.set(index, p.get("CurrentGroupScore").getAsInt());
                }
                return true;
            case 506: // StartHonor
                out.send(101, honorBoard());
                return true;
            case 507: // AddStudentScore {type, studentIds}
            case 508: // SubStudentScore
            case 509: // AddGroupScore {type, groupIds}
            case 510: // SubGroupScore
                int score = commentScore(p.get("type").getAsInt());
                for (JsonElement id : p.getAsJsonArray(code < 509 ? "studentIds" : "groupIds")) {
                    int[] s = honor.computeIfAbsent(id.getAsString(), k -> new int[2]);
                    s[score > 0 ? 0 : 1] += score;
                }
                out.send(101, honorBoard());
                return true;
            case 551: // StartPick: {Online} (PC before 2.5.5) or {Range, Number, StopModel}
                if (p.has("StopModel") && p.get("StopModel").getAsInt() == 1) {
                    pendingPick = p;
                } else {
                    out.send(120, pick(p));
                }
                return true;
            case 558: // StopPick
                if (pendingPick != null) {
                    out.send(120, pick(pendingPick));
                    pendingPick = null;
                }
                return true;
            case 552: // ClosePickPerson
                pendingPick = null;
                return true;
            case 555: // GroupStartAllPick: one student of every group
                for (String g : groups().keySet()) {
                    out.send(165, groupPick(g));
                }
                return true;
            case 556: // GroupStartSinglePick {GroupID}
                out.send(165, groupPick(p.get("GroupID").getAsString()));
                return true;
            case 153: // StartUniqueView: a response ("Response") starts the vie; the request is answered by ClassroomPc
                if (p.has("Response")) {
                    answerVie(out);
                    return true;
                }
                return false;
            case 520: // OpenCountdownTimer {Hour, Min, Sec}
                stopCountdown();
                remainingSec = p.get("Hour").getAsInt() * 3600 + p.get("Min").getAsInt() * 60 + p.get("Sec").getAsInt();
                return true;
            case 521: // CountdownTimerResume
                startCountdown(out);
                return true;
            case 522: // CountdownTimerPause
            case 523: // CountdownTimerStop
            case 524: // CloseCountdownTimer
                stopCountdown();
                return true;
            default:
                return false;
        }
    }

    // ------------------------------------------------------------------ group awards

    /** Distinct group ids → names, in order of first appearance. */
    private Map<String, String> groups() {
        Map<String, String> groups = new LinkedHashMap<>();
        for (Map<String, Object> s : pc.students()) {
            groups.putIfAbsent((String) s.get("gId"), (String) s.get("gName"));
        }
        return groups;
    }

    private Map<String, Object> groupAwards() {
        while (awards.size() < groups().size()) {
            awards.add(0);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("GroupAwardsList", new ArrayList<>(awards));
        m.put("MinGroupCount", groups().size());
        return m;
    }

    // ------------------------------------------------------------------ honor board

    private int commentScore(int type) {
        for (Object[] c : PRAISE) {
            if ((int) c[0] == type) {
                return 1;
            }
        }
        return -1;
    }

    private Map<String, Object> honorBoard() {
        List<Map<String, Object>> studentData = new ArrayList<>();
        Map<String, int[]> groupTotals = new LinkedHashMap<>();
        for (String g : groups().keySet()) {
            groupTotals.put(g, honor.getOrDefault(g, new int[2]).clone());
        }
        int n = 0;
        for (Map<String, Object> s : pc.students()) {
            String id = (String) s.get("sId");
            int[] sc = honor.getOrDefault(id, new int[2]);
            int[] g = groupTotals.get(s.get("gId"));
            g[0] += sc[0];
            g[1] += sc[1];
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", id);
            b.put("name", s.get("sName"));
            b.put("plusScore", sc[0]);
            b.put("subScore", sc[1]);
            b.put("sex", n++ % 2);
            studentData.add(b);
        }
        List<Map<String, Object>> groupData = new ArrayList<>();
        for (Map.Entry<String, String> g : groups().entrySet()) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", g.getKey());
            b.put("name", g.getValue());
            b.put("plusScore", groupTotals.get(g.getKey())[0]);
            b.put("subScore", groupTotals.get(g.getKey())[1]);
            groupData.add(b);
        }
        // Listed as the board shows them, by total score (sortType 0), best first.
        studentData.sort((a, b) -> total(b) - total(a));
        groupData.sort((a, b) -> total(b) - total(a));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sortType", 0);
        m.put("studentData", studentData);
        m.put("studentSort", ranks(studentData));
        m.put("groupData", groupData);
        m.put("groupSort", ranks(groupData));
        m.put("praiseList", comments(PRAISE, 1));
        m.put("desiredList", comments(DESIRED, -1));
        return m;
    }

    /** Rank by total score (1 = best, equal totals share a rank), at the same positions. */
    private static List<Map<String, Object>> ranks(List<Map<String, Object>> data) {
        List<Map<String, Object>> sort = new ArrayList<>();
        for (Map<String, Object> a : data) {
            int rank = 1;
            for (Map<String, Object> b : data) {
                if (total(b) > total(a)) {
                    rank++;
                }
            }
            sort.add(Map.of("sort", rank));
        }
        return sort;
    }

    private static int total(Map<String, Object> b) {
        return (int) b.get("plusScore") + (int) b.get("subScore");
    }

    private static List<Map<String, Object>> comments(Object[][] list, int score) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] c : list) {
            out.add(Map.of("type", c[0], "title", c[1], "score", score, "imageId", ""));
        }
        return out;
    }

    // ------------------------------------------------------------------ random pick and groups

    private Map<String, Object> pick(JsonObject p) {
        List<Map<String, Object>> pool = new ArrayList<>();
        int range = p.has("Range") ? p.get("Range").getAsInt() : p.has("Online") ? p.get("Online").getAsInt() : 0;
        for (Map<String, Object> s : pc.students()) {
            if (range != 1 || Boolean.TRUE.equals(s.get("online"))) {
                pool.add(s);
            }
        }
        Collections.shuffle(pool, random);
        Map<String, Object> m = new LinkedHashMap<>();
        if (!p.has("Range")) { // older PC: one student id
            m.put("SelectedStudentId", pool.isEmpty() ? "" : pool.get(0).get("sId"));
            return m;
        }
        int number = Math.max(1, p.get("Number").getAsInt());
        List<Map<String, Object>> list = new ArrayList<>();
        if (range == 2) {
            List<Map.Entry<String, String>> groups = new ArrayList<>(groups().entrySet());
            Collections.shuffle(groups, random);
            for (Map.Entry<String, String> g : groups.subList(0, Math.min(number, groups.size()))) {
                list.add(Map.of("id", g.getKey(), "name", g.getValue(), "sex", 0));
            }
        } else {
            for (Map<String, Object> s : pool.subList(0, Math.min(number, pool.size()))) {
                list.add(Map.of("id", s.get("sId"), "name", s.get("sName"), "sex", 1));
            }
        }
        // The phone's handler of 120 always reads SelectedStudentId (the first picked) as well.
        m.put("SelectedStudentId", list.isEmpty() ? "" : list.get(0).get("id"));
        m.put("isgroup", range == 2 ? 0 : 1);
        m.put("list", list);
        return m;
    }

    private Map<String, Object> groupPick(String groupId) {
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map<String, Object> s : pc.students()) {
            if (groupId.equals(s.get("gId"))) {
                members.add(s);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("GroupID", groupId);
        m.put("StudentID", members.isEmpty() ? "" : members.get(random.nextInt(members.size())).get("sId"));
        return m;
    }

    // ------------------------------------------------------------------ vie

    /** The online students press their button in some order; the first three are the result. */
    private void answerVie(Sender out) {
        List<Map<String, Object>> online = new ArrayList<>();
        for (Map<String, Object> s : pc.students()) {
            if (Boolean.TRUE.equals(s.get("online"))) {
                online.add(s);
            }
        }
        Collections.shuffle(online, random);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : online.subList(0, Math.min(3, online.size()))) {
            list.add(Map.of("stuId", s.get("sId"), "stuName", s.get("sName")));
        }
        // The students answer a few seconds later, by when the phone shows its vie screen.
        ClassroomPc.thread("vie", () -> {
            ClassroomPc.sleep(3000);
            try {
                out.send(30, Map.of("list", list));
            } catch (IOException e) {
                pc.log("vie answer not sent: " + e.getMessage());
            }
        });
    }

    // ------------------------------------------------------------------ countdown timer

    private void startCountdown(Sender out) {
        stopCountdown();
        Thread t = new Thread(() -> {
            while (remainingSec > 0 && countdown == Thread.currentThread()) {
                ClassroomPc.sleep(1000);
                if (countdown == Thread.currentThread()) {
                    remainingSec--;
                }
            }
            if (countdown == Thread.currentThread()) {
                countdown = null;
                try {
                    out.send(60, new JsonObject()); // time is up
                } catch (IOException e) {
                    pc.log("timer end not sent: " + e.getMessage());
                }
            }
        }, "pc-countdown");
        t.setDaemon(true);
        countdown = t;
        t.start();
    }

    private void stopCountdown() {
        countdown = null;
    }
}
