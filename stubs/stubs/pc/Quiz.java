// Part of the stand-in for the classroom PC program (see ClassroomPc): its answer, quick-answer and
// vote modules. The PC hands the question to the students' machines and collects their answers;
// here the class's online students (ClassroomPc.students()) answer at once by a fixed rule, so the
// results the phone shows are made from the class: the online student with id i (1-based, in the
// student list's order) picks option (i + round - 1) mod n. The PC keeps every vote it ran, for
// the phone's vote record. Written from what the app's code sends and reads (headers 130/131/163
// answer, 90 quick answer, 70 vote), not taken from the PC.
package stubs.pc;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Quiz {
    private static final String LETTERS = "ABCDEFGHIJKLMNOP";

    private final ClassroomPc pc;
    private final List<Integer> online = new ArrayList<>(), offline = new ArrayList<>();

    // answer, 1800-1805 (header 131) and 580-589 (header 130)
    private int answerState, answerType = 3, optionNum = 4, answerTimes;
    private long startedAt;
    private List<Integer>[] picks;
    private final List<String> rightAnswers = new ArrayList<>();
    // answer card, 950-955 (header 80): its question groups, as the phone last sent them
    private int cardState;
    private JsonArray cardGroups;
    // quick answer, 1820-1829 (header 90), and vote, 930-939 (header 70)
    private JsonObject classAnswer, vote;
    private int classAnswerRounds;
    // every vote run, by ClassVoteId, with the settings it was started with
    private final Map<String, JsonObject> votes = new LinkedHashMap<>(), voteConfigs = new LinkedHashMap<>();

    Quiz(ClassroomPc pc) {
        this.pc = pc;
    }

    /** Handles an answer/vote command; false when the code is none of these modules'. */
    synchronized boolean handle(int code, JsonObject p) throws IOException {
        online.clear();
        offline.clear();
        List<Map<String, Object>> students = pc.students();
        for (int i = 0; i < students.size(); i++) {
            (Boolean.TRUE.equals(students.get(i).get("online")) ? online : offline).add(i + 1);
        }
        if (code >= 1800 && code <= 1805) {
            answer(code, p);
        } else if (code >= 580 && code <= 589) {
            studentAnswer(code, p);
        } else if (code >= 1820 && code <= 1829) {
            classAnswer(code, p);
        } else if (code >= 930 && code <= 939) {
            vote(code, p);
        } else if (code >= 950 && code <= 955) {
            answerCard(code, p);
        } else {
            return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ answer (2.7 and later)

    private void answer(int code, JsonObject p) throws IOException {
        switch (code) {
            case 1800: // opened
                answerState = 0;
                answerTimes = 0;
                picks = null;
                break;
            case 1801: { // start {answerType, optionNum}, or with pictures {files, subCommand, config:{…}}
                JsonObject start = p.has("config") ? p.getAsJsonObject("config") : p;
                answerType = start.get("answerType").getAsInt();
                optionNum = answerType == 5 ? 2 : start.get("optionNum").getAsInt();
                rightAnswers.clear();
                answerTimes = 1;
                collect();
                break;
            }
            case 1803: // right answer {CurrentAnswerTimes, CorrectAnswer}
                rightAnswers.clear();
                String right = str(p, "CorrectAnswer").replace("对", "1").replace("错", "0");
                for (int i = 0; i < optionNum; i++) {
                    if (right.contains(optionName(i))) rightAnswers.add(optionName(i));
                }
                break;
            case 1802: // stop
                answerState = 3;
                break;
            case 1805: // again
                answerTimes++;
                collect();
                break;
            default: // 1804 close
                return;
        }
        pc.sendFrame(131, answerResult());
    }

    /** The online students answer this round; the answer runs (state 2). */
    @SuppressWarnings("unchecked")
    private void collect() {
        answerState = 2;
        startedAt = System.currentTimeMillis();
        picks = new List[optionNum];
        for (int i = 0; i < optionNum; i++) picks[i] = new ArrayList<>();
        for (int id : online) {
            picks[(id + answerTimes - 1) % optionNum].add(id);
        }
    }

    /** Option names as the phone reads them: letters, numbers, or "1"/"0" for right/wrong. */
    private String optionName(int i) {
        return answerType == 5 ? (i == 0 ? "1" : "0") : answerType <= 2 ? String.valueOf(i + 1) : LETTERS.substring(i, i + 1);
    }

    private Map<String, Object> answerResult() {
        Map<String, Object> r = new LinkedHashMap<>();
        List<Map<String, Object>> options = new ArrayList<>();
        for (int i = 0; picks != null && i < optionNum; i++) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("optionName", optionName(i));
            o.put("rightOption", rightAnswers.contains(optionName(i)));
            o.put("studentIds", picks[i]);
            options.add(o);
        }
        r.put("answerState", answerState);
        r.put("answerType", answerType);
        r.put("answerTimes", answerTimes);
        r.put("answerStartSeconds", seconds());
        r.put("optionsArr", options);
        r.put("submittedStudentIdsArr", picks == null ? List.of() : online);
        r.put("unSubmitStudentIdsArr", picks == null ? all() : offline);
        return r;
    }

    // ------------------------------------------------------------------ answer (below 2.7)

    private void studentAnswer(int code, JsonObject p) throws IOException {
        switch (code) {
            case 580: // opened: the type is chosen first
                answerState = 1;
                answerTimes = 0;
                rightAnswers.clear();
                pc.sendFrame(163, Map.of("AnswerTimes", 0, "AnswerType", answerType));
                break;
            case 581: // {QuestionTypes, OptionCount}: the type is echoed back (state 1)
                answerType = p.get("QuestionTypes").getAsInt();
                optionNum = p.has("OptionCount") ? p.get("OptionCount").getAsInt() : optionNum;
                break;
            case 582: // start {QuestionTypes}
            case 585: // again
                if (code == 582) answerType = p.get("QuestionTypes").getAsInt();
                if (answerType == 5) optionNum = 2;
                answerTimes++;
                collect();
                break;
            case 583: // stop: the teacher gives the right answer
                answerState = 3;
                break;
            case 584: // right answer of the round {CurrentAnswerTimes, CorrectAnswer}
                while (rightAnswers.size() < answerTimes) rightAnswers.add("");
                rightAnswers.set(answerTimes - 1, str(p, "CorrectAnswer"));
                return;
            case 588: // show who submitted on the PC's screen
            case 589: // show the comparison with the right answer on the PC's screen
                if (p.has("Status") && p.get("Status").getAsInt() == 1) pc.log("shows " + compare(code));
                return;
            default: // 586, 587
                return;
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("AnswerState", answerState);
        s.put("AnswerSumTimes", answerTimes);
        s.put("CurrentAnswerTimes", answerTimes);
        s.put("QuestionTypes", answerType);
        s.put("OptionCount", optionNum);
        s.put("RightAnswerList", rightAnswers);
        pc.sendFrame(130, s);
    }

    /** What the PC shows: per option the students' count, and the right ones' share of the class. */
    private String compare(int code) {
        StringBuilder sb = new StringBuilder(code == 588 ? "submitted " + online.size() + "/" + all().size() : "compare");
        String right = answerTimes > 0 && rightAnswers.size() >= answerTimes ? rightAnswers.get(answerTimes - 1) : "";
        int rightCount = 0;
        for (int i = 0; code == 589 && picks != null && i < optionNum; i++) {
            String name = answerType == 5 ? (i == 0 ? "对" : "错") : answerType <= 2 ? String.valueOf(i + 1) : LETTERS.substring(i, i + 1);
            sb.append(' ').append(name).append(':').append(picks[i].size());
            if (!right.isEmpty() && right.contains(name)) rightCount += picks[i].size();
        }
        return code == 589 ? sb.append(" right ").append(percent(rightCount, all().size())).append('%').toString() : sb.toString();
    }

    // ------------------------------------------------------------------ quick answer (1820-1829)

    private void classAnswer(int code, JsonObject p) throws IOException {
        switch (code) {
            case 1820: // opened: no answer running
                classAnswer = null;
                break;
            case 1821: // start {config:{questionType, optionType, answerInfo:[{id,name,optionCount}]}}
                classAnswerRounds++;
                classAnswer = detail(p.getAsJsonObject("config"), "ClassAnswer", "ca-" + classAnswerRounds);
                break;
            case 1829: { // right answer {QuestionId, RightAnswer:[option indices, or 1/0]}
                if (classAnswer == null) return;
                JsonObject q = question(classAnswer, str(p, "QuestionId"));
                JsonArray right = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("RightAnswer")) {
                    int i = e.getAsInt();
                    right.add(classAnswer.get("QuesType").getAsInt() == 2 ? String.valueOf(i)
                            : q.getAsJsonArray("Options").get(i).getAsJsonObject().get("Title").getAsString());
                }
                q.add("RightAnswer", right);
                q.addProperty("HasRightAnswer", right.size() > 0);
                q.addProperty("RightPercent", rightPercent(classAnswer, q) + "%");
                break;
            }
            case 1822: // stop
                if (classAnswer == null) return;
                classAnswer.addProperty("AnswerState", 2);
                classAnswer.addProperty("StartSeconds", seconds());
                break;
            default: // 1823-1828: again, to board, close, records
                return;
        }
        JsonArray list = new JsonArray();
        if (classAnswer != null) list.add(classAnswer);
        pc.sendFrame(90, list);
    }

    // ------------------------------------------------------------------ vote (930-939)

    private void vote(int code, JsonObject p) throws IOException {
        JsonArray list = new JsonArray();
        switch (code) {
            case 930: // opened: no vote running
                vote = null;
                break;
            case 931: // start {config:{voteType, voteModel, limitVoteCount, voteInfo:[{id,name,optionCount}]}}
                startVote(p.getAsJsonObject("config"));
                break;
            case 932: // stop
                if (vote == null) return;
                vote.addProperty("VoteState", 2);
                vote.addProperty("StartSeconds", seconds());
                break;
            case 934: // again {ClassVoteId}: that vote's settings start a new vote
                if (!voteConfigs.containsKey(str(p, "ClassVoteId"))) return;
                startVote(voteConfigs.get(str(p, "ClassVoteId")));
                break;
            case 937: // the record: every vote run
                votes.values().forEach(list::add);
                pc.sendFrame(70, list);
                return;
            case 938: // one vote of the record {ClassVoteId}
                if (!votes.containsKey(str(p, "ClassVoteId"))) return;
                list.add(votes.get(str(p, "ClassVoteId")));
                pc.sendFrame(70, list);
                return;
            default: // 935 to the board, 936 close, 939 {QuestionId} shown on the PC: nothing to answer
                return;
        }
        if (vote != null) list.add(vote);
        pc.sendFrame(70, list);
    }

    private void startVote(JsonObject config) {
        String id = "vote-" + (votes.size() + 1);
        vote = detail(config, "Vote", id);
        votes.put(id, vote);
        voteConfigs.put(id, config);
    }

    // ------------------------------------------------------------------ answer card (950-955)

    private void answerCard(int code, JsonObject p) throws IOException {
        switch (code) {
            case 950: // opened: the teacher makes a card
                cardState = 0;
                cardGroups = null;
                break;
            case 951: // start {config:{LimitTime, QuestionGroups:[{GroupType, OptionNum, Questions:[{Order, Answers}]}]}}
            case 952: // right answers set, same shape
                cardGroups = p.getAsJsonObject("config").getAsJsonArray("QuestionGroups");
                if (code == 951) {
                    cardState = 1;
                    startedAt = System.currentTimeMillis();
                }
                break;
            case 953: // end
                cardState = 2;
                break;
            default: // 954 close, 955 skip setting the answers
                if (code == 954) return;
                break;
        }
        pc.sendFrame(80, answerCardDetail());
    }

    /**
     * The card with the students' answers: online student i answers objective question k with
     * option (i + k - 1) mod n (judge: T/F); right percents count the objective questions whose
     * right answer is set.
     */
    private Map<String, Object> answerCardDetail() {
        List<Map<String, Object>> questions = new ArrayList<>();
        List<Map<String, Object>> students = new ArrayList<>();
        int[] rightOf = new int[all().size() + 1];
        int graded = 0, rightSum = 0;
        List<JsonObject> items = new ArrayList<>();
        List<Integer> types = new ArrayList<>(), optionNums = new ArrayList<>();
        for (JsonElement g : cardGroups == null ? new JsonArray() : cardGroups) {
            for (JsonElement q : g.getAsJsonObject().getAsJsonArray("Questions")) {
                items.add(q.getAsJsonObject());
                types.add(g.getAsJsonObject().get("GroupType").getAsInt());
                optionNums.add(g.getAsJsonObject().get("OptionNum").getAsInt());
            }
        }
        for (int k = 0; k < items.size(); k++) {
            int type = types.get(k), n = optionNums.get(k), order = items.get(k).get("Order").getAsInt();
            String right = "";
            if (items.get(k).has("Answers") && type < 3) {
                for (JsonElement a : items.get(k).getAsJsonArray("Answers")) right += a.getAsString();
            }
            int rightCount = 0;
            for (int id : online) {
                if (type < 3 && !right.isEmpty() && right.equals(cardAnswer(type, n, id, order))) {
                    rightCount++;
                    rightOf[id]++;
                }
            }
            if (type < 3 && !right.isEmpty()) {
                graded++;
                rightSum += rightCount;
            }
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("Order", order);
            q.put("Type", type);
            q.put("AnswerRate", Float.parseFloat(percent(online.size(), all().size())));
            q.put("RightPercent", right.isEmpty() ? "--" : percent(rightCount, all().size()) + "%");
            q.put("OptionNum", n);
            q.put("ObjectiveAnswer", right);
            questions.add(q);
        }
        List<Map<String, Object>> roster = pc.students();
        for (int id : all()) {
            boolean in = online.contains(id);
            List<Map<String, Object>> answers = new ArrayList<>();
            for (int k = 0; k < items.size(); k++) {
                int type = types.get(k), n = optionNums.get(k), order = items.get(k).get("Order").getAsInt();
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("Order", order);
                a.put("Type", type);
                a.put("OptionNum", n);
                if (type < 3) {
                    a.put("ObjectiveAnswer", in ? cardAnswer(type, n, id, order) : "");
                } else {
                    a.put("SubjectiveAnswer", Map.of("Texts", in ? List.of("答" + order) : List.of(), "Images", List.of()));
                }
                answers.add(a);
            }
            Map<String, Object> st = new LinkedHashMap<>();
            st.put("StuId", roster.get(id - 1).get("sId"));
            st.put("StuName", roster.get(id - 1).get("sName"));
            st.put("Progress", in ? 100 : 0);
            st.put("RightPercent", graded == 0 ? "--" : percent(rightOf[id], graded) + "%");
            st.put("QuestionAnswers", answers);
            students.add(st);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("PushId", "card-1");
        d.put("TestState", cardState);
        d.put("IsSupport", true);
        d.put("CanEditAnswer", cardState == 1);
        d.put("TimingState", 0);
        d.put("StartSeconds", seconds());
        d.put("AverageRightPercent", graded == 0 ? null : percent(rightSum, graded * all().size()) + "%");
        d.put("FinishedNum", cardGroups == null ? 0 : online.size());
        d.put("TotalNum", all().size());
        d.put("Questions", questions);
        d.put("Students", students);
        return d;
    }

    private static String cardAnswer(int type, int n, int id, int order) {
        int i = (id + order - 1) % Math.max(n, 1);
        return type == 2 ? (i == 0 ? "T" : "F") : LETTERS.substring(i, i + 1);
    }

    /**
     * A running quick answer or vote (state 1) from the phone's settings, already answered by the
     * online students; each question's last option holds those who have not answered.
     */
    private JsonObject detail(JsonObject config, String kind, String id) {
        boolean vote = kind.equals("Vote");
        JsonArray items = config.getAsJsonArray(vote ? "voteInfo" : "answerInfo");
        int quesType = config.has("questionType") ? config.get("questionType").getAsInt() : 0;
        int optionType = config.has("optionType") ? config.get("optionType").getAsInt() : 0;
        JsonArray questions = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int n = !vote && quesType == 2 ? 2 : item.get("optionCount").getAsInt();
            JsonObject q = new JsonObject();
            q.addProperty("Id", item.get("id").getAsString());
            q.addProperty("Title", item.get("name").getAsString());
            JsonArray options = new JsonArray();
            for (int i = 0; i <= n; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", String.valueOf(i + 1));
                o.addProperty("Title", i == n ? "未作答" : !vote && quesType == 2 ? (i == 0 ? "√" : "×")
                        : !vote && optionType != 0 ? String.valueOf(i + 1) : LETTERS.substring(i, i + 1));
                JsonArray ids = new JsonArray();
                for (int sid : online) {
                    if (i < n && sid % n == i) ids.add(sid);
                }
                if (i == n) offline.forEach(ids::add);
                o.add("StudentIds", ids);
                options.add(o);
            }
            q.add("Options", options);
            if (!vote) {
                q.addProperty("HasRightAnswer", false);
                q.addProperty("RightPercent", "0%");
                q.add("RightAnswer", new JsonArray());
            }
            questions.add(q);
        }
        JsonObject d = new JsonObject();
        d.addProperty("Class" + kind + "Id", id);
        d.addProperty("Class" + kind + "Title", (vote ? "投票" : "抢答") + id.substring(id.indexOf('-') + 1));
        d.addProperty(kind + "State", 1);
        if (vote) {
            d.addProperty("VoteType", config.get("voteType").getAsInt());
        } else {
            d.addProperty("CurrentId", questions.get(0).getAsJsonObject().get("Id").getAsString());
            d.addProperty("QuesType", quesType);
            d.addProperty("OptionType", optionType);
        }
        d.addProperty("StartSeconds", 0);
        d.addProperty("QuestionNum", questions.size());
        d.addProperty(vote ? "VotedNum" : "AnsweredNum", online.size());
        d.addProperty(vote ? "UnvotedNum" : "UnAnsweredNum", offline.size());
        d.add("Questions", questions);
        startedAt = System.currentTimeMillis();
        return d;
    }

    private static JsonObject question(JsonObject detail, String id) {
        for (JsonElement e : detail.getAsJsonArray("Questions")) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return detail.getAsJsonArray("Questions").get(0).getAsJsonObject();
    }

    /** Share of the class whose option is right (single choice: one option each). */
    private String rightPercent(JsonObject detail, JsonObject q) {
        List<String> right = new ArrayList<>();
        q.getAsJsonArray("RightAnswer").forEach(e -> right.add(e.getAsString()));
        boolean judge = detail.get("QuesType").getAsInt() == 2;
        int count = 0;
        JsonArray options = q.getAsJsonArray("Options");
        for (int i = 0; i < options.size() - 1; i++) {
            JsonObject o = options.get(i).getAsJsonObject();
            if (right.contains(judge ? (i == 0 ? "1" : "0") : o.get("Title").getAsString())) {
                count += o.getAsJsonArray("StudentIds").size();
            }
        }
        return percent(count, all().size());
    }

    // ------------------------------------------------------------------ helpers

    private List<Integer> all() {
        List<Integer> ids = new ArrayList<>(online);
        ids.addAll(offline);
        ids.sort(null);
        return ids;
    }

    private int seconds() {
        return startedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - startedAt) / 1000);
    }

    static String percent(int part, int whole) {
        return whole == 0 ? "0" : new BigDecimal(part * 100.0 / whole).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
