package com.duowan.universal.login.client;

import static com.duowan.universal.login.client.StandIn.APPID;
import static com.duowan.universal.login.client.StandIn.APPKEY;
import static com.duowan.universal.login.client.StandIn.CC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import net.oauth.OAuth;
import net.oauth.OAuthMessage;

import org.junit.BeforeClass;
import org.junit.Test;

public class YYSecCenterOpenWSInvokerTest {
	private static final String TOKEN_VALID_URL = "http://auth.example/lgn/oauth/tokenValid.do";
	private static UniversalLoginClient client;
	private static String[] token;
	private static String yyuid;

	@BeforeClass
	public static void login() throws Exception {
		StandIn.start();
		client = new UniversalLoginClient(CC);
		token = StandIn.login(client, "dave");
		yyuid = client.getYyuid(token[0]);
	}

	@Test
	public void validAccessTokenByUsernameAndByYyuid() {
		assertTrue(YYSecCenterOpenWSInvoker.validAccessToken(CC, token[0], token[1], "dave"));
		assertFalse(YYSecCenterOpenWSInvoker.validAccessToken(APPID, APPKEY, token[0], token[1], "eve"));
		assertTrue(YYSecCenterOpenWSInvoker.validAccessTokenByYyuid(APPID, APPKEY, token[0], token[1], yyuid));
		assertFalse(YYSecCenterOpenWSInvoker.validAccessTokenByYyuid(CC, token[0], token[1], yyuid + "0"));
		try {
			YYSecCenterOpenWSInvoker.validAccessToken(CC, token[0], "wrong-secret", "dave");
			fail("wrong token secret accepted");
		} catch (OAuthClientException expected) {
		}
	}

	@Test
	public void refreshReqToken4EmbedOnlyForLiveRequestToken() {
		assertTrue(YYSecCenterOpenWSInvoker.refreshReqToken4Embed(APPID, APPKEY, client.getRequestToken(), false));
		assertFalse(YYSecCenterOpenWSInvoker.refreshReqToken4Embed(APPID, APPKEY, "no-such-token", true));
	}

	@Test
	public void invokerSignsWithTokenAndNeedsUsername() {
		OAuthMessage response = YYSecCenterOpenWSInvoker.invoker(CC, token[0], token[1], "dave", TOKEN_VALID_URL, null);
		assertEquals("validtoken=1", YYSecCenterOpenWSInvoker.ResponseUtil.getResponseBody(response));
		try {
			YYSecCenterOpenWSInvoker.invoker(CC, token[0], token[1], null, TOKEN_VALID_URL, null);
			fail("token without username accepted");
		} catch (OAuthClientException expected) {
			assertEquals("username is missed.", expected.getMessage());
		}
	}

	@Test
	public void responseBodyIsReadInItsEncoding() throws Exception {
		final byte[] body = "name=\u5f20\u4e09".getBytes("GBK");
		OAuthMessage gbk = new OAuthMessage("GET", TOKEN_VALID_URL, null) {
			@Override
			public InputStream getBodyAsStream() {
				return new ByteArrayInputStream(body);
			}

			@Override
			public String getBodyEncoding() {
				return "GBK";
			}
		};
		assertEquals("name=\u5f20\u4e09", YYSecCenterOpenWSInvoker.ResponseUtil.getResponseBody(gbk));
	}

	@Test
	public void clientHelperGetSendsParametersInQuery() throws Exception {
		OAuthMessage response = ClientHelper.get(CC, token[0], token[1], TOKEN_VALID_URL, OAuth.newList("yyuid", yyuid));
		assertEquals("1", response.getParameter("validtoken"));
	}

	@Test
	public void cookieDeleteURLIsSignedWithAppKey() throws Exception {
		String url = YYSecCenterOpenWSInvoker.getOAuthCookieDeleteURL(CC);
		String timestamp = OAuth.newMap(OAuth.decodeForm(new URL(url).getQuery())).get("oauth_mckey4cookie");
		assertEquals("http://auth.example/lgn/oauth/dck.do?appid=10001&oauth_mckey4cookie=" + timestamp + "&oauth_signature="
				+ URLEncoder.encode(StandIn.hmac(APPKEY, APPID + "_" + timestamp), "UTF-8"), url);
	}

	@Test
	public void versionTagMainReportsAndPrintsTrue() {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			VersionTag.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = captured.toString();
		assertTrue(printed, printed.contains("version report: appid=11, type=ca-client, version=" + VersionTag.version));
		assertTrue(printed, Arrays.asList(printed.split("\\r?\\n")).contains("true"));
	}
}
