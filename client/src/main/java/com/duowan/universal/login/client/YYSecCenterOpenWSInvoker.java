/*
 * Sends OAuth-signed POST requests through ClientHelper.post to an auth service and reads the
 * replies. The methods check access tokens by username or yyuid, build an HMAC-SHA1-signed
 * cookie-deletion URL, and call arbitrary services with or without a user token. Each Credentials
 * overload unpacks the identifier and secret and delegates to its string overload. Post failures
 * are wrapped in OAuthClientException, which must be unchecked because no method declares it.
 * ResponseUtil turns a reply body into a URL-decoded string.
 */
package com.duowan.universal.login.client;

import com.duowan.udb.util.exception.ExceptionHelper;
import com.duowan.universal.login.Credentials;
import com.duowan.universal.login.HMAC_SHA1Signature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.oauth.OAuth;
import net.oauth.OAuthMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * web service 扩展接口
 * 
 */
public class YYSecCenterOpenWSInvoker {
	private static final Logger logger = LoggerFactory
			.getLogger(YYSecCenterOpenWSInvoker.class);

	/**
	 * 私人版：验证accessToken是否有效
	 * 
	 * @param appid
	 * @param appkey
	 * @param accessToken
	 * @param tokenSecret
	 * @param username
	 */
	public static boolean validAccessToken(String appid, String appkey,
			String accessToken, String tokenSecret, String username) {
		try {
			List<OAuth.Parameter> parameters = OAuth.newList("username",
					username);
			// ReqHostManager is asked on every call, so a switch away from the master host takes
			// effect on the next check.
			OAuthMessage response = ClientHelper.post(appid, appkey,
					accessToken, tokenSecret, ReqHostManager.getInstance()
							.isMasterHost() ? "http://auth.example/lgn/oauth/tokenValid.do"
							: "http://auth-backup.example/lgn/oauth/tokenValid.do",
					parameters);
			// Only a validtoken value of "1" (case ignored) counts as valid; a missing parameter
			// is null, and equalsIgnoreCase(null) gives false.
			return "1".equalsIgnoreCase(response.getParameter("validtoken"));
		} catch (Exception e) {
			logger.warn(String.format(
					"validAccessToken exception,appid:%s,"
							+ "uname:%s,reson:%s", appid,
					username, ExceptionHelper.getMessage4BackServLog(e)));
			// The warning is logged before rethrowing, so callers cannot tell a network failure
			// from a server error except through the wrapped cause.
			throw new OAuthClientException(e);
		}
	}

	/**
	 * 私人版：验证accessToken是否有效
	 * 
	 * @param cc
	 * @param accessToken
	 * @param tokenSecret
	 * @param username
	 */
	public static boolean validAccessToken(Credentials cc, String accessToken,
			String tokenSecret, String username) {
		return validAccessToken(cc.getIdentifier(), cc.getSecret(),
				accessToken, tokenSecret, username);
	}

	/**
	 * 私人版：yyuid验证accessToken是否有效
	 * 
	 * @param appid
	 * @param appkey
	 * @param accessToken
	 * @param tokenSecret
	 * @param yyuid
	 */
	public static boolean validAccessTokenByYyuid(String appid, String appkey,
			String accessToken, String tokenSecret, String yyuid) {
		try {
			List<OAuth.Parameter> parameters = OAuth
					.newList("yyuid", yyuid);
			OAuthMessage response = ClientHelper.post(appid, appkey,
					accessToken, tokenSecret, ReqHostManager.getInstance()
							.isMasterHost() ? "http://auth.example/lgn/oauth/tokenValid.do"
							: "http://auth-backup.example/lgn/oauth/tokenValid.do",
					parameters);
			return "1".equalsIgnoreCase(response.getParameter("validtoken"));
		} catch (Exception e) {
			// The yyuid is logged under the uname label, giving the same message as the username
			// variant.
			logger.warn(String.format(
					"validAccessToken exception,appid:%s,"
							+ "uname:%s,reson:%s", appid, yyuid,
					ExceptionHelper.getMessage4BackServLog(e)));
			throw new OAuthClientException(e);
		}
	}

	/**
	 * 私人版：yyuid验证accessToken是否有效
	 * 
	 * @param cc
	 * @param accessToken
	 * @param tokenSecret
	 * @param yyuid
	 */
	public static boolean validAccessTokenByYyuid(Credentials cc,
			String accessToken, String tokenSecret, String yyuid) {
		return validAccessTokenByYyuid(cc.getIdentifier(), cc.getSecret(),
				accessToken, tokenSecret, yyuid);
	}

	/**
	 * 获取删除站点cookie的URL地址
	 * 
	 * @param appid
	 * @param appkey
	 */
	public static String getOAuthCookieDeleteURL(String appid, String appkey) {
		// The millisecond timestamp is both signed and sent as oauth_mckey4cookie, so the server
		// can rebuild the signed text; appid "a1" at 1000 ms signs "a1_1000".
		long timeStamp = System.currentTimeMillis();
		String sigContent = new StringBuilder(appid).append("_")
				.append(timeStamp).toString();

		String signature = new HMAC_SHA1Signature(appkey)
				.getSignature(sigContent);
		try {
			// This URL always uses the master host with no backup, and only the signature is
			// URL-encoded, so appid must already be URL-safe.
			return new StringBuilder("http://auth.example/lgn/oauth/dck.do")
					.append("?").append("appid").append("=").append(appid)
					.append("&").append("oauth_mckey4cookie").append("=")
					.append(timeStamp).append("&").append("oauth_signature")
					.append("=")
					.append(URLEncoder.encode(signature, "UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {
			logger.error(new StringBuilder(
					"getOAuthCookieDeleteURL exception,UnsupportedEncodingException:")
					.append(e.getMessage()).toString());
		}
		// This is reached only when the UTF-8 encoder is unavailable.
		return null;
	}

	/**
	 * 获取删除站点cookie的URL地址
	 * 
	 * @param cc
	 */
	public static String getOAuthCookieDeleteURL(Credentials cc) {
		return getOAuthCookieDeleteURL(cc.getIdentifier(), cc.getSecret());
	}

	/**
	 * 调用一般的web service，带accessToken时会在otherParameters后面追加username参数
	 * 
	 * @param appid
	 * @param appkey
	 * @param accessToken
	 * @param tokenSecret
	 * @param username
	 * @param url
	 * @param otherParameters
	 *            业务所相关的http参数
	 */
	public static OAuthMessage invoker(String appid, String appkey,
			String accessToken, String tokenSecret, String username,
			String url, List<OAuth.Parameter> otherParameters) {
		// A username is required and appended only when an access token is given; client-only
		// calls pass through unchanged.
		if (accessToken != null) {
			if (username == null) {
				throw new OAuthClientException("username is missed.");
			}
			if (otherParameters == null) {
				otherParameters = OAuth.newList("username", username);
			} else {
				// The list is copied so the caller's list is never modified and an unmodifiable
				// list does not fail on add.
				otherParameters = new ArrayList<OAuth.Parameter>(otherParameters);
				otherParameters.add(new OAuth.Parameter("username", username));
			}
		}

		try {
			return ClientHelper.post(appid, appkey, accessToken, tokenSecret,
					url, otherParameters);
		} catch (Exception e) {
			throw new OAuthClientException(e);
		}
	}

	/**
	 * 刷新token
	 * 
	 * @param appid
	 * @param appkey
	 * @param reqTokenid
	 * @param isHttps
	 *            未使用，总是以http请求
	 */
	public static boolean refreshReqToken4Embed(String appid, String appkey,
			String reqTokenid, boolean isHttps) {
		// isHttps is never read, so the request always goes to the http URL below.
		List<OAuth.Parameter> parameters = new ArrayList<OAuth.Parameter>();
		parameters.add(new OAuth.Parameter("tokenid", reqTokenid));
		// This call sits outside the try, so an OAuthClientException from the post reaches the
		// caller instead of giving false.
		OAuthMessage result = invoker(appid, appkey,
				"http://auth.example/message/oauth/refreshToken.do", parameters);

		try {
			// A reply without a code parameter makes getParameter return null; the equals call
			// then throws, and the catch turns that into false.
			if (result == null || !result.getParameter("code").equals("0")) {

				return false;
			} else {

				return true;
			}

		} catch (Exception e) {

			return false;
		}
	}

	/**
	 * 调用一般的web service，带accessToken时会在otherParameters后面追加username参数
	 * 
	 * @param cc
	 * @param accessToken
	 * @param tokenSecret
	 * @param username
	 * @param url
	 * @param otherParameters
	 */
	public static OAuthMessage invoker(Credentials cc, String accessToken,
			String tokenSecret, String username, String url,
			List<OAuth.Parameter> otherParameters) {
		return invoker(cc.getIdentifier(), cc.getSecret(), accessToken,
				tokenSecret, username, url, otherParameters);
	}

	/**
	 * 客户端身份认证，直接去请求web service
	 * 
	 * @param appid
	 * @param appkey
	 * @param url
	 * @param parameters
	 */
	public static OAuthMessage invoker(String appid, String appkey,
			String url, List<OAuth.Parameter> parameters) {
		try {
			// Null token and secret sign the request with the client's appid and appkey only.
			return ClientHelper.post(appid, appkey, null, null, url, parameters);
		} catch (Exception e) {

			throw new OAuthClientException(e);
		}
	}

	public static OAuthMessage invoker(Credentials cc, String url,
			List<OAuth.Parameter> parameters) {
		return invoker(cc.getIdentifier(), cc.getSecret(), url, parameters);
	}

	/**
	 * 读取响应内容
	 */
	public static class ResponseUtil {
		public static final String DEFAULT_ENCODING = "UTF-8";

		public static String getResponseBody(OAuthMessage resp) {
			return getResponseBody(resp, null);
		}

		public static String getResponseBody(OAuthMessage resp, String encoding) {
			// The encoding is taken from the argument first, then the message's body encoding,
			// then UTF-8; an empty string counts as absent.
			if (encoding == null || encoding.length() == 0) {
				encoding = resp.getBodyEncoding();
				if (encoding == null || encoding.length() == 0) {
					encoding = DEFAULT_ENCODING;
				}
			}
			StringBuilder bodyBuf = new StringBuilder();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(
						resp.getBodyAsStream(), encoding));
				String str;

				// readLine strips line terminators and lines are rejoined with '\n', so CRLF
				// becomes LF and a trailing newline is dropped.
				while ((str = br.readLine()) != null) {
					if (bodyBuf.length() > 0)
						bodyBuf.append('\n');
					bodyBuf.append(str);
				}

			} catch (IOException e) {
				// An unknown encoding name fails here inside InputStreamReader, as an IOException,
				// before the decode fallback below is reached.
				throw new OAuthClientException(e);
			} finally {
				// Close errors are ignored because the body has already been read.
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
			}

			try {
				// The whole body is URL-decoded, so '+' becomes a space and "%3D" becomes '=';
				// text that is not meant to be encoded may change.
				return URLDecoder.decode(bodyBuf.toString(), // URL解码
						encoding);
			} catch (UnsupportedEncodingException e) {
				return bodyBuf.toString();
			}

		}
	}
}
