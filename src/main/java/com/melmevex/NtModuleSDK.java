/*
 * Bridges a Unity game to the Baidu game SDK. Unity calls the overridden NtModuleImpl methods,
 * which drive SDK init, login, payment and exit, and results flow back through
 * UnityPlayer.UnitySendMessage to the "NtModule" object. Callback method names arrive as the key
 * argument of authLogin and iapBuyProduct and are kept in static fields, so later SDK replies go
 * to the most recent caller; this includes replies from account switching or session expiry.
 * sdkInit has to run first, because only its success branch registers the account-switch and
 * session-invalid listeners. The static uid, set on each successful login, links the login token
 * to later payment orders.
 */
package com.melmevex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NtModuleSDK extends NtModuleImpl {

	/**
	 * Shared instance for callers; login and payment state is held in static fields, so it is the
	 * same for every instance.
	 */
	public static NtModuleSDK instance = new NtModuleSDK();
	
	/**
	 * Name of the Unity method on "NtModule" that receives login results. authLogin sets it and
	 * the account-switch listener reuses it, so it stays null until authLogin has run once.
	 */
	public static String authLogin_callback;
	
	/**
	 * Name of the Unity method that receives purchase results. Each iapBuyProduct overwrites it,
	 * so late replies from an earlier payment go to the newest key.
	 */
	public static String iapBuyProduct_callback;
	
	private static String mPlatformUserInfo = "";
	
	public static String mAccessToken = "";
	public static String mOpenID = "";
	public static String mOpenKey = "";
	public static String mUserID = "";
	
	public static String mPF = "";
	public static String mPFKey = "";
	public static String mPlatform = "";
	public static String mAppid = "";

	public static String mProductId = "";
	public static String mOrderSerial = "";
	/**
	 * Baidu uid from the last successful login or account switch; it prefixes the token sent to
	 * Unity and is set as the cp uid of every order.
	 */
	private static String uid = "";


	/**
	 * These three hold JSON key names, not values; buildOrderInfo uses them to read the item
	 * description string.
	 */
	private String mWaresId = "waresId";// 商品id
	private String mPrice = "price";// 价格
	private String mProductName = "productName";
	private String mZoneId = "1";//游戏内部战区ID，这里写死了
	private String mSaveValue = "1";// 虚拟币个数
	
	
	@Override
	public void reinitialize() {
		
	}
	
	@Override
	public boolean iapCanMakePayments(){
		return true;
	}
	
	@Override
	public void iapGetProductInfo(String identifiers, String key){
		
	}
	
	@Override
	public boolean iapBuyProduct(String item, String orderSerial, String key){
		// Stored before paying because sdkPayProduct sends its immediate reply to this key, and
		// the pay callback later uses it too.
		iapBuyProduct_callback = key;
		sdkPayProduct(item,orderSerial);
		return true;
	}
	
	@Override
	public void iapFinishOrder(String orderSerial){
		
	}
	
	@Override
	public  String iapGetPlatformUserInfo(){
		return mPlatformUserInfo;
	}
	
	@Override
	public void authLogin (String extra, String key){
		UnityPlayer.UnitySendMessage("NtModule", "log","开始登录");
		// Must be set before sdkLogin, since the SDK's asynchronous success callback reads it.
		authLogin_callback = key;
		sdkLogin(extra);		
	}
	
	@Override
	public void authLoginAnonymous (String extra, String key){
		// Anonymous login takes exactly the same path as a normal login.
		authLogin ( extra, key);
	}
	
	@Override
	public boolean authIsLogined(){
		return false;
	}
	
	@Override
	public  boolean authIsGuest(){
		return false;
	}
	
	@Override
	public  boolean authHandleExtraData(String extra){
		return false;
	}
	
	@Override
	public String authGetNickname(){
		return "";
	}
	
	@Override
	public void authEnterPlatform(){
		
	}
	
	@Override
	public void authEnterAppBBS(){
		
	}
	
	@Override
	public void authSwitchAccount(String extra, String key){
		// Switching is done by logging in again under the new key; that login's success reply
		// carries the new uid and token.
		authLogin ( extra, key);
		switchAccount(extra);
	}
	
	@Override
	public void authRoleCreated(int zoneId){
		
	}
	
	@Override
	public void authLogined(int zoneId){
		
	}
	
	@Override
	public  boolean showExit(){
		// Returns true at once; the activity only closes later, when the SDK's exit listener
		// fires.
		sdkExit();
		return true;
	}
	
	@Override
	public void applicationStartup(String extra){
		UnityPlayer.UnitySendMessage("NtModule", "log","启动监听");
	}
	
	/**
	 * bd 初始化
	 * @param str
	 */
	public void sdkInit(String str){
		
		// Init is asynchronous, so the log below is sent before the SDK reports its result.
		initBDGameSDK();
		UnityPlayer.UnitySendMessage("NtModule", "logError","SDK Initialization");
		
	}
	
	/**
	 * 登陆
	 * @param extra
	 */
	private void sdkLogin(String extra){
		
		UnityPlayer.UnitySendMessage("NtModule", "logError","请求平台：" + mPlatform);
		
		callLogin();
		
		UnityPlayer.UnitySendMessage("NtModule", "logError","平台ID：" + mAppid);
		
		
	}
	
	private void  initBDGameSDK() {
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        mBDGameSDKSetting.setAppID(MainActivity.s_AppID);
        mBDGameSDKSetting.setAppKey(MainActivity.s_AppKey);
        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        // 横屏
        mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        BDGameSDK.init(UnityPlayer.currentActivity, mBDGameSDKSetting, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
           
            	// Only result 0 registers the listeners and shows the announcement; any other code
            	// just logs.
            	switch (resultCode) {

				case 0:
					UnityPlayer.UnitySendMessage("NtModule", "logError","-------<初始化成功 sdk>");
                    // 设置切换帐号回调
                    setSuspendWindowChangeAccountListener();
                    // 设置帐号session失效的回调
                    setSessionInvalidListener();
					BDGameSDK.getAnnouncementInfo(UnityPlayer.currentActivity);
					break;
				// A -10 result has no break, so it logs both the failure line and the default line
				// with the code.
				case -10:
					UnityPlayer.UnitySendMessage("NtModule", "logError","-------初始化失败");
				default:
					UnityPlayer.UnitySendMessage("NtModule", "logError","-------初始化默认的:"+ resultCode);
					
					break;
				}
                
                
            }
        });
    }
	
	//登陆
	private void callLogin(){
		UnityPlayer.UnitySendMessage("NtModule", "logError","-------呼叫登陆");
		// Every non-zero result calls callLogin again, so the SDK login keeps reappearing until it
		// succeeds; Unity is not told about failures.
		BDGameSDK.login(new IResponse<Void>() {
			
	        @Override
	        public void onResponse(int resultCode, String resultDesc, Void extraData) {
	        	UnityPlayer.UnitySendMessage("NtModule", "logError","-------登陆回应:" + resultCode);
	             switch (resultCode) {
				
	             case -20:
	                 // 取消登录，重新登录
	            	 callLogin();
	            	 break;
	             case -21:
	                 // 登录失败，重新登录
	            	 callLogin();
	            	 break;
	             default:
	            	 callLogin();
	                 break;
				// On success Unity gets the token as "uid:token" with result 0. For example, uid
				// 123 and token abc give {"token":"123:abc","result":0}, and a null token becomes
				// empty, giving "123:".
				case 0:
					String token = BDGameSDK.getLoginAccessToken();
					 if (token == null) {
				         token = "";
				     }
					    // The SDK float view is shown only after a successful login.
					    BDGameSDK.showFloatView(UnityPlayer.currentActivity);
					    
					    JSONObject jsonString = new JSONObject();
					    uid = BDGameSDK.getLoginUid();
					    try {
					    	jsonString.put("token",uid + ":" + token);
					    	jsonString.put("result",0);
							UnityPlayer.UnitySendMessage("NtModule", authLogin_callback,jsonString.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							UnityPlayer.UnitySendMessage("NtModule", "logError","jsonError: " + e.getMessage());
						}

				    break;
				}
	        }

	       
	    });
	}
	
	/**
	 * 重复登录
	 * @param extra
	 */
	private void switchAccount(String extra){
		
	}
	
	/**
	 * 支付接口
	 * @param str
	 * @param orderSerial
	 */
	public void sdkPayProduct(String str, String orderSerial){
		// This object stays empty unless pay throws. Unity therefore first gets "{}" when the
		// payment starts normally, or {"Result":1} on an exception. The final outcome arrives
		// later from the pay callback under the same key.
		JSONObject retString = new JSONObject();
		
		mOrderSerial = orderSerial;
		try {

			pay(str,orderSerial);

		} catch (Exception e)
		{
			try
			{
				retString.put("Result",1);
			}catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			e.printStackTrace();
			UnityPlayer.UnitySendMessage("NtModule", "logError","jsonError: " + e.getMessage());
		}
		UnityPlayer.UnitySendMessage("NtModule", iapBuyProduct_callback,retString.toString());
		
	}
	
	private void buildDialog(){
		
	}
	
	/**
	 * Builds the order from a JSON item string. For example,
	 * {"waresId":7,"price":600,"productName":"Gems"} with serial "A1" gives serial A1, name Gems,
	 * total 600 cents, ratio 1 and the current uid. If any key fails, the later reads are skipped,
	 * so price can stay 0 and name empty.
	 */
	private PayOrderInfo buildOrderInfo(String str, String orderSerial) {

		JSONObject jsonString = null;

		int iprice = 0;

		String waresname = "";
		try {

			jsonString = new JSONObject(str);

			// The value is discarded. The read only makes a missing or non-integer waresId throw,
			// which also skips price and name.
			jsonString.getInt(mWaresId);
			// price
			iprice = jsonString.getInt(mPrice);

			waresname = jsonString.getString(mProductName);

		} catch (JSONException e) {
			
			UnityPlayer.UnitySendMessage("NtModule", "logError","jsonError: " + e.getMessage());
		
		}

		// 订单号
		String cpOrderId = orderSerial;

		// 商品名
		String goodsName = waresname;

		// 商品总价，以分为单位
		String totalAmount = String.valueOf(iprice);
		int ratio = 1;
		// 返回字段，若设置则在支付成功回调时带回
		String extInfo = "";
		
		if (TextUtils.isEmpty(totalAmount)) {
			totalAmount = "0";
			
		}
		PayOrderInfo payOrderInfo = new PayOrderInfo();
		payOrderInfo.setCooperatorOrderSerial(cpOrderId);
		payOrderInfo.setProductName(goodsName);
		// The price is handed to the SDK in cents, unchanged from the JSON integer.
		long p = Long.parseLong(totalAmount);
		payOrderInfo.setTotalPriceCent(p);
		payOrderInfo.setRatio(ratio);
		payOrderInfo.setExtInfo(extInfo);
		// 传入当前登录用户的uid
		payOrderInfo.setCpUid(uid);

		return payOrderInfo;
	}
	
	/**
	 * 调用支付
	 * @param str
	 * @param orderSerial
	 */
	private void pay(String str, String orderSerial) {
		PayOrderInfo payOrderInfo = buildOrderInfo(str,orderSerial);
        if (payOrderInfo != null) {
            BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                    // Only results 0 and -31 are reported to Unity, both as
                    // {"Result":code,"resultDesc":desc}; any other code sends nothing.
                    switch (resultCode) {
                    case 0:
                    	 JSONObject jsonString = new JSONObject();
                    	try {

     				    	jsonString.put("Result",resultCode);
     				    	jsonString.put("resultDesc",resultDesc);

     						
     					} catch (JSONException e) {
     						e.printStackTrace();
     						UnityPlayer.UnitySendMessage("NtModule", "logError","jsonError: " + e.getMessage());
     						
     					}
                    	
    					UnityPlayer.UnitySendMessage("NtModule", iapBuyProduct_callback,jsonString.toString());
                        break;
                    case -31:
                         JSONObject jsonString1 = new JSONObject();
                      	try {

       				    	jsonString1.put("Result",resultCode);
       				    	jsonString1.put("resultDesc",resultDesc);

       						
       					} catch (JSONException e) {
       						e.printStackTrace();
       						UnityPlayer.UnitySendMessage("NtModule", "logError","jsonError: " + e.getMessage());
       						
       					}
						UnityPlayer.UnitySendMessage("NtModule", iapBuyProduct_callback,jsonString1.toString());
                        break;
                    default:
                        break;
                    }
                    
                }
            });
        }

    }
	
	
	private void sdkExit(){
		
		// The game activity is finished only when the SDK calls onGameExit.
		BDGameSDK.gameExit(UnityPlayer.currentActivity, new OnGameExitListener() {

            @Override
            public void onGameExit() {
                UnityPlayer.currentActivity.finish();
            }

        });
		
	}
	/**
	 * 判断当前网络是否可用
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// returns whether the active network is available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	/**
	 * 处理悬浮窗切换帐号回调
	 */
	private void setSuspendWindowChangeAccountListener() {
        // Fired by the SDK when the account is switched. On result 0 it refreshes uid and sends a
        // new "uid:token" reply to the stored login callback, in the same shape as a normal login.
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
            	JSONObject jsonString;
                switch (resultCode) {
        		case 0:
        			uid = BDGameSDK.getLoginUid();
        			String token = BDGameSDK.getLoginAccessToken();
        			if (token == null) {
        		         token = "";
        		     }
        			
        			   jsonString = new JSONObject();
				       uid = BDGameSDK.getLoginUid();
				    try {
				    	jsonString.put("token",uid + ":" + token);
				    	jsonString.put("result",0);
						UnityPlayer.UnitySendMessage("NtModule", authLogin_callback,jsonString.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						UnityPlayer.UnitySendMessage("NtModule", "logError","jsonError: " + e.getMessage());
					}
        			
        			break;

        		default:
        			break;
        		}
            }

        });
    }
	
	/**
	 * 处理帐号session失效回调，重新登录
	 */
	private void setSessionInvalidListener() {
        // When the session expires with result 0, login is run again, and its success reply goes
        // to the stored login callback.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                case 0:
                    callLogin();
                    break;

                default:
                    break;
                }
            }

        });
    }
}
