/*
 * Robolectric test that opens the board's image and video viewers against a PC below version 2.4
 * and checks the command sequence for enlarging a picture and for choosing, playing, pausing and
 * full-screening a video. Moving to board 2 and back makes the PC report board 1's resources,
 * which enables the picture and video buttons. Each viewer then loads its list through the PC, and
 * every action is checked against one or two commands plus, where the PC answers, its OpenModule
 * response.
 */
package com.cylalix.eschoolbag.mobclass.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ViewImageActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ViewVideoActivity;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The board's pictures and videos shown on the PC from the board control (PC below 2.4: ViewImage/ViewVideo). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResourceViewersTest {
    private final Classroom room = new Classroom();

    @After
    public void tearDown() {
        room.leave();
    }

    @Test
    public void picturesAndVideosOfTheBoardAreShownAndPlayedOnThePc() throws Exception {
        // Version 2.3.5 routes the buttons to ViewImageActivity and ViewVideoActivity.
        room.options.teacherSoftwareVersion = "2.3.5";
        TeacherControllerActivity tc = Controller.connect(room);
        View board = tc.findViewById(R.id.control_board_view);
        View pic = board.findViewById(R.id.btn_pic), video = board.findViewById(R.id.btn_video);
        board.findViewById(R.id.btn_nextpage).performClick(); // to board 2 and back: the PC tells board 1's resources
        // awaitLine matches the PC's raw log, here the 601 line carrying the module answer.
        assertNotNull(room.awaitLine(l -> l.startsWith("command 601 ") && l.contains("OpenModule"), 3000));
        Controller.pause(room.run);
        board.findViewById(R.id.btn_lastpage).performClick();
        assertNotNull(room.awaitLine(l -> l.startsWith("command 600 ") && l.contains("OpenModule"), 3000));
        // Both buttons stay disabled until the PC reports a picture and a video on board 1.
        assertTrue("a picture and a video on board 1", room.run.waitFor(() -> pic.isEnabled() && video.isEnabled(), 5000));

        Controller.pause(room.run);
        pic.performClick();
        ViewImageActivity images = Controller.opened(room.run, ViewImageActivity.class);
        assertNotNull("image viewer", images);
        assertNotNull(room.awaitCommand(411, 3000));
        ListView imageList = images.findViewById(R.id.lv_image_list);
        assertTrue(room.run.waitFor(() -> imageList.getAdapter().getCount() == 1, 5000));
        // Picking row 0 sends command 160 with the board id and resource id of the picture.
        imageList.performItemClick(null, 0, 0);
        String enlarge = room.awaitCommand(160, 3000);
        assertTrue(enlarge, enlarge.contains("\"boardId\":\"board-1\",\"selfId\":\"res-1\""));
        assertTrue("after the PC's module answer", room.awaitCommand(160, 3000).contains("\"OpenModule\":9"));
        // Leaving the image viewer ends enlarging with 161.
        images.onBackPressed();
        assertNotNull("enlarging ends", room.awaitCommand(161, 3000));
        // The controller is resumed by hand before its video button is used.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(tc);

        Controller.pause(room.run);
        video.performClick();
        ViewVideoActivity videos = Controller.opened(room.run, ViewVideoActivity.class);
        assertNotNull("video viewer", videos);
        ListView videoList = videos.findViewById(R.id.lv_control_list);
        assertTrue(room.run.waitFor(() -> videoList.getAdapter().getCount() == 1, 5000));
        assertEquals("实验视频.mp4", ((TextView) videoList.getAdapter().getView(0, null, videoList).findViewById(R.id.tv_video_name)).getText().toString());
        // Opening the viewer selects the first video on the PC with 616, followed by its
        // OpenModule 10 response.
        assertTrue("the first video is chosen on the PC", room.awaitCommand(616, 3000).contains("\"selfId\":\"res-2\""));
        assertTrue(room.awaitCommand(616, 3000).contains("\"OpenModule\":10"));
        videos.findViewById(R.id.iv_control_play).performClick();
        // Play sends 610 twice, the request and its module response, and the PC then logs sending
        // 7.
        assertNotNull("start", room.awaitCommand(610, 3000));
        assertTrue(room.awaitCommand(610, 3000).contains("\"OpenModule\":10"));
        assertNotNull("the PC tells it plays", room.awaitLine(l -> l.equals("sent 7"), 3000));
        room.run.waitFor(() -> false, 800); // the list refresh
        Controller.pause(room.run);
        videos.findViewById(R.id.iv_control_play).performClick();
        // After the list refresh the same button acts as pause and sends 611.
        assertNotNull("a playing video pauses", room.awaitCommand(611, 3000));
        Controller.pause(room.run);
        videos.findViewById(R.id.iv_control_max).performClick();
        // The maximise button asks for full screen with 614.
        assertNotNull("full screen", room.awaitCommand(614, 3000));
    }
}
