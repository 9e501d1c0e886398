/*
 * Lists the countable classroom actions, each with the fixed numeric id that EventBean counts
 * under and uploads as dataType. The ids run from 1 to 35 in declaration order.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

public enum EventID {

    WRITINGTIMES(1),
    SHOWTIMES(2),
    LOCKTIMES(3),
    ANSWERTIMES(4),
    SCORETIMES(5),
    PICKTIMES(6),
    PPTTIMES(7),
    LIVETIMES(8),
    TIMERTIMES(9),
    PHOTOTIMES(10),
    VIDEOTIMES(11),
    STARTTIME(12),
    ENDTIME(13),
    SCANCONNECT(14),
    APCONNECT(15),
    LIVE1(16),
    LIVE2(17),
    LIVE3(18),
    HONOR(19),
    GROUPPICK(20),
    FILEUPLOAD(21),
    MARK(22),
    PHOTOMARK(23),
    SPOTLIGHT(24),
    SENDBOARD(25),
    GROUPSEND(26),
    SCREENCAST(27),
    SHUTDOWN(28),
    SCREENRECODE(29),
    VOTE(30),
    ANSWERCARD(31),
    SYNCSCREEN(32),
    REPLY(33),
    WORKS(34),
    BOARDRESOURCE(35);

    /**
     * Set only once, through the private setter called by the constructor.
     */
    private int id = 0;
    EventID(int id){
        setId(id);
    }

    public int getId() {
        return id;
    }

    private void setId(int id) {
        this.id = id;
    }
}
