/*
 * Turns laser-pointer positions into MarkMouseInfo records and sends each one as Gson JSON bytes
 * through SendService. Touch down and touch up only log. The index counter belongs to each
 * instance and rises with every record, so consecutive records carry increasing sequence numbers.
 */
package com.cylalix.eschoolbag.mobclass.view.spotlight;

import android.util.Log;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkMouseInfo;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;

public class LaserHandler {
    private static final String TAG = "LaserHandler";
    /**
     * Sequence number for outgoing records. It starts at 0 and is post-incremented, so the first
     * record carries 0.
     */
    private int index;

    public void onTouchDown() {
        Log.d(TAG, "LaserView onTouchDown");
    }

    public void onTouchUp() {
        Log.d(TAG, "LaserView onTouchUp");
    }

    public void onMove(float x, float y, int status) {
        Log.d(TAG, "LaserView onMove: x=" + x + " y=" + y + " status = " + status);

        MarkMouseInfo markMouseInfo = new MarkMouseInfo(status, new MarkPoint(x, y), index++);
        // Scale is fixed at 1 because LaserView has already divided the coordinates by its own
        // zoom before calling.
        markMouseInfo.setScale(1);
        String info = new Gson().toJson(markMouseInfo);
        // String.getBytes() with no argument encodes using the platform default charset.
        SendService.getServices().send(info.getBytes());
    }

    private void sendData(byte[] bytes) {
        MainSocket.getSocket().sendData(bytes);
    }
}
