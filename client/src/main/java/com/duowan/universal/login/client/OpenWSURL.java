/*
 * Holds the remote login service's endpoints as compile-time string constants, each built from a
 * scheme, the primary or backup host, and the shared context path. The temporary-credential, token
 * and token-validation URLs also have backup twins on the backup host. Only the authorization URL
 * uses https. The two cookie-writing entries are bare paths with no scheme or host. The
 * version-report URL is a format string with three %s slots for appid, type and version, and it
 * and the refresh URL skip the context path.
 */
package com.duowan.universal.login.client;

/**
 * 远程服务配置类，请根据环境进行修改
 */
public class OpenWSURL {

	/**
	 * Scheme prefixes prepended to a host when the full URLs below are built.
	 */
	public static final String reqHttpProtocol = "http://";
	public static final String reqHttpsProtocol = "https://";
	// 远程oauth服务的请求地址
	public static final String reqHost = "lgn.login.example";	
	// 备用的远程oauth服务地址
	public static final String reqHostBak = "lgnbak.login.example";
	// 远程oauth服务的请求路径的context path部分
	public static final String reqLgnCtx = "/lgn/oauth";
	
	// 向oauth请求临时用户码的url
	public static final String temporaryURL = reqHttpProtocol + reqHost + reqLgnCtx +"/initiate.do";
	
	// 向oauth请求临时用户码的url (备用)
	public static final String temporaryURLBak = reqHttpProtocol + reqHostBak + reqLgnCtx + "/initiate.do";
		
	// 获取认证码的地址
	public static final String resourceURL = reqHttpsProtocol + reqHost + reqLgnCtx +"/authorize.do";
	
	// 获取access token的url
	public static final String tokenURL = reqHttpProtocol + reqHost + reqLgnCtx +"/token.do";
	
	// 获取access token的url(备用)
	public static final String tokenURLBak = reqHttpProtocol + reqHostBak + reqLgnCtx +"/token.do";
	
	//登陆后写cookie的路径
	public static final String writeCookieURI =  reqLgnCtx + "/wck.do";
	
	// 检验token的url
	public static final String tokenValidURL = reqHttpProtocol + reqHost + reqLgnCtx +"/tokenValid.do";
	
	// 检验token的url(备用)
	public static final String tokenValidURLBak = reqHttpProtocol + reqHostBak + reqLgnCtx + "/tokenValid.do";
	
	// 版本通知url
	public static final String reportVersionURL = reqHttpProtocol + reqHost +"/message/rptver.do?appid=%s&type=%s&version=%s&lang=java";
	
	// 刷新token urL
	public static final String refreshUrl = reqHttpProtocol + reqHost +"/message/oauth/refreshToken.do";
	
	// 删除cookie url
    public static final String deleteCookieURL = reqHttpProtocol + reqHost + reqLgnCtx + "/dck.do";
	
    //新的登录后写cookie路径
    public static final String writeCookieURI_New = reqLgnCtx + "/wck_n.do";

}
