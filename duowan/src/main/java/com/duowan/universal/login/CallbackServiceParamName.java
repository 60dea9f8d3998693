/*
 * Names of the parameters passed to a callback service, noted by the side that supplies each
 * value.
 */
package com.duowan.universal.login;

/**
 * 回调业务接口类
 * 
 */
public interface CallbackServiceParamName {

	/** UDB提供*/
	String YYUID = "yyuid";
	
	/** UDB提供*/
	String USERNAME = "username";
	
	/**LoginComponent提供*/
	String VALID_TOKEN = "validtoken";
	
	/**LoginComponent提供*/
	String MCKEY4COOKIE = "oauth_mckey4cookie";
	
	String APPID = "appid";
	
	
}
