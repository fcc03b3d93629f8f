/*
 * Mutable record for one member. It holds a member number and name plus registration time, last
 * login time, gender, birthday, phone and address, all as plain strings in public fields with
 * matching getters and setters.
 */
package cn.jalsavel.model;

/**
 * 会员信息实体类
 *
 */
public class KsEcv {
	
	/**
	 * Leaves all eight fields null.
	 */
	public KsEcv() {}
	/**
	 * Sets only the number and name; the other six fields stay null.
	 */
	public KsEcv(String vipNo, String vipName) {
		this.vipNo = vipNo;
		this.vipName = vipName;
	}
	
	/**
	 * Fills all eight fields in the order they are declared below.
	 */
	public KsEcv(String vipNo, String vipName, String regTime,
			String lastLoginTime, String gender, String birthday, String phone,
			String address) {
		super();
		this.vipNo = vipNo;
		this.vipName = vipName;
		this.regTime = regTime;
		this.lastLoginTime = lastLoginTime;
		this.gender = gender;
		this.birthday = birthday;
		this.phone = phone;
		this.address = address;
	}
	
	public String vipNo;
	
	public String vipName;
	
	/**
	 * Times are kept as text with no parsing or format check, so any string is accepted.
	 */
	public String regTime;
	
	public String lastLoginTime;
	
	public String gender;
	
	public String birthday;
	
	public String phone;
	
	public String address;

	
	public String getAddress() {
		return address;
	}

	
	public String getBirthday() {
		return birthday;
	}

	
	public String getGender() {
		return gender;
	}

	
	public String getLastLoginTime() {
		return lastLoginTime;
	}

	
	public String getPhone() {
		return phone;
	}

	
	public String getRegTime() {
		return regTime;
	}

	
	public String getVipName() {
		return vipName;
	}

	
	public String getVipNo() {
		return vipNo;
	}

	
	public void setAddress(String address) {
		this.address = address;
	}

	
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	
	public void setGender(String gender) {
		this.gender = gender;
	}

	
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	
	public void setPhone(String phone) {
		this.phone = phone;
	}

	
	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	
	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

	
	public void setVipNo(String vipNo) {
		this.vipNo = vipNo;
	}
	
}
