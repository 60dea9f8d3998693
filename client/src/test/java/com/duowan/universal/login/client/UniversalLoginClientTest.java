package com.duowan.universal.login.client;

import static com.duowan.universal.login.client.StandIn.APPID;
import static com.duowan.universal.login.client.StandIn.APPKEY;
import static com.duowan.universal.login.client.StandIn.CALLBACK;
import static com.duowan.universal.login.client.StandIn.CC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import net.oauth.OAuth;

import org.junit.BeforeClass;
import org.junit.Test;

public class UniversalLoginClientTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@Test
	public void fullLoginThroughDefaultConstructor() throws Exception {
		UniversalLoginClient client = new UniversalLoginClient(CC);
		client.initialize(CALLBACK);
		String requestToken = client.getRequestToken();
		URL authorizationURL = client.getAuthorizationURL();
		assertEquals("https://lgn.site-a.example/lgn/oauth/authorize.do?oauth_token=" + requestToken, authorizationURL.toString());
		Map<String, String> back = StandIn.authorize(authorizationURL, "alice");
		assertEquals(requestToken, back.get("oauth_token"));

		String[] token = client.getAccessToken(requestToken, client.getTokenSecret(), back.get("oauth_verifier"));
		assertEquals(token[0], client.getAccessToken());
		assertNotEquals(requestToken, token[0]);
		String[] profile = client.getUserProfile(token[0]);
		assertEquals("alice", profile[0]);
		assertTrue(profile[1].matches("\\d+"));
		assertEquals(profile[1], client.getYyuid(token[0]));
		try {
			client.getUserProfile(requestToken);
			fail("profile given for another token");
		} catch (OAuthClientException expected) {
		}
	}

	@Test
	public void signatureMismatchIsLoggedOnlyWhenTheServerSaysSo() throws Exception {
		String log = stderrOf(new Runnable() {
			public void run() {
				try {
					new UniversalLoginClient(StandIn.credentials(APPID, "wrong-key")).initialize(CALLBACK);
					fail("wrong app key accepted");
				} catch (OAuthClientException expected) {
				}
			}
		});
		assertTrue(log, log.contains("getRequestToken mismatch signature consumerKey:10001, consumerSecret:***"));
		assertFalse(log, log.contains("wrong-key"));

		assertFalse(stderrOf(new Runnable() {
			public void run() {
				try {
					new UniversalLoginClient(StandIn.credentials("99999", APPKEY)).initialize(CALLBACK);
					fail("unknown app accepted");
				} catch (OAuthClientException expected) {
				}
			}
		}).contains("mismatch"));

		final UniversalLoginClient client = new UniversalLoginClient(CC);
		client.initialize(CALLBACK);
		final Map<String, String> back = StandIn.authorize(client.getAuthorizationURL(), "alice");
		log = stderrOf(new Runnable() {
			public void run() {
				try {
					client.getAccessToken(back.get("oauth_token"), "wrong-secret", back.get("oauth_verifier"));
					fail("wrong token secret accepted");
				} catch (OAuthClientException expected) {
				}
			}
		});
		assertTrue(log, log.contains(" getAccessToken mismatch signature token:" + back.get("oauth_token") + ", tokenSecret:***"));
	}

	private static String stderrOf(Runnable run) {
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		try {
			run.run();
		} finally {
			System.setErr(err);
		}
		return captured.toString();
	}

	@Test
	public void timersOfTheClientDoNotKeepTheJvmAlive() {
		new UniversalLoginClient(CC).initialize(CALLBACK);
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			String frames = entry.getKey().getClass().getName() + Arrays.toString(entry.getValue());
			if (frames.contains("TimerThread") || frames.contains("ScheduledThreadPoolExecutor")) {
				assertTrue(entry.getKey().getName(), entry.getKey().isDaemon());
			}
		}
	}

	@Test
	public void refusedMasterFailsOverToBackupHost() throws Exception {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		String closed = "https://localhost:" + socket.getLocalPort() + "/lgn/oauth/";
		socket.close();
		OAuthEndPoints refusing = new OAuthEndPoints(closed + "initiate.do", closed + "authorize.do", closed + "token.do");
		ReqHostManager manager = ReqHostManager.getInstance();
		try {
			UniversalLoginClient client = new UniversalLoginClient(CC, refusing);
			String[] token = StandIn.login(client, "bob");
			assertEquals("bob", client.getUserProfile(token[0])[0]);
			assertTrue(manager.isMasterHost());

			manager.setHostSwithThreshold(1);
			new UniversalLoginClient(CC, refusing).initialize(CALLBACK);
			assertFalse(manager.isMasterHost());

			// A master that answers 404 would fail the calls: they now go straight to the backup host.
			String wrong = "https://lgn.site-a.example/nowhere/";
			client = new UniversalLoginClient(CC, new OAuthEndPoints(wrong + "initiate.do", wrong + "authorize.do", wrong + "token.do"));
			token = StandIn.login(client, "bob");
			assertEquals("bob", client.getUserProfile(token[0])[0]);
		} finally {
			manager.setHostSwithThreshold(10);
			manager.switchToMaster();
		}
	}

	@Test
	public void iPhoneAndCookieWriteURLs() throws Exception {
		UniversalLoginClient client = new UniversalLoginClient(CC);
		String[] token = StandIn.login(client, "carol");
		String yyuid = client.getYyuid(token[0]);
		assertEquals("https://lgn.site-b.example/lgn/oauth/authorize.do?oauth_token=" + client.getRequestToken(),
				client.getAuthorizationURLForIPhone("lgn.site-b.example").toString());
		try {
			client.getAuthorizationURLForIPhone("www.site-b.example");
			fail("a domain not starting with lgn. accepted");
		} catch (OAuthClientException expected) {
		}

		String url = client.getWriteCookieURL(token[0], yyuid);
		String mckey = OAuth.newMap(OAuth.decodeForm(new URL(url).getQuery())).get("oauth_mckey4cookie");
		String query = "?oauth_mckey4cookie=" + mckey + "&oauth_signature="
				+ URLEncoder.encode(StandIn.hmac(APPKEY + "_" + token[1], APPID + "_" + token[0] + "_" + mckey + "_" + yyuid), "UTF-8");
		assertEquals("https://lgn.site-a.example/lgn/oauth/wck_n.do" + query + "&reqDomainList=lgn.site-b.example,lgn.site-c.example", url);
		assertEquals("https://lgn.site-d.example/lgn/oauth/wck_n.do" + query + "&reqDomainList=lgn.site-e.example,lgn.site-f.example",
				client.getWriteCookieURL(token[0], yyuid, Arrays.asList("lgn.site-d.example", " lgn.site-e.example", "", "lgn.site-f.example ")));
		assertEquals("https://lgn.site-d.example/lgn/oauth/wck_n.do" + query,
				client.getWriteCookieURL(token[0], yyuid, Collections.singletonList("lgn.site-d.example")));
		assertEquals("https://lgn.site-a.example/lgn/oauth/wck.do" + query, client.getWriteCookieURL(token[0], yyuid, ""));
		assertEquals("https://lgn.site-b.example/lgn/oauth/wck.do" + query + "&ckdVal=0",
				client.getWriteCookieURL(token[0], yyuid, "lgn.site-b.example"));
		try {
			client.getWriteCookieURL(token[1], yyuid);
			fail("cookie URL given for another token");
		} catch (OAuthClientException expected) {
		}
	}

	@Test
	public void domainListConversionTrimsEveryEntry() {
		assertEquals("a,b", UniversalLoginClient.list2String(Arrays.asList(" a", "", null, " b ")));
		assertEquals("", UniversalLoginClient.list2String(null));
		assertEquals(Arrays.asList("a", "b"), UniversalLoginClient.string2List("a, ,b "));
		assertEquals(Collections.emptyList(), UniversalLoginClient.string2List(" , ,"));
		assertNull(UniversalLoginClient.string2List(","));
		assertNull(UniversalLoginClient.string2List(" "));
	}

	@Test
	public void md5NoncesAreDistinct32HexDigits() {
		MD5NonceFactory factory = new MD5NonceFactory();
		String nonce = factory.createUniqueNonce();
		assertTrue(nonce, nonce.matches("[0-9a-f]{32}"));
		assertNotEquals(nonce, factory.createUniqueNonce());
	}
}
