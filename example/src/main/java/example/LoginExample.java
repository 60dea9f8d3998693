package example;

import com.duowan.universal.login.Credentials;
import com.duowan.universal.login.client.UniversalLoginClient;
import com.duowan.universal.login.client.YYSecCenterOpenWSInvoker;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import net.oauth.OAuth;
import net.oauth.OAuthMessage;

/**
 * The library's caller: logs a user in through the sign-in server and prints each result.
 * Usage: LoginExample APPID APPKEY USERNAME
 */
public class LoginExample implements Credentials {
	private final String appid;
	private final String appkey;

	public LoginExample(String appid, String appkey) {
		this.appid = appid;
		this.appkey = appkey;
	}

	public String getIdentifier() {
		return appid;
	}

	public String getSecret() {
		return appkey;
	}

	public static void main(String[] args) throws Exception {
		LoginExample cc = new LoginExample(args[0], args[1]);
		String username = args[2];
		UniversalLoginClient client = new UniversalLoginClient(cc);
		client.initialize("http://app.example/login/back");
		URL authorizationURL = client.getAuthorizationURL();
		System.out.println("authorization URL: " + authorizationURL);

		// The user's browser logs in at the authorization URL and is sent back to the callback.
		HttpURLConnection browser = (HttpURLConnection) new URL(authorizationURL + "&username="
				+ URLEncoder.encode(username, "UTF-8")).openConnection();
		browser.setInstanceFollowRedirects(false);
		String callback = browser.getHeaderField("Location");
		System.out.println("redirected to: " + callback);
		Map<String, String> back = OAuth.newMap(OAuth.decodeForm(new URL(callback).getQuery()));

		String[] token = client.getAccessToken(back.get("oauth_token"), client.getTokenSecret(), back.get("oauth_verifier"));
		System.out.println("access token: " + token[0] + ", token secret: " + token[1]);
		String[] profile = client.getUserProfile(token[0]);
		System.out.println("user profile: username " + profile[0] + ", yyuid " + profile[1]);
		String yyuid = client.getYyuid(token[0]);
		System.out.println("yyuid: " + yyuid);
		System.out.println("write-cookie URL: " + client.getWriteCookieURL(token[0], yyuid));
		System.out.println("write-cookie URL for given hosts: "
				+ client.getWriteCookieURL(token[0], yyuid, Arrays.asList("lgn.site-b.example", "lgn.site-d.example")));

		System.out.println("validAccessToken: " + YYSecCenterOpenWSInvoker.validAccessToken(cc, token[0], token[1], username));
		System.out.println("validAccessTokenByYyuid: "
				+ YYSecCenterOpenWSInvoker.validAccessTokenByYyuid(cc, token[0], token[1], yyuid));
		OAuthMessage response = YYSecCenterOpenWSInvoker.invoker(cc, token[0], token[1], username,
				"http://auth.example/lgn/oauth/tokenValid.do", null);
		System.out.println("invoker response: " + YYSecCenterOpenWSInvoker.ResponseUtil.getResponseBody(response));
		System.out.println("refreshReqToken4Embed: "
				+ YYSecCenterOpenWSInvoker.refreshReqToken4Embed(cc.appid, cc.appkey, client.getRequestToken(), false));
		System.out.println("cookie-delete URL: " + YYSecCenterOpenWSInvoker.getOAuthCookieDeleteURL(cc));
	}
}
