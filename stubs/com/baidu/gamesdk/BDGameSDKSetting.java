// Stand-in for the Baidu game SDK's settings (sign-in and billing service, not rebuilt here).
package com.baidu.gamesdk;

public class BDGameSDKSetting {

	public enum Domain { RELEASE }

	public enum Orientation { LANDSCAPE }

	int appId;
	String appKey;
	Domain domain;
	Orientation orientation;

	public void setAppID(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
}
