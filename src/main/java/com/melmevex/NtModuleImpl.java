/*
 * Default module whose methods do nothing: queries return false or an empty string, and authLogin
 * only logs a message to the Unity NtModule object. NtModule holds one object of this type in
 * mModule and forwards its calls there, so an object that overrides these methods supplies the
 * real platform behaviour.
 */
package com.melmevex;

import com.unity3d.player.UnityPlayer;

public class NtModuleImpl
{
	// 重新初始化环境(一般在applicationStartup后，出现网络中断的情况调用)
	public void reinitialize()
	{
	}

	// 检查当前平台是否支持内购功能(主要是给iOS使用)
	public boolean iapCanMakePayments()
	{
		// Returning false here makes NtModule.iapCanMakePayments report no payment support.
		return false;
	}

	// 获取应用内购买的平台用户信息(如iOS中已登录的AppleID信息), 如果无可用的用户信息, 则返回空字符串
	public String iapGetPlatformUserInfo()
	{
		return "";
	}

	// 从应用内购买平台服务器获取当前支持的所有产品信息
	public void iapGetProductInfo(String jsonString, String callback)
	{
	}

	// 购买应用内店品
	public boolean iapBuyProduct(String productID, String orderSerial, String callback)
	{
		return false;
	}

	// 设置订单完成(通知给应用内购买平台服务器(如iOS), 删除本地队列中订单的处理动作)
	public void iapFinishOrder(String orderSerial)
	{
	}

	// ------------  登录接口 begin   -----------
	// 开始注册、登陆
	public void authLogin(String options, String callback)
	{
		UnityPlayer.UnitySendMessage("NtModule", "log", "子类收到消息");
	}

	// 以游客方式进入游戏
	public void authLoginAnonymous(String options, String callback)
	{
	}

	// 检查是否已经登陆
	public boolean authIsLogined()
	{
		return false;
	}

	// 检查是否是游客登陆
	public boolean authIsGuest()
	{
		return false;
	}

	public boolean authHandleExtraData(String options)
	{
		return false;
	}

	// 获取登陆后的昵称
	public String authGetNickname()
	{
		return "";
	}

	// 进入平台大厅中心
	public void authEnterPlatform()
	{
	}


	// 进入平台app的官方论坛
	public void authEnterAppBBS()
	{
	}


	// 切换账号
	public void authSwitchAccount(final String options, final String callback)
	{
	}


	// 上报服务器在角色创建成功时调用
	public void authRoleCreated(final int stateID)
	{
	}


	// 上报服务器在角色登录时调用
	public void authLogined(final int serverID)
	{
	}

	// ------------  登录接口 end   -----------

	public void applicationStartup(final String jsonOption)
	{
	}

	/**
	 * Returns false, but NtModule.showExit ignores this value and returns true to its caller
	 * regardless.
	 */
	public boolean showExit()
	{
		return false;
	}
}
