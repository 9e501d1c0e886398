package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The boards changed: finish is true when boards were removed or the pen is to be cleared; the
 * count and current index of the PC's boards.
 */
public class EventBoard {
    private boolean finish;
    private int pageCount;
    private int pageIndex;

    public EventBoard(boolean finish) {
        this.finish = finish;
    }

    public EventBoard(boolean finish, int pageCount, int pageIndex) {
        this.finish = finish;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
    }

    public boolean isFinish() {
        return finish;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
