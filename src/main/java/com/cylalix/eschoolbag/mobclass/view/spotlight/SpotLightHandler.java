/*
 * Packs spotlight gestures into MarkMouseInfo records and sends them as Gson JSON bytes through
 * SendService. Moves carry a one-point list of relative offsets, and scale steps carry a ratio
 * with no point list. Moves and scales share one index counter, so both are numbered in a single
 * sequence.
 */
package com.cylalix.eschoolbag.mobclass.view.spotlight;

import android.util.Log;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkMouseInfo;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;

import java.util.ArrayList;
import java.util.List;

public class SpotLightHandler {
    private static final String TAG = "SpotLightHandler";
    private int index;

    public void onTouchDown() {
        Log.d(TAG, "SpotLight onTouchDown");
    }

    public void onTouchUp() {
        Log.d(TAG, "SpotLight onTouchUp");
    }

    /**
     * The arguments are deltas since the previous event reported by SpotLightView, not absolute
     * positions.
     */
    public void onMove(float offX, float offY, int status) {
        Log.d(TAG, "SpotLight onMove: x=" + offX + " y=" + offY + " status = " + status);
        List<MarkPoint> markPointList = new ArrayList<>();
        MarkPoint markPoint = new MarkPoint(offX, offY);
        markPointList.add(markPoint);

        // The point list always holds exactly one point. The first argument and the status are
        // passed through unchanged.
        MarkMouseInfo markMouseInfo = new MarkMouseInfo(1, status, markPointList, index++);
        String info = new Gson().toJson(markMouseInfo);
        SendService.getServices().send(info.getBytes());
    }

    /**
     * The ratio is relative to the previous two-finger event; for example, 1.1 means the finger
     * distance grew by 10% since then.
     */
    public void onScale(float ratio, int status) {
        Log.d(TAG, "SpotLight onScale: scale=" + ratio + " status = " + status);

        // A default Gson instance leaves the null point list out of the JSON entirely.
        MarkMouseInfo markMouseInfo = new MarkMouseInfo(ratio, status, null, index++);
        String info = new Gson().toJson(markMouseInfo);
        SendService.getServices().send(info.getBytes());
    }

    private void sendData(byte[] bytes) {
        MainSocket.getSocket().sendData(bytes);
    }
}
