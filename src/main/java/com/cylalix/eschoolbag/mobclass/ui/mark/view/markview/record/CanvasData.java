/*
 * Holds the handwritten strokes of one record id (guid), grouped by board key into ordered lists
 * of CanvasAction, plus a running counter. The whole object is Serializable, so it can be written
 * and read back as a unit with Java object streams. addPath and removeOnce treat each board's list
 * as a stack with the newest action at the end. format walks every stored action after a load.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 保存画布数据的类
 */
public class CanvasData implements Serializable {

	private static final String TAG = "CanvasData";
	private static final long serialVersionUID = 1L;
	
	private String guid;
	/**
	 * Board key to its action list; a board's list is created lazily by addPath or setPathStack
	 * the first time that key is used.
	 */
	private Map<String,List<CanvasAction>> pathMap = new HashMap<>();
	/**
	 * Starts at 0 and is advanced only by addPathSort or replaced by setPathSort.
	 */
	private int pathSort = 0;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	public Map<String, List<CanvasAction>> getPathMap() {
		return pathMap;
	}

	/**
	 * Stores the caller's map itself, so later changes through either reference affect both.
	 */
	public void setPathMap(Map<String, List<CanvasAction>> pathMap) {
		this.pathMap = pathMap;
	}

	public void clearMap(){
		pathMap.clear();
	}

	/**
	 * putAll replaces the whole list for a board key already present rather than appending to it,
	 * and the lists themselves are shared with tempMap, not copied.
	 */
	public void addMap(Map<String, List<CanvasAction>> tempMap){
		if(tempMap == null || tempMap.isEmpty()){
			return;
		}
		pathMap.putAll(tempMap);
	}

	public void addPath(String board, CanvasAction path) {
		List<CanvasAction> stack = pathMap.get(board);
		if (stack == null) {
			stack = new ArrayList<>();
			pathMap.put(board, stack);
		}
		stack.add(path);
	}

	/**
	 * Clears and refills the stored list instead of keeping the given one, so later changes to the
	 * caller's list do not show up here.
	 */
	public void setPathStack(String board, List<CanvasAction> stack) {
		List<CanvasAction> stored = pathMap.get(board);
		if (stored == null) {
			stored= new ArrayList<>();
			pathMap.put(board, stored);
		}
		stored.clear();
		stored.addAll(stack);
	}

	public List<CanvasAction> getPathStack(String board) {
		return pathMap.get(board);
	}

	/**
	 * Pops the newest action; does nothing for an unknown board or an empty list.
	 */
	public void removeOnce(String board) {
		List<CanvasAction> stack = pathMap.get(board);
		if (stack != null && stack.size() > 0) {
			stack.remove(stack.size() - 1);
		}
	}

	public void removeAll(String board) {
		List<CanvasAction> stack = pathMap.get(board);
		stack.clear();
	}

	/**
	 * Calls format on every action of every board and logs the elapsed milliseconds.
	 */
	public void format() {
		long startTime = System.currentTimeMillis();
		Log.d(TAG, "开始拼装本地留存笔记路径Path ");
		Iterator<Entry<String, List<CanvasAction>>> iterator = pathMap.entrySet().iterator();
		while (iterator.hasNext()){
			Entry<String, List<CanvasAction>> entry = iterator.next();
			Log.d(TAG, "key= " + entry.getKey() + " and value= " + entry.getValue());
			List<CanvasAction> pathStack = entry.getValue();
			for (CanvasAction action : pathStack){
				action.format();
			}
		}
		long spendTime = System.currentTimeMillis() - startTime;
		Log.d(TAG, "结束拼装本地留存笔记路径Path ，耗时 " + spendTime);
	}

	/**
	 * pathSort is left as it is.
	 */
	public void clear(){
		setGuid(null);
		clearMap();
	}

	public int getPathSort() {
		return pathSort;
	}

	public void setPathSort(int pathSort) {
		this.pathSort = pathSort;
	}

	/**
	 * Pre-increment: the value after the increment is returned, so from 0 the first call gives 1.
	 */
	public int addPathSort() {
		pathSort++;
		return pathSort;
	}

}
