package com.duowan.universal.login.client;

import static org.junit.Assert.assertEquals;

import com.duowan.universal.login.Credentials;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.oauth.OAuth;

import org.apache.commons.codec.binary.Base64;

import stubs.LoginServerStub;

/** Starts the stand-in sign-in server once for the test JVM, and plays the user's browser. */
class StandIn {
	static final String APPID = "10001";
	static final String APPKEY = "stub-appkey-10001";
	static final Credentials CC = credentials(APPID, APPKEY);
	static final String CALLBACK = "http://app.example/back";
	private static boolean started;

	static synchronized void start() throws Exception {
		if (!started) {
			LoginServerStub.start(80, 443);
			started = true;
		}
	}

	static Credentials credentials(final String appid, final String appkey) {
		return new Credentials() {
			public String getIdentifier() {
				return appid;
			}

			public String getSecret() {
				return appkey;
			}
		};
	}

	/** The user's log-in at the authorization URL; returns the parameters of the redirect to the callback. */
	static Map<String, String> authorize(URL authorizationURL, String username) throws IOException {
		HttpURLConnection browser = (HttpURLConnection) new URL(authorizationURL + "&username=" + username).openConnection();
		browser.setInstanceFollowRedirects(false);
		assertEquals(302, browser.getResponseCode());
		return OAuth.newMap(OAuth.decodeForm(new URL(browser.getHeaderField("Location")).getQuery()));
	}

	static String[] login(UniversalLoginClient client, String username) throws IOException {
		client.initialize(CALLBACK);
		Map<String, String> back = authorize(client.getAuthorizationURL(), username);
		return client.getAccessToken(back.get("oauth_token"), client.getTokenSecret(), back.get("oauth_verifier"));
	}

	static String hmac(String key, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return Base64.encodeBase64String(mac.doFinal(text.getBytes("UTF-8")));
	}
}
