/*
 * Holds an app-download response: desc and result texts plus a list of Data entries. Each Data
 * entry describes one package through names, file paths and sizes, version codes, product fields,
 * a package name, an MD5 string and a baiduBosUrl string. Both classes only store values through
 * constructors and setters; nothing here checks or converts them. Data is a non-static inner
 * class, so every Data instance is tied to an enclosing AppDownloadBean.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.util.ArrayList;

public class AppDownloadBean {

	private String desc;
	/**
	 * Kept as a String, so callers must test it as text rather than as a number or boolean.
	 */
	private String result;
	/**
	 * Null after the no-argument constructor until setData runs, so code iterating it must check
	 * first.
	 */
	private ArrayList<Data> data;

	public AppDownloadBean() {
		super();
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through getData.
	 */
	public AppDownloadBean(String desc, String result, ArrayList<Data> data) {
		super();
		this.desc = desc;
		this.result = result;
		this.data = data;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Returns the stored list itself, not a copy; adding or removing entries changes this bean.
	 */
	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	/**
	 * The data part goes through ArrayList.toString, which calls Data.toString for each entry; a
	 * null list prints as "null".
	 */
	@Override
	public String toString() {
		return "AppDownloadBean [desc=" + desc + ", result=" + result
				+ ", data=" + data + "]";
	}

	/**
	 * Non-static inner class: code outside AppDownloadBean must create it as bean.new Data(), and
	 * each instance keeps a reference to its enclosing bean.
	 */
	public class Data {
		private String app_name;
		private String area_code;
		/**
		 * A String, not a boolean, so any check against it is a text comparison.
		 */
		private String can_update;
		private String description;
		private String file_path;
		/**
		 * file_size is an int, capped at 2147483647, while use_doc_file_size is a String, so the
		 * two sizes need different handling.
		 */
		private int file_size;
		private String id;
		private String inter_version_code;
		private String new_file_name;
		private String new_use_doc_name;
		private String old_file_name;
		private String old_use_doc_name;
		private String product_ico_url;
		private String product_id;
		private String product_name;
		private String status;
		private String use_doc_file_size;
		private String use_doc_path;
		/**
		 * version_code and inter_version_code are Strings. Ordering them needs numeric parsing,
		 * because a text comparison puts "10" before "9".
		 */
		private String version_code;
		private String apk_package_name;
		private String product_type;
		//MD5 值用于校验apk 的 完整性
		private String md5;
		private String baiduBosUrl;
		
		public String getMd5() {
			return md5;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public String getApk_package_name() {
			return apk_package_name;
		}

		public void setApk_package_name(String apk_package_name) {
			this.apk_package_name = apk_package_name;
		}

		/**
		 * Leaves every String field null and file_size 0 until the setters fill them.
		 */
		public Data() {
			super();
		}

		/**
		 * 构造方法
		 * 
		 * @param app_name
		 * @param area_code
		 * @param can_update
		 * @param description
		 * @param file_path
		 * @param file_size
		 * @param id
		 * @param inter_version_code
		 * @param new_file_name
		 * @param new_use_doc_name
		 * @param old_file_name
		 * @param old_use_doc_name
		 * @param product_ico_url
		 * @param product_id
		 * @param product_name
		 * @param status
		 * @param use_doc_file_size
		 * @param use_doc_path
		 * @param version_code
		 * @param apk_package_name
		 * @param product_type
		 */
		public Data(String app_name, String area_code, String can_update,
				String description, String file_path, int file_size, String id,
				String inter_version_code, String new_file_name,
				String new_use_doc_name, String old_file_name,
				String old_use_doc_name, String product_ico_url,
				String product_id, String product_name, String status,
				String use_doc_file_size, String use_doc_path,
				String version_code, String apk_package_name,
				String product_type) {
			// md5 and baiduBosUrl are not parameters, so they stay null after this constructor
			// until their setters are called.
			super();
			this.app_name = app_name;
			this.area_code = area_code;
			this.can_update = can_update;
			this.description = description;
			this.file_path = file_path;
			this.file_size = file_size;
			this.id = id;
			this.inter_version_code = inter_version_code;
			this.new_file_name = new_file_name;
			this.new_use_doc_name = new_use_doc_name;
			this.old_file_name = old_file_name;
			this.old_use_doc_name = old_use_doc_name;
			this.product_ico_url = product_ico_url;
			this.product_id = product_id;
			this.product_name = product_name;
			this.status = status;
			this.use_doc_file_size = use_doc_file_size;
			this.use_doc_path = use_doc_path;
			this.version_code = version_code;
			this.apk_package_name = apk_package_name;
			this.product_type = product_type;
		}

		public String getapp_name() {
			return app_name;
		}

		public void setapp_name(String app_name) {
			this.app_name = app_name;
		}

		public String getarea_code() {
			return area_code;
		}

		public void setarea_code(String area_code) {
			this.area_code = area_code;
		}

		public String getcan_update() {
			return can_update;
		}

		public void setcan_update(String can_update) {
			this.can_update = can_update;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getfile_path() {
			return file_path;
		}

		public void setfile_path(String file_path) {
			this.file_path = file_path;
		}

		public int getfile_size() {
			return file_size;
		}

		public void setfile_size(int file_size) {
			this.file_size = file_size;
		}

		public String getid() {
			return id;
		}

		public void setid(String id) {
			this.id = id;
		}

		public String getinter_version_code() {
			return inter_version_code;
		}

		public void setinter_version_code(String inter_version_code) {
			this.inter_version_code = inter_version_code;
		}

		public String getnew_file_name() {
			return new_file_name;
		}

		public void setnew_file_name(String new_file_name) {
			this.new_file_name = new_file_name;
		}

		public String getnew_use_doc_name() {
			return new_use_doc_name;
		}

		public void setnew_use_doc_name(String new_use_doc_name) {
			this.new_use_doc_name = new_use_doc_name;
		}

		public String getold_file_name() {
			return old_file_name;
		}

		public void setold_file_name(String old_file_name) {
			this.old_file_name = old_file_name;
		}

		public String getold_use_doc_name() {
			return old_use_doc_name;
		}

		public void setold_use_doc_name(String old_use_doc_name) {
			this.old_use_doc_name = old_use_doc_name;
		}

		public String getproduct_ico_url() {
			return product_ico_url;
		}

		public void setproduct_ico_url(String product_ico_url) {
			this.product_ico_url = product_ico_url;
		}

		public String getproduct_id() {
			return product_id;
		}

		public void setproduct_id(String product_id) {
			this.product_id = product_id;
		}

		public String getproduct_name() {
			return product_name;
		}

		public void setproduct_name(String product_name) {
			this.product_name = product_name;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getuse_doc_file_size() {
			return use_doc_file_size;
		}

		public void setuse_doc_file_size(String use_doc_file_size) {
			this.use_doc_file_size = use_doc_file_size;
		}

		public String getuse_doc_path() {
			return use_doc_path;
		}

		public void setuse_doc_path(String use_doc_path) {
			this.use_doc_path = use_doc_path;
		}

		public String getversion_code() {
			return version_code;
		}

		public void setversion_code(String version_code) {
			this.version_code = version_code;
		}

		public String getProduct_type() {
			return product_type;
		}

		public void setProduct_type(String product_type) {
			this.product_type = product_type;
		}
		public String getBaiduBosUrl() {
			return baiduBosUrl;
		}

		public void setBaiduBosUrl(String baiduBosUrl) {
			this.baiduBosUrl = baiduBosUrl;
		}

		/**
		 * md5 and baiduBosUrl are left out of this text.
		 */
		@Override
		public String toString() {
			return "Data [app_name=" + app_name + ", area_code=" + area_code
					+ ", can_update=" + can_update + ", description="
					+ description + ", file_path=" + file_path + ", file_size="
					+ file_size + ", id=" + id + ", inter_version_code="
					+ inter_version_code + ", new_file_name=" + new_file_name
					+ ", new_use_doc_name=" + new_use_doc_name
					+ ", old_file_name=" + old_file_name
					+ ", old_use_doc_name=" + old_use_doc_name
					+ ", product_ico_url=" + product_ico_url + ", product_id="
					+ product_id + ", product_name=" + product_name
					+ ", status=" + status + ", use_doc_file_size="
					+ use_doc_file_size + ", use_doc_path=" + use_doc_path
					+ ", version_code=" + version_code + ", apk_package_name="
					+ apk_package_name + ", product_type=" + product_type + "]";
		}
		
	}

}
