/*
 * Process-wide singleton, reached through getRecord, that wraps one in-memory CanvasData. read,
 * save, setPathStack and getPathStack do nothing (getPathStack returns null) unless setSave(true)
 * was called and NewVersion.isLow250() is false. read(guid) loads that guid's strokes from the
 * file into memory, and save writes the whole in-memory data back. getPathSort and clear ignore
 * the flag.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasAction;

import java.util.List;

public class CanvasRecord {

    private static final String TAG = "CanvasRecord";
    /**
     * Off by default, so persistence stays inactive until setSave(true).
     */
    private boolean save = false;
    private CanvasData mData;
    private static CanvasRecord record;

    public static synchronized CanvasRecord getRecord(){
        if(record == null){
            record = new CanvasRecord();
        }

        return record;
    }
    
    public CanvasRecord(){
        mData = new CanvasData();
    }

    /**
     * 读取笔记
     */
    public void read(String guid){
        // guid must not be null, since equals is called on it.
        if(!save || NewVersion.isLow250()){
            return;
        }
        if(guid.equals(mData.getGuid())){
            return;
        }
        // The guid is recorded before the file check, so a later call with this guid does not try
        // the file again even if nothing matched. The previous guid's strokes go either way.
        mData.setGuid(guid);
        mData.clearMap();

        // The file holds only one guid's data; a file saved for another guid is ignored and the
        // board map stays empty.
        CanvasData data = CanvasDataUtils.readFormFile();
        if(data != null && guid.equals(data.getGuid())){
            data.format();
            mData.addMap(data.getPathMap());
            mData.setPathSort(data.getPathSort());
        }

        Log.d(TAG, "read: ");
    }

    /**
     * 保存笔记
     */
    public void save(){
        if(!save || NewVersion.isLow250()){
            return;
        }
        Log.d(TAG, "save: ");
        CanvasDataUtils.saveToFile(mData);
    }

    public void setPathStack(String board, List<CanvasAction> list) {
        if(!save || NewVersion.isLow250()){
            return;
        }
        mData.setPathStack(board, list);
    }

    public List<CanvasAction> getPathStack(String board){
        if(!save || NewVersion.isLow250()){
            return null;
        }
        return mData.getPathStack(board);
    }

    public void setSave(boolean save){
        this.save = save;
    }

    /**
     * Advances and returns the shared counter; mData is set in the constructor and never
     * reassigned, so the fallback of 1 is not reached here.
     */
    public int getPathSort(){
        if(mData != null){
            return mData.addPathSort();
        }
        return 1;
    }

    public void clear() {
        if(mData != null){
            mData.clear();
        }
    }
}
