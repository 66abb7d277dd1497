/*
 * Maps each sign-in action name to a Frontia media type and runs a two-step exchange: authorize
 * the user, then fetch that user's details. Each step reports to the caller's callback. Every
 * execute call first initializes Frontia and refreshes the static mAuthorization, then dispatches
 * on the action. The six sign-in branches differ only in the media type string and the media_type
 * label in the result; the baidu branch also asks for a scope list. Logout runs at once on the
 * calling thread, clears all stored authorizations, and resets Frontia's current account.
 */
package com.baidu.login;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorizationListener;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that signs the user in through one of six social media types, chosen by the
 * action name. Each sign-in action hands the work to the UI thread, and execute returns true right
 * away. The result arrives later as a JSON string passed to the callback's success. Failure and
 * cancel paths in the listeners show a toast and pass its message to the callback's error.
 */
public class Pgbaidulogin extends CordovaPlugin {
	/**
	 * The listeners inside execute capture the method parameter of the same name, not this field.
	 */
	public CallbackContext callbackContext;
	public String callback;
	public static final String QZONE_APP_KEY = "YOUR_QQ_APP_KEY";
	public static final String QQFRIEND_APP_KEY = "YOUR_QQ_APP_KEY";
	/**
	 * Passed to Frontia.init at the start of every execute call.
	 */
	public static final String APIKEY = "YOUR_API_KEY";
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	/**
	 * These two scope names are sent only with the BAIDU authorization request, in the order
	 * basic, then netdisk.
	 */
	private static final String Scope_Netdisk = "netdisk";
	private static final String Scope_Basic = "basic";
	/**
	 * Static, so every instance of the plugin shares it. execute reassigns it from
	 * Frontia.getAuthorization on each call, and the deferred listeners read whatever value it
	 * holds when they run, not the value from when they were created.
	 */
	public static FrontiaAuthorization mAuthorization = null;
    private String clientID;

	private static final String TAG = "login";
	final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns true for the six sign-in actions and logout as soon as the work is set up or done,
	 * and false only for an unrecognized action. The true result says nothing about whether
	 * sign-in succeeded; that outcome comes later through callbackContext.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		// Runs before the action is checked, so Frontia is initialized even for logout and for
		// unknown actions, and mAuthorization is then fetched from the initialized SDK.
		Frontia.init(this.cordova.getActivity().getApplicationContext(),
				APIKEY);
		mAuthorization = Frontia.getAuthorization();
		if (action.equals("sina")) {

				// The authorize call is given the activity, and its listeners show toasts, so the
				// work is posted to the activity's UI thread. execute returns true before this
				// Runnable runs.
				this.cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mAuthorization.authorize(Pgbaidulogin.this.cordova.getActivity(), FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
								new FrontiaAuthorizationListener.AuthorizationListener() {
									@Override
									public void onSuccess(FrontiaUser result) {
										// Stores the signed-in user as Frontia's current account
										// before the details request below. Logout later clears
										// this by setting it to null.
										Frontia.setCurrentAccount(result);
										Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆成功", Toast.LENGTH_SHORT).show();
										
										// The media type passed here must match the one used for
										// authorize, because details are fetched for the account
										// that was just authorized.
										mAuthorization.getUserInfo( FrontiaAuthorization.MediaType.SINAWEIBO.toString(), new FrontiaAuthorizationListener.UserInfoListener() {
							                @Override
							                public void onSuccess(FrontiaUser.FrontiaUserDetail result) {
							            		// The result carries seven keys, for example
							            		// {"username":..., "tinyurl":..., "sex":...,
							            		// "city":..., "province":...,
							            		// "media_type":"SINAWEIBO", "social_uid":...}.
							            		JSONObject resultStr = new JSONObject();
							            		try {
														resultStr.put("username", result.getName());
														resultStr.put("tinyurl", result.getHeadUrl());
														resultStr.put("sex", result.getSex());
														resultStr.put("city", result.getCity());
														resultStr.put("province", result.getProvince());
														resultStr.put("media_type", "SINAWEIBO");
														resultStr.put("social_uid", result.getId());
													} catch (JSONException e) {
														e.printStackTrace();
													}
							            		
										// Sent as a JSON string rather than a JSONObject, so the
										// JavaScript side receives text it must parse.
										callbackContext.success(resultStr.toString());
							                }
							                
							                @Override
							                public void onFailure(int errCode, String errMsg) {
							                    Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "获取用户信息出错：" + errMsg.toString(), Toast.LENGTH_SHORT).show();
							                    // The details step failed after authorization
							                    // succeeded; only errMsg reaches the caller, and
							                    // errCode is dropped.
							                    callbackContext.error(errMsg);
							                }
							            });
									}

									@Override
									public void onFailure(int errorCode, String errorMessage) {
										// Authorization failed; the toast and the callback both
										// carry errorMessage, while errorCode is not passed on.
										Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆请求出错：" + errorMessage.toString(), Toast.LENGTH_SHORT).show();
										callbackContext.error(errorMessage);
									}

									@Override
									public void onCancel() {
										Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆取消", Toast.LENGTH_SHORT).show();
										// A cancel goes through error with a fixed text, so the
										// caller tells it apart from a failure only by that
										// message.
										callbackContext.error("登陆取消");
								
									}
								});
					}
				});
			
		} 
		else if (action.equals("kaixin")) {
			
			// Same authorize, then details flow as the sina branch, using the KAIXIN media type
			// and label.
			this.cordova.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
			mAuthorization.authorize(Pgbaidulogin.this.cordova.getActivity(), FrontiaAuthorization.MediaType.KAIXIN.toString(),
					new FrontiaAuthorizationListener.AuthorizationListener() {
						@Override
						public void onSuccess(FrontiaUser result) {
							Frontia.setCurrentAccount(result);
							Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆成功", Toast.LENGTH_SHORT).show();
							
							mAuthorization.getUserInfo( FrontiaAuthorization.MediaType.KAIXIN.toString(), new FrontiaAuthorizationListener.UserInfoListener() {
				                @Override
				                public void onSuccess(FrontiaUser.FrontiaUserDetail result) {
				            		JSONObject resultStr = new JSONObject();
				            		try {
				            			resultStr.put("username", result.getName());
				            			resultStr.put("tinyurl", result.getHeadUrl());
				            			resultStr.put("sex", result.getSex());
				            			resultStr.put("city", result.getCity());
				            			resultStr.put("province", result.getProvince());
				            			resultStr.put("media_type", "KAIXIN");
				            			resultStr.put("social_uid", result.getId());
									} catch (JSONException e) {
										e.printStackTrace();
									}
				            		
								// Reached only after both authorize and getUserInfo have succeeded
								// for KAIXIN.
								callbackContext.success(resultStr.toString());
				                }
				                
				                @Override
				                public void onFailure(int errCode, String errMsg) {
				                	Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "获取用户信息出错：" + errMsg.toString(), Toast.LENGTH_SHORT).show();
				                	callbackContext.error(errMsg);
				                }
				            });
						}

						@Override
						public void onFailure(int errorCode, String errorMessage) {
							Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆请求出错：" + errorMessage.toString(), Toast.LENGTH_SHORT).show();
							callbackContext.error(errorMessage);
						}

						@Override
						public void onCancel() {
							Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆取消", Toast.LENGTH_SHORT).show();
							callbackContext.error("登陆取消");
					
						}
					});
				}
			});
		} 
		else if (action.equals("renren")) {
			
				// Same flow as the sina branch, using the RENREN media type and label.
				this.cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
				
		
		mAuthorization.authorize(Pgbaidulogin.this.cordova.getActivity(), FrontiaAuthorization.MediaType.RENREN.toString(),
				new FrontiaAuthorizationListener.AuthorizationListener() {
					@Override
					public void onSuccess(FrontiaUser result) {
						Frontia.setCurrentAccount(result);
						Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆成功", Toast.LENGTH_SHORT).show();
						
						mAuthorization.getUserInfo( FrontiaAuthorization.MediaType.RENREN.toString(), new FrontiaAuthorizationListener.UserInfoListener() {
			                @Override
			                public void onSuccess(FrontiaUser.FrontiaUserDetail result) {
			            		JSONObject resultStr = new JSONObject();
			            		try {
														resultStr.put("username", result.getName());
														resultStr.put("tinyurl", result.getHeadUrl());
														resultStr.put("sex", result.getSex());
														resultStr.put("city", result.getCity());
														resultStr.put("province", result.getProvince());
														resultStr.put("media_type", "RENREN");
														resultStr.put("social_uid", result.getId());
													} catch (JSONException e) {
														e.printStackTrace();
													}
			            		
						// Reached only after both steps have succeeded for RENREN.
						callbackContext.success(resultStr.toString());
			                }
			                
			                @Override
			                public void onFailure(int errCode, String errMsg) {
			                	Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "获取用户信息出错：" + errMsg.toString(), Toast.LENGTH_SHORT).show();
			                	callbackContext.error(errMsg);
			                }
			            });
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆请求出错：" + errorMessage.toString(), Toast.LENGTH_SHORT).show();
						callbackContext.error(errorMessage);
					}

					@Override
					public void onCancel() {
						Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆取消", Toast.LENGTH_SHORT).show();
						callbackContext.error("登陆取消");
				
					}
				});
				}});
		} 
		else if (action.equals("qq")) {
			
				// The action name "qq" maps to the QZONE media type, so the JSON reports
				// media_type "QZONE" rather than "qq".
				this.cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
				mAuthorization.authorize(Pgbaidulogin.this.cordova.getActivity(), FrontiaAuthorization.MediaType.QZONE.toString(),
						new FrontiaAuthorizationListener.AuthorizationListener() {
							@Override
							public void onSuccess(FrontiaUser result) {
								Frontia.setCurrentAccount(result);
								Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆成功", Toast.LENGTH_SHORT).show();
								
								mAuthorization.getUserInfo( FrontiaAuthorization.MediaType.QZONE.toString(), new FrontiaAuthorizationListener.UserInfoListener() {
					                @Override
					                public void onSuccess(FrontiaUser.FrontiaUserDetail result) {
					            		JSONObject resultStr = new JSONObject();
					            		try {
														resultStr.put("username", result.getName());
														resultStr.put("tinyurl", result.getHeadUrl());
														resultStr.put("sex", result.getSex());
														resultStr.put("city", result.getCity());
														resultStr.put("province", result.getProvince());
														resultStr.put("media_type", "QZONE");
														resultStr.put("social_uid", result.getId());
													} catch (JSONException e) {
														e.printStackTrace();
													}
					            		
								// Reached only after both steps have succeeded for QZONE.
								callbackContext.success(resultStr.toString());
					                }
					                
					                @Override
					                public void onFailure(int errCode, String errMsg) {
					                    Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "获取用户信息出错：" + errMsg.toString(), Toast.LENGTH_SHORT).show();
					                    callbackContext.error(errMsg);
					                }
					            });
							}

							@Override
							public void onFailure(int errorCode, String errorMessage) {
								Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆请求出错：" + errorMessage.toString(), Toast.LENGTH_SHORT).show();
								callbackContext.error(errorMessage);
							}

							@Override
							public void onCancel() {
								Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆取消", Toast.LENGTH_SHORT).show();
								callbackContext.error("登陆取消");
					
							}
						});
					}});
		} 
		else if (action.equals("qqweibo")) {
			
				// Same flow as the sina branch, using the QQWEIBO media type and label.
				this.cordova.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
		mAuthorization.authorize(Pgbaidulogin.this.cordova.getActivity(), FrontiaAuthorization.MediaType.QQWEIBO.toString(),
				new FrontiaAuthorizationListener.AuthorizationListener() {
					@Override
					public void onSuccess(FrontiaUser result) {
						Frontia.setCurrentAccount(result);
						Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆成功", Toast.LENGTH_SHORT).show();
						
						mAuthorization.getUserInfo( FrontiaAuthorization.MediaType.QQWEIBO.toString(), new FrontiaAuthorizationListener.UserInfoListener() {
			                @Override
			                public void onSuccess(FrontiaUser.FrontiaUserDetail result) {
			            		JSONObject resultStr = new JSONObject();
			            		try {
														resultStr.put("username", result.getName());
														resultStr.put("tinyurl", result.getHeadUrl());
														resultStr.put("sex", result.getSex());
														resultStr.put("city", result.getCity());
														resultStr.put("province", result.getProvince());
														resultStr.put("media_type", "QQWEIBO");
														resultStr.put("social_uid", result.getId());
													} catch (JSONException e) {
														e.printStackTrace();
													}
			            		
						// Reached only after both steps have succeeded for QQWEIBO.
						callbackContext.success(resultStr.toString());
			                }
			                
			                @Override
			                public void onFailure(int errCode, String errMsg) {
			                    Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "获取用户信息出错：" + errMsg.toString(), Toast.LENGTH_SHORT).show();
			                    callbackContext.error(errMsg);
			                }
			            });
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆请求出错：" + errorMessage.toString(), Toast.LENGTH_SHORT).show();
						callbackContext.error(errorMessage);
					}

					@Override
					public void onCancel() {
						Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆取消", Toast.LENGTH_SHORT).show();
						callbackContext.error("登陆取消");
				
					}
				});
					}});
		} 
		else if (action.equals("baidu")) {
			this.cordova.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
			// A new list is built on each run of the Runnable, so every BAIDU request sends
			// exactly these two scopes.
			ArrayList<String> scope = new ArrayList<String>();
			scope.add(Scope_Basic);
			scope.add(Scope_Netdisk);

			// Unlike the other branches, this uses the authorize overload that takes a scope list,
			// placed before the listener argument.
			mAuthorization.authorize(Pgbaidulogin.this.cordova.getActivity(), FrontiaAuthorization.MediaType.BAIDU.toString(), scope,
					new FrontiaAuthorizationListener.AuthorizationListener() {
						@Override
						public void onSuccess(FrontiaUser result) {
							Frontia.setCurrentAccount(result);
							Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆成功", Toast.LENGTH_SHORT).show();
							
							mAuthorization.getUserInfo( FrontiaAuthorization.MediaType.BAIDU.toString(), new FrontiaAuthorizationListener.UserInfoListener() {
				                @Override
				                public void onSuccess(FrontiaUser.FrontiaUserDetail result) {
				            		JSONObject resultStr = new JSONObject();
				            		try {
														resultStr.put("username", result.getName());
														resultStr.put("tinyurl", result.getHeadUrl());
														resultStr.put("sex", result.getSex());
														resultStr.put("city", result.getCity());
														resultStr.put("province", result.getProvince());
														resultStr.put("media_type", "BAIDU");
														resultStr.put("social_uid", result.getId());
													} catch (JSONException e) {
														e.printStackTrace();
													}
				            		
							// Reached only after both steps have succeeded for BAIDU.
							callbackContext.success(resultStr.toString());
				                }
				                
				                @Override
				                public void onFailure(int errCode, String errMsg) {
				                    Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "获取用户信息出错：" + errMsg.toString(), Toast.LENGTH_SHORT).show();
				                    callbackContext.error(errMsg);
				                }
				            });
						}

						@Override
						public void onFailure(int errorCode, String errorMessage) {
							Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆请求出错：" + errorMessage.toString(), Toast.LENGTH_SHORT).show();
							callbackContext.error(errorMessage);
						}

						@Override
						public void onCancel() {
							Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "登陆取消", Toast.LENGTH_SHORT).show();
							callbackContext.error("登陆取消");
					
						}
					});
				}});
		}
		else if (action.equals("logout")) {
			// Runs at once on the thread that called execute; no UI-thread hand-off is used here,
			// unlike the sign-in branches.
			boolean result = mAuthorization.clearAllAuthorizationInfos();
        	if (result) {
        		//清除当前登录信息
                Frontia.setCurrentAccount(null);
                // Success is sent only after the current account has been reset, so by the time
                // the caller hears "ok", Frontia no longer holds a signed-in user.
                callbackContext.success("ok");
        		
             }
        	
        	else {
        		// When clearAllAuthorizationInfos returns false, only this toast is shown;
        		// callbackContext receives neither success nor error on this path.
        		Toast.makeText(Pgbaidulogin.this.cordova.getActivity(), "退出成功！", Toast.LENGTH_SHORT).show();
        	}
		} 
		else {
			// Any action not matched above, including one that differs only in letter case, lands
			// here, because every comparison uses equals.
			callbackContext.error("Invalid Action");
			return false;
		}

		// Reached for the six sign-in actions and logout, whatever their later outcome.
		return true;
	}

}
