/*
 * Stand-in for the publisher SDK's user record, which is not available here: a plain value holder.
 * messageType is 1 login, 2 bind, 3 register, 4 register and bind.
 */
package com.ngames.game321sdk.util;

public class UserInfo {
	private final String id;
	private final String serviceToken;
	private final String userName;
	private final String userType;
	private final String email;
	private final int messageType;

	public UserInfo(String id, String serviceToken, String userName, String userType,
			String email, int messageType) {
		this.id = id;
		this.serviceToken = serviceToken;
		this.userName = userName;
		this.userType = userType;
		this.email = email;
		this.messageType = messageType;
	}

	public String getId() {
		return id;
	}

	public String getServiceToken() {
		return serviceToken;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserType() {
		return userType;
	}

	public String getEmail() {
		return email;
	}

	public int getMessageType() {
		return messageType;
	}
}
