/*
 * Carries a login reply made of a result string, a result message, one platform record and one
 * user record, all as plain fields with getters, setters and toString. Nothing here parses or
 * validates input, so every value is exactly what a constructor or setter was given. Fields left
 * unset stay null. The two records are non-static inner classes named in lower case, and each name
 * serves both as a type and as the field that holds it. Because the records are inner classes,
 * each instance is tied to an enclosing LoginUserBean.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

public class LoginUserBean
{
	private String result;

	private platformData platformData;

	private userInfo userInfo;

	private String resultMsg;

	public LoginUserBean()
	{
		
	}
	/**
	 * Stores the four references as given, without copying. The parameter types are written fully
	 * qualified, yet they are the same inner classes as the fields.
	 */
	public LoginUserBean(String result, com.cylalix.eschoolbag.teachercontroller.bean.LoginUserBean.platformData platformData, com.cylalix.eschoolbag.teachercontroller.bean.LoginUserBean.userInfo userInfo, String resultMsg) {
		this.result = result;
		this.platformData = platformData;
		this.userInfo = userInfo;
		this.resultMsg = resultMsg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public platformData getPlatformData() {
		return platformData;
	}

	public void setPlatformData(platformData platformData) {
		this.platformData = platformData;
	}

	public userInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(userInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	/**
	 * The nested records are printed through their own toString, and unset ones appear as "null".
	 */
	@Override
	public String toString() {
		return "LoginUserBean [result=" + result + ", platformData="
				+ platformData + ", userInfo=" + userInfo + ", resultMsg="
				+ resultMsg + "]";
	}



	/**
	 * Without static, every instance needs an enclosing LoginUserBean. Code outside this class
	 * creates one with outer.new platformData(...).
	 */
	public class platformData
	{
		private String encryption;

		private String id;

		private String loginUrl;

		private String platformCode;

		private String platformrealName;

		private String platformUrl;

		private String status;

		private String syncTime;

		public platformData()
		{
			
		}
		/**
		 * Takes eight strings in field order. Since they all share one type, swapping two
		 * arguments still compiles and silently stores values in the wrong fields.
		 */
		public platformData(String encryption, String id, String loginUrl,
				String platformCode, String platformrealName,
				String platformUrl, String status, String syncTime)
		{
			this.encryption = encryption;
			this.id = id;
			this.loginUrl = loginUrl;
			this.platformCode = platformCode;
			this.platformrealName = platformrealName;
			this.platformUrl = platformUrl;
			this.status = status;
			this.syncTime = syncTime;
		}
		
		public String getEncryption() {
			return encryption;
		}

		public void setEncryption(String encryption) {
			this.encryption = encryption;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLoginUrl() {
			return loginUrl;
		}

		public void setLoginUrl(String loginUrl) {
			this.loginUrl = loginUrl;
		}

		public String getPlatformCode() {
			return platformCode;
		}

		public void setPlatformCode(String platformCode) {
			this.platformCode = platformCode;
		}

		public String getPlatformrealName() {
			return platformrealName;
		}

		public void setPlatformrealName(String platformrealName) {
			this.platformrealName = platformrealName;
		}

		public String getPlatformUrl() {
			return platformUrl;
		}

		public void setPlatformUrl(String platformUrl) {
			this.platformUrl = platformUrl;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getSyncTime() {
			return syncTime;
		}

		public void setSyncTime(String syncTime) {
			this.syncTime = syncTime;
		}
		
		/**
		 * Prints all eight fields, including encryption, exactly as stored.
		 */
		@Override
		public String toString() {
			return "platformData [encryption=" + encryption + ", id=" + id
					+ ", loginUrl=" + loginUrl + ", platformCode="
					+ platformCode + ", platformrealName=" + platformrealName
					+ ", platformUrl=" + platformUrl + ", status=" + status
					+ ", syncTime=" + syncTime + "]";
		}

	}

	/**
	 * Like platformData, this is bound to an enclosing LoginUserBean, and its name also serves as
	 * the field name in the outer class.
	 */
	public class userInfo
	{
		private String personid;

		private String account;

		private String accountid;

		private String gender;

		private String realName;

		private String tgcticket;

		private String usertype;

		private String usessionid;

		private String platformCode;

		private String userId;

		/**
		 * Takes ten strings in field order. Argument order matters, because a mix-up between
		 * personid, accountid and userId still compiles.
		 */
		public userInfo(String personid, String account, String accountid,
				String gender, String realName, String tgcticket,
				String usertype, String usessionid, String platformCode,
				String userId)
		{
			this.personid = personid;
			this.account = account;
			this.accountid = accountid;
			this.gender = gender;
			this.realName = realName;
			this.tgcticket = tgcticket;
			this.usertype = usertype;
			this.usessionid = usessionid;
			this.platformCode = platformCode;
			this.userId = userId;
		}
		
		/**
		 * Leaves all ten fields null until their setters are called.
		 */
		public userInfo()
		{
			
		}
		
		
		public String getPersonid() {
			return personid;
		}

		public void setPersonid(String personid) {
			this.personid = personid;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getAccountid() {
			return accountid;
		}

		public void setAccountid(String accountid) {
			this.accountid = accountid;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		/**
		 * The accessors for realName use a lowercase r after get and set, so callers must use
		 * exactly getrealName and setrealName.
		 */
		public String getrealName() {
			return realName;
		}

		public void setrealName(String realName) {
			this.realName = realName;
		}

		public String getTgcticket() {
			return tgcticket;
		}

		public void setTgcticket(String tgcticket) {
			this.tgcticket = tgcticket;
		}

		public String getUsertype() {
			return usertype;
		}

		public void setUsertype(String usertype) {
			this.usertype = usertype;
		}

		public String getUsessionid() {
			return usessionid;
		}

		public void setUsessionid(String usessionid) {
			this.usessionid = usessionid;
		}

		public String getPlatformCode() {
			return platformCode;
		}

		public void setPlatformCode(String platformCode) {
			this.platformCode = platformCode;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
		
		/**
		 * The returned text carries every field, tgcticket and usessionid included.
		 */
		@Override
		public String toString() {
			return "userInfo [personid=" + personid + ", account=" + account
					+ ", accountid=" + accountid + ", gender=" + gender
					+ ", realName=" + realName + ", tgcticket=" + tgcticket
					+ ", usertype=" + usertype + ", usessionid=" + usessionid
					+ ", platformCode=" + platformCode + ", userId=" + userId + "]";
		}

	}

}
