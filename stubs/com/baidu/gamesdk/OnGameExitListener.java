// Stand-in for the Baidu game SDK's exit callback (sign-in and billing service, not rebuilt here).
package com.baidu.gamesdk;

public interface OnGameExitListener {
	void onGameExit();
}
