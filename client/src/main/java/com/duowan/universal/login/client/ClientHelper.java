/*
 * Sends OAuth 1.0 signed GET or POST requests for an application, identified by its id and key
 * (given directly or through a Credentials object), with an optional access token and token
 * secret. Every public method passes into the first private request, which builds an accessor for
 * the target url. The second private request copies the caller's parameters and adds appid, plus a
 * random oauth_verifier when a token is set. It then invokes the url through a new OAuthClient
 * backed by HttpClient3 and returns the server's response message.
 */
package com.duowan.universal.login.client;

import com.duowan.universal.login.Credentials;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.OAuthServiceProvider;
import net.oauth.client.OAuthClient;
import net.oauth.client.httpclient3.HttpClient3;

public class ClientHelper {

	/**
	 * Shared by all calls; supplies the digits of the oauth_verifier value.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public static OAuthMessage get(Credentials credentials, String accessToken, String tokenSecret, String url,List<OAuth.Parameter> parameters) throws IOException, OAuthException, URISyntaxException {
		return request(credentials.getIdentifier(), credentials.getSecret(), accessToken, tokenSecret, url, "GET", parameters);
	}

	public static OAuthMessage get(String appid, String appkey, String accessToken, String tokenSecret, String url,List<OAuth.Parameter> parameters) throws IOException, OAuthException, URISyntaxException {
		return request(appid, appkey, accessToken, tokenSecret, url, "GET", parameters);
	}

	public static OAuthMessage post(Credentials credentials, String accessToken, String tokenSecret, String url,List<OAuth.Parameter> parameters) throws IOException, OAuthException, URISyntaxException {
		return request(credentials.getIdentifier(), credentials.getSecret(), accessToken, tokenSecret, url, "POST", parameters);
	}

	public static OAuthMessage post(String appid, String appkey, String accessToken, String tokenSecret, String url,List<OAuth.Parameter> parameters) throws IOException, OAuthException, URISyntaxException {
		return request(appid, appkey, accessToken, tokenSecret, url, "POST", parameters);
	}

	/**
	 * The app key becomes the consumer secret and the token secret is set on the accessor, so both
	 * enter the HMAC-SHA1 signing key.
	 */
	private static OAuthMessage request(String appid, String appkey, String accessToken, String tokenSecret, String url,String httpMethod, List<OAuth.Parameter> parameters) throws IOException, OAuthException, URISyntaxException {
		OAuthAccessor accessor = encapGeneralServiceHeader(appid, appkey, accessToken, tokenSecret, url);
		return ClientHelper.request(accessor, httpMethod, parameters);
	}

	private static OAuthMessage request(OAuthAccessor accessor,String httpMethod, List<OAuth.Parameter> parameters) throws IOException, OAuthException, URISyntaxException {
		// A fresh client is built for every request; nothing here is pooled or reused between
		// calls.
		OAuthClient oauthClient = new OAuthClient(new HttpClient3());
		// With no parameters, the list starts with appid alone; otherwise the caller's list is
		// copied before appending, so the caller's own list is never modified.
		if (parameters == null) {
			parameters = OAuth.newList("appid", accessor.consumer.consumerKey);
		} else  {
			OAuth.Parameter appidParam = new OAuth.Parameter("appid", accessor.consumer.consumerKey);
			parameters = new ArrayList<OAuth.Parameter>(parameters);
			parameters.add(appidParam);
		}
		// The verifier is added only when an access token was given; with a null token the request
		// is signed with consumer credentials alone.
		if(accessor.accessToken!=null){
			String verify = randomDigits(11);
			OAuth.Parameter oauthParam = new OAuth.Parameter("oauth_verifier",verify);
			parameters.add(oauthParam);
		}
		// The url the caller passed is the target here because encapGeneralServiceHeader stored it
		// as the provider's access token URL.
		return oauthClient.invoke(accessor, httpMethod,accessor.consumer.serviceProvider.accessTokenURL, parameters);//默认使用accessTokenURL处理请求
	}

	/**
	 * Each character is an independent digit 0 to 9 appended as text, so leading zeros are kept
	 * and length 11 always yields exactly eleven characters.
	 */
	private static String randomDigits(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	private static OAuthAccessor encapGeneralServiceHeader(String appid,
			String appkey, String accessToken, String tokenSecret, String url) {
		// The request-token and authorization URLs are left null; only the third slot, read by
		// request, holds the caller's url.
		OAuthServiceProvider serviceProvider = new OAuthServiceProvider(null, null, url);
		OAuthConsumer oauthConsumer=new OAuthConsumer(null,appid,appkey,serviceProvider);
		oauthConsumer.setProperty(OAuth.OAUTH_SIGNATURE_METHOD, OAuth.HMAC_SHA1);
		// Tells the OAuth client to carry the oauth_* parameters in the Authorization header
		// instead of the query string or body.
		oauthConsumer.setProperty("parameterStyle", "AUTHORIZATION_HEADER");
		OAuthAccessor accessor = new OAuthAccessor(oauthConsumer);
		accessor.accessToken = accessToken;
		accessor.tokenSecret = tokenSecret;
		return accessor;
	}
}
