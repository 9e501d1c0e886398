/*
 * Turns a JSON reply into a result, a resultDesc and an optional Data object that holds a list of
 * chapter entries. Parsing runs top down: the outer constructor builds Data from "data", Data
 * builds one List per object under "list", and each List copies its own keys. Missing keys never
 * throw, because every read uses optString or optInt, which fall back to an empty string or 0.
 * Data and List are non-static inner classes, so each instance is tied to an enclosing ChpterBean.
 * Outside code must create them as outer.new Data().
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChpterBean {

	private String result;

	private Data data;

	private String resultDesc;

	public ChpterBean() {}

	/**
	 * Missing "result" or "resultDesc" become empty strings. A reply without a "data" object, such
	 * as an error reply, leaves data null.
	 */
	public ChpterBean(JSONObject object){
		this.result = object.optString("result");
		JSONObject dataObject = object.optJSONObject("data");
		if (dataObject != null) {
			this.data = new Data(dataObject);
		}
		this.resultDesc = object.optString("resultDesc");
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	/**
	 * The JSON constructor always leaves list non-null, even when "list" is absent. The no-arg
	 * constructor leaves list null until setList is called.
	 */
	public class Data {

		private ArrayList<List> list;

		public Data() {}

		public Data(JSONObject object){
			// The list is created before anything is read, so a "list" key that is missing, null
			// or neither an array nor an object gives an empty list rather than null.
			this.list  = new ArrayList<List>();
			JSONArray listObj = object.optJSONArray("list");
			if(listObj!=null){
				for(int i = 0,len = listObj.length();i<len;i++){
					JSONObject obj = listObj.optJSONObject(i);
					// optJSONObject returns null for array items that are not objects, and those
					// items are skipped. For example, [{...}, 5, {...}] yields two entries, so the
					// list can be shorter than the array.
					if(obj!=null){
						this.list.add(new List(obj));
					}
				}
			}else{
				// "list" may also be a single object instead of an array
				JSONObject obj = object.optJSONObject("list");
				if(obj!=null){
					this.list.add(new List(obj));
				}
			}
		}
		
		public ArrayList<List> getList() {
			return list;
		}

		public void setList(ArrayList<List> list) {
			this.list = list;
		}

	}

	/**
	 * Named List, this class hides java.util.List inside this file, which imports only ArrayList.
	 * Each instance is one chapter entry with flat fields and no links to its parent or child
	 * objects.
	 */
	public class List {

		private String status;

		private int sortNum;

		private String chapterId;

		/**
		 * optString turns any JSON value into text, so a boolean true arrives here as "true", and
		 * callers compare strings rather than booleans.
		 */
		private String isLeaf;

		private String chapterTitle;

		private int depth;

		private String chapterPtitle;

		private String textbookId;

		private String createTime;

		private String chapterPid;

		public List() {}

		public List(JSONObject object) {
			this.status = object.optString("status");
			// optInt gives 0 when the key is missing or the value cannot be read as a number, and
			// it also converts numeric strings, so "3" becomes 3.
			this.sortNum = object.optInt("sortNum");
			this.chapterId = object.optString("chapterId");
			this.isLeaf = object.optString("isLeaf");
			this.chapterTitle = object.optString("chapterTitle");
			this.depth = object.optInt("depth");
			this.chapterPtitle = object.optString("chapterPtitle");
			this.textbookId = object.optString("textbookId");
			// Kept as the raw text from the reply. No date parsing happens here.
			this.createTime = object.optString("createTime");
			this.chapterPid = object.optString("chapterPid");
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public int getSortNum() {
			return sortNum;
		}

		public void setSortNum(int sortNum) {
			this.sortNum = sortNum;
		}

		public String getChapterId() {
			return chapterId;
		}

		public void setChapterId(String chapterId) {
			this.chapterId = chapterId;
		}

		public String getIsLeaf() {
			return isLeaf;
		}

		public void setIsLeaf(String isLeaf) {
			this.isLeaf = isLeaf;
		}

		public String getChapterTitle() {
			return chapterTitle;
		}

		public void setChapterTitle(String chapterTitle) {
			this.chapterTitle = chapterTitle;
		}

		public int getDepth() {
			return depth;
		}

		public void setDepth(int depth) {
			this.depth = depth;
		}

		public String getChapterPtitle() {
			return chapterPtitle;
		}

		public void setChapterPtitle(String chapterPtitle) {
			this.chapterPtitle = chapterPtitle;
		}

		public String getTextbookId() {
			return textbookId;
		}

		public void setTextbookId(String textbookId) {
			this.textbookId = textbookId;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getChapterPid() {
			return chapterPid;
		}

		public void setChapterPid(String chapterPid) {
			this.chapterPid = chapterPid;
		}

	}

}
