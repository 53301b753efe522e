// Stand-in for the Baidu game SDK's callback type (sign-in and billing service, not rebuilt here).
package com.baidu.gamesdk;

public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
