package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

/**
 * One option's result row: its title, how many chose it, the class total and its index in the
 * question's options (kept when the rows are sorted by score).
 */
public class ResultInfo {
    String name;
    int score;
    int total;
    int originalIndex;

    public ResultInfo(String name, int score, int total, int originalIndex) {
        this.name = name;
        this.score = score;
        this.total = total;
        this.originalIndex = originalIndex;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getTotal() {
        return total;
    }

    public int getOriginalIndex() {
        return originalIndex;
    }
}
