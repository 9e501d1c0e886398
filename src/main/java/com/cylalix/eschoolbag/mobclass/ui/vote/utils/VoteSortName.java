package com.cylalix.eschoolbag.mobclass.ui.vote.utils;

import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;

import java.util.Comparator;

/**
 * Orders the student list of a vote by index letter: each letter's header row (type 2, its name
 * is the letter) comes first, then the students whose names start with that letter, by name.
 * Names whose first letter cannot be found go under '#'.
 */
public class VoteSortName implements Comparator<VoteMemberInfo> {

    @Override
    public int compare(VoteMemberInfo lhs, VoteMemberInfo rhs) {
        char l = letterOf(lhs);
        char r = letterOf(rhs);
        if (l != r) {
            return l < r ? -1 : 1;
        }
        if (lhs.getType() != rhs.getType()) {
            return lhs.getType() == 2 ? -1 : (rhs.getType() == 2 ? 1 : 0);
        }
        return lhs.getName().compareTo(rhs.getName());
    }

    private char letterOf(VoteMemberInfo info) {
        String name = info.getName();
        if (info.getType() == 2) {
            return name.charAt(0);
        }
        if (name.isEmpty()) {
            return '#';
        }
        char c = name.toUpperCase().charAt(0);
        Character first = StringSort.getFirstLetter(c);
        return first == null ? '#' : Character.toUpperCase(first.charValue());
    }
}
