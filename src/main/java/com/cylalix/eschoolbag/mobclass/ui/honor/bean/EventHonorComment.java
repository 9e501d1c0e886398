package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

import com.cylalix.eschoolbag.mobclass.ui.honor.utils.CommentInfo;

/**
 * A comment chosen on the comment screen: the tab it came from (0 praise, 1 desired) and the
 * comment.
 */
public class EventHonorComment {
    private int index;
    private CommentInfo commentType;

    public EventHonorComment(int index, CommentInfo commentType) {
        this.index = index;
        this.commentType = commentType;
    }

    public int getIndex() {
        return index;
    }

    public CommentInfo getCommentType() {
        return commentType;
    }
}
