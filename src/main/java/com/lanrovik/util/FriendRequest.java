package com.lanrovik.util;

/**
 * Plain holder for one friend request. No setter validates, so fields may be null or zero.
 */
public class FriendRequest {
	private String userName;
	private long timestamp;
	private String content;
	private RequestStatus status;
	private int flag;
	private String avatar;
	private String remark;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public RequestStatus getStatus() {
		return status;
	}

	public void setStatus(RequestStatus status) {
		this.status = status;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}


	/**
	 * Status is only stored here and never derived from the other fields. Any code matching on
	 * these constant names breaks if they are renamed.
	 */
	public enum RequestStatus {
		BEINVITEED, BEREFUSED, BEAGREED, BEAPPLYED, AGREED, REFUSED
	}

}
