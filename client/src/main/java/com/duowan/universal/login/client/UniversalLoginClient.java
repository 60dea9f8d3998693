/*
 * Runs an OAuth 1.0 login against a master server and falls back to a backup server, then builds
 * signed links that write the login cookie. Each call to initialize or getAccessToken chooses the
 * master or backup accessor from ReqHostManager's current host, tries it, and on a retryable
 * failure moves once to the other side. The accessor that served last is kept in accessorCurr,
 * which the token getters, the authorization URL and the cookie-link methods all read. Calls
 * should go initialize, then getAuthorizationURL, then getAccessToken, and only then the profile
 * or cookie-link methods, because those check the access token against accessorCurr. The static
 * helpers at the end build the cookie links and join or split comma lists.
 */
package com.duowan.universal.login.client;

import com.duowan.udb.util.string.StringUtil;
import com.duowan.universal.login.Credentials;
import com.duowan.universal.login.Errors;
import com.duowan.universal.login.HMAC_SHA1Signature;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;
import net.oauth.OAuthServiceProvider;
import net.oauth.client.OAuthClient;
import net.oauth.client.httpclient3.HttpClient3;
import net.oauth.http.HttpMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UniversalLoginClient {

    public static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Consumer for the master server; its key is what VersionTag reports and what the
     * mismatch-signature logs print.
     */
    private OAuthConsumer oauthConsumer;

    private OAuthClient oauthClient;

    /**
     * Accessor bound to the master server's endpoints.
     */
    private OAuthAccessor accessor;

    /**
     * This field and uprofile_yyuid are set from the last successful access-token response and
     * returned by getUserProfile and getYyuid.
     */
    private String uprofile_username;

    private String uprofile_yyuid;

    /**
     * Cookie key from the access-token response, used in every cookie-write link this instance
     * builds.
     */
    private String mckey4cookie;

    /**
     * Accessor for the backup server, signed with the same identifier and secret as the master.
     */
    private OAuthAccessor accessorSlave;

    /**
     * Whichever of the two accessors last served a request; the getters and URL builders read only
     * this one.
     */
    private OAuthAccessor accessorCurr;

    private Logger logger = LoggerFactory.getLogger(getClass());

    private static final boolean isDebug = false;

    public UniversalLoginClient(Credentials cc) {
        OAuthEndPoints endPoints = new OAuthEndPoints( //
                "https://lgn.site-a.example/lgn/oauth/initiate.do",
                "https://lgn.site-a.example/lgn/oauth/authorize.do",
                "https://lgn.site-a.example/lgn/oauth/token.do");
        init(cc, endPoints);
    }

    public UniversalLoginClient(Credentials cc, OAuthEndPoints endPoints) {
        init(cc, endPoints);
    }

    private void init(Credentials cc, OAuthEndPoints endPoints) {

        // Master endpoints come from the caller, while the backup endpoints below are fixed in the
        // code whichever constructor ran.
        OAuthServiceProvider serviceProvider = new OAuthServiceProvider(
                endPoints.getTemporaryCredentialRequestURL(), endPoints.getResourceOwnerAuthorizationURL(),
                endPoints.getTokenRequestURL());
        this.oauthClient = new OAuthClient(new HttpClient3());
        this.oauthConsumer = new OAuthConsumer(null, cc.getIdentifier(), cc.getSecret(), serviceProvider);
        this.oauthConsumer.setProperty("oauth_signature_method", "HMAC-SHA1");
        this.oauthConsumer.setProperty("parameterStyle", "AUTHORIZATION_HEADER");
        this.accessor = new OAuthAccessor(this.oauthConsumer);
        // slave
        OAuthServiceProvider serviceProviderSlave = new OAuthServiceProvider( //
                "https://lgnbak.site-a.example/lgn/oauth/initiate.do", "https://lgn.site-a.example/lgn/oauth/authorize.do",
                "https://lgnbak.site-a.example/lgn/oauth/token.do");
        OAuthConsumer oauthConsumerSlave = new OAuthConsumer(null, cc.getIdentifier(), cc.getSecret(),
                serviceProviderSlave);
        oauthConsumerSlave.setProperty("oauth_signature_method", "HMAC-SHA1");
        oauthConsumerSlave.setProperty("parameterStyle", "AUTHORIZATION_HEADER");
        accessorSlave = new OAuthAccessor(oauthConsumerSlave);
        // Starts on the master so the getters have an accessor to read before any request is made.
        accessorCurr = accessor;
    }

    public String getRequestToken() {
        return accessorCurr.requestToken;
    }

    public String getTokenSecret() {
        return accessorCurr.tokenSecret;
    }

    public String getAccessToken() {
        return accessorCurr.accessToken;
    }

    /**
     * Fetches a request token into the chosen accessor; afterwards getRequestToken and
     * getAuthorizationURL read that accessor. Any failure that is not retried surfaces as
     * OAuthClientException.
     */
    public void initialize(String callbackURL) {
        boolean isMaster = ReqHostManager.getInstance().isMasterHost();
        try {
            // A fresh random nonce per request keeps two calls from being signed alike.
            List<OAuth.Parameter> parameters = OAuth.newList( //
                    "oauth_callback", callbackURL, //
                    "oauth_nonce", UUID.randomUUID().toString() //
            );
            // accessorCurr is set before the request, so after a failed master call it still
            // points at the master accessor.
            this.accessorCurr = isMaster ? this.accessor : this.accessorSlave;
            this.oauthClient.getRequestToken(accessorCurr, OAuthMessage.POST, parameters);

            // 未启动定时，统计使用版本
            VersionTag.report(oauthConsumer.consumerKey);
        } catch (Exception e) {
            if (e instanceof OAuthProblemException) {
                OAuthProblemException ope = (OAuthProblemException) e;
                // The secret is masked as "***"; only the consumer key goes into the log.
                if (oauthConsumer.consumerSecret != null && hasErrorHeader(ope, Errors.MISMATCH_SIGNATURE)) {
                    logger.warn(String.format(" getRequestToken mismatch signature consumerKey:%s, consumerSecret:%s",
                            oauthConsumer.consumerKey, "***"));
                }
            }

            // A failure that ReqHostManager does not mark as retryable is thrown without trying
            // the other server.
            if (!ReqHostManager.getInstance().isNeedRetryException(e)) {
                throw new OAuthClientException(e);
            }

            // Failing on the backup while the manager is on the backup moves it back to the master
            // for later calls, but this call still fails.
            if (!isMaster) {
                ReqHostManager.getInstance().switchToMaster();
                throw new OAuthClientException(e);
            }

            // Only a retryable failure on the master gets here, and the backup is tried once.
            initializeSlave(callbackURL);
        }
    }

    private void initializeSlave(String callbackURL) {
        try {
            List<OAuth.Parameter> parameters = OAuth.newList( //
                    "oauth_callback", callbackURL, //
                    "oauth_nonce", UUID.randomUUID().toString() //
            );
            // accessorCurr moves to the backup only after this succeeds, so a failure leaves it on
            // the master accessor.
            this.oauthClient.getRequestToken(this.accessorSlave, OAuthMessage.POST, parameters);
            this.accessorCurr = this.accessorSlave;
            ReqHostManager.getInstance().incrSlaveOkCount();
        } catch (Exception e) {
            if (e instanceof OAuthProblemException) {
                OAuthProblemException ope = (OAuthProblemException) e;
                if (oauthConsumer.consumerSecret != null && hasErrorHeader(ope, Errors.MISMATCH_SIGNATURE)) {
                    logger.warn(String.format(
                            "slave getRequestToken mismatch signature consumerKey:%s, consumerSecret:%s",
                            oauthConsumer.consumerKey, "***"));
                }
            }

            // The manager is switched back to the master only when it is on the backup and the
            // error is retryable; either way the error is rethrown.
            if ((!ReqHostManager.getInstance().isMasterHost())
                    && ReqHostManager.getInstance().isNeedRetryException(e)) {
                ReqHostManager.getInstance().switchToMaster();
            }
            throw new OAuthClientException(e);
        }
    }

    /**
     * net.oauth keeps the failed response's status line and headers, then its body, under the
     * dump entry "HTTP response"; header names are matched case-insensitively.
     */
    private static boolean hasErrorHeader(OAuthProblemException ope, int errorCode) {
        Object response = ope.getParameters().get(HttpMessage.RESPONSE);
        // split with limit 2 keeps only the text before the first blank line, so only header lines
        // are searched and a matching line in the body is not counted.
        return response != null && Pattern.compile("^X-DUOWAN-UDB-ERROR:[ \\t]*" + errorCode + "[ \\t]*$",
                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(response.toString().split("\r\n\r\n", 2)[0]).find();
    }

    public URL getAuthorizationURL() {
        try {
            // Adds the request token as oauth_token to the authorize URL of the accessor that
            // issued it; a null token or bad URL comes back as OAuthClientException.
            return new URL(OAuth.addParameters(accessorCurr.consumer.serviceProvider.userAuthorizationURL, "oauth_token",
                    this.accessorCurr.requestToken));
        } catch (Exception e) {
            throw new OAuthClientException(e);
        }
    }

    /**
     * @param authorizationDomain
     *            - host of the authorization server, must start with "lgn."
     */
    public URL getAuthorizationURLForIPhone(String authorizationDomain) {
        if (StringUtil.isEmpty(authorizationDomain) || !authorizationDomain.startsWith("lgn.")) {
            throw new OAuthClientException("authorizationDomain must start with lgn.");
        }
        try {
            String authorizationURL = new StringBuilder("https://") //
                    .append(authorizationDomain) //
                    .append("/lgn/oauth") //
                    .append("/authorize.do") //
                    .toString();

            return new URL(OAuth.addParameters(authorizationURL, "oauth_token", this.accessorCurr.requestToken));
        } catch (Exception e) {
            throw new OAuthClientException(e);
        }
    }

    /**
     * Exchanges the verified request token for an access token and returns {accessToken,
     * tokenSecret} as the library stored them in the accessor; the profile fields and cookie key
     * are saved as side effects.
     */
    public String[] getAccessToken(String token, String tokenSecret, String verifier) {
        boolean isMaster = ReqHostManager.getInstance().isMasterHost();
        try {
            this.accessorCurr = isMaster ? this.accessor : this.accessorSlave;
            // The request token secret must be on the accessor before the call, because OAuth
            // HMAC-SHA1 signs with the consumer secret and this token secret together.
            this.accessorCurr.tokenSecret = tokenSecret;
            List<OAuth.Parameter> parameters = OAuth.newList( //
                    "oauth_token", token, //
                    "oauth_verifier", verifier //
            );
            OAuthMessage resp = this.oauthClient.getAccessToken(accessorCurr, OAuthMessage.POST, parameters);
            // A missing parameter makes URLDecoder.decode throw, which lands in the catch below
            // like a network error.
            this.mckey4cookie = URLDecoder.decode(resp.getParameter("oauth_mckey4cookie"), DEFAULT_ENCODING);
            this.uprofile_username = URLDecoder.decode(resp.getParameter("username"), DEFAULT_ENCODING);
            this.uprofile_yyuid = URLDecoder.decode(resp.getParameter("yyuid"), DEFAULT_ENCODING);
            return new String[] { accessorCurr.accessToken, accessorCurr.tokenSecret };

        } catch (Exception e) {
            if (e instanceof OAuthProblemException) {
                OAuthProblemException ope = (OAuthProblemException) e;
                if (hasErrorHeader(ope, Errors.MISMATCH_SIGNATURE)) {
                    logger.warn(String.format(" getAccessToken mismatch signature token:%s, tokenSecret:%s, verifier:%s, isMaster:%s",
                            token, "***", verifier, String.valueOf(isMaster)));
                }
            }
            // switch to slave
            if (isMaster && ReqHostManager.getInstance().isNeedRetryException(e)) {
                return getAccessTokenSlave(token, tokenSecret, verifier);
            }

            throw new OAuthClientException(e);
        }
    }

    private String[] getAccessTokenSlave(String token, String tokenSecret, String verifier) {
        try {
            // The backup accessor gets the same token secret, since the master accessor's copy is
            // not shared with it.
            accessorSlave.tokenSecret = tokenSecret;
            List<OAuth.Parameter> parameters = OAuth.newList( //
                    "oauth_token", token, //
                    "oauth_verifier", verifier //
            );
            OAuthMessage resp = this.oauthClient.getAccessToken(accessorSlave, OAuthMessage.POST, parameters);
            this.mckey4cookie = URLDecoder.decode(resp.getParameter("oauth_mckey4cookie"), DEFAULT_ENCODING);
            this.uprofile_username = URLDecoder.decode(resp.getParameter("username"), DEFAULT_ENCODING);
            this.uprofile_yyuid = URLDecoder.decode(resp.getParameter("yyuid"), DEFAULT_ENCODING);
            // accessorCurr moves to the backup only once the exchange and all three decodes have
            // succeeded.
            this.accessorCurr = this.accessorSlave;
            return new String[] { accessorCurr.accessToken, accessorCurr.tokenSecret };
        } catch (Exception e) {
            if (e instanceof OAuthProblemException) {
                OAuthProblemException ope = (OAuthProblemException) e;
                if (hasErrorHeader(ope, Errors.MISMATCH_SIGNATURE)) {
                    logger.warn(String.format(
                            "slave getAccessToken mismatch signature token:%s, tokenSecret:%s, verifier:%s", token,
                            "***", verifier));
                }
            }

            throw new OAuthClientException(e);
        }
    }

    public String[] getUserProfile(String accesstoken) {
        // A null token, or one not equal to the last access token obtained, is refused, so the
        // profile can only be read after getAccessToken.
        if (accesstoken == null || !accesstoken.equals(accessorCurr.accessToken)) {
            throw new OAuthClientException("invalid accesstoken to invoke method getUserProfile.");
        }
        return new String[] { this.uprofile_username, this.uprofile_yyuid };
    }

    public String getYyuid(String accesstoken) {
        if (accesstoken == null || !accesstoken.equals(accessorCurr.accessToken)) {
            throw new OAuthClientException("invalid accesstoken to invoke method getYyuid.");
        }
        return this.uprofile_yyuid;
    }

    /**
     * 得到写cookie的链接
     */
    public String getWriteCookieURL(String accesstoken, String yyuid) {
        // An empty list makes toOAuthCookieWriteURL_New fall back to its three default hosts.
        return getWriteCookieURL(accesstoken, yyuid, new LinkedList<String>());
    }

    /**
     * 
     * @Deprecated It would be rather to use method 're
     *             toOAuthCookieWriteURL_New(String consumerKey, String
     *             consumerSecret, String accesstoken, String tokenSecret, String
     *             yyuid, String mckey4cookie, List< String> reqDomainList)'
     */
    @Deprecated
    public String getWriteCookieURL(String accesstoken, String yyuid, String domain) {

        if (accesstoken == null || !accesstoken.equals(accessorCurr.accessToken)) {
            throw new OAuthClientException("invalid accesstoken to invoke method getOAuthCookieWriteURL.");
        }

        // With no domain the link goes to the default master host and -1 leaves out the ckdVal
        // parameter; with a domain it goes to that host with ckdVal=0.
        if (StringUtil.isEmpty(domain)) {
            return toOAuthCookieWriteURL(//
                    this.accessorCurr.consumer.consumerKey, //
                    this.accessorCurr.consumer.consumerSecret, //
                    accessorCurr.accessToken, //
                    this.accessorCurr.tokenSecret, //
                    yyuid, this.mckey4cookie,//
                    "lgn.site-a.example",//
                    -1);

        } else {
            return toOAuthCookieWriteURL(//
                    this.accessorCurr.consumer.consumerKey, //
                    this.accessorCurr.consumer.consumerSecret, //
                    accessorCurr.accessToken, //
                    this.accessorCurr.tokenSecret, //
                    yyuid, this.mckey4cookie,//
                    domain,//
                    0);
        }
    }

    public String getWriteCookieURL(String accesstoken, String yyuid, List<String> reqDomainList) {
        if (accesstoken == null || !accesstoken.equals(accessorCurr.accessToken)) {
            throw new OAuthClientException("invalid accesstoken to invoke method getOAuthCookieWriteURL.");
        }
        // Reads the keys, secrets and cookie key from accessorCurr and the last token exchange, so
        // it must follow getAccessToken on the same instance.
        return toOAuthCookieWriteURL_New(this.accessorCurr.consumer.consumerKey, //
                this.accessorCurr.consumer.consumerSecret, //
                this.accessorCurr.accessToken, //
                this.accessorCurr.tokenSecret, //
                yyuid, //
                this.mckey4cookie, //
                reqDomainList);
    }

    /**
     * Builds the wck_n.do link: the first host in the list receives the request and the rest
     * travel in the reqDomainList parameter. The caller's list is copied, not changed.
     */
    public static String toOAuthCookieWriteURL_New(String consumerKey, String consumerSecret, String accesstoken,
            String tokenSecret, String yyuid, String mckey4cookie, List<String> reqDomainList) {
        try {
            // HMAC key is consumerSecret_tokenSecret and the signed text is
            // consumerKey_accesstoken_mckey4cookie_yyuid, e.g. key "cs_ts" over "ck_at_mk_42".
            String sigKey = new StringBuilder(consumerSecret) //
                    .append("_") //
                    .append(tokenSecret) //
                    .toString();

            String sigContent = new StringBuilder(consumerKey) //
                    .append("_").append(accesstoken) //
                    .append("_").append(mckey4cookie) //
                    .append("_").append(yyuid) //
                    .toString();

            String signature = new HMAC_SHA1Signature(sigKey).getSignature(sigContent);

            String reqDomain = null;
            List<String> temReqDomainList = new LinkedList<String>();
            // A null or empty list falls back to three hosts, with YY_DOMAIN first so it receives
            // the request.
            if (reqDomainList == null || reqDomainList.isEmpty()) {
                temReqDomainList.add(CookieDomainEnum.YY_DOMAIN);
                temReqDomainList.add(CookieDomainEnum.DUOWAN_DOMAIN);
                temReqDomainList.add(CookieDomainEnum.KUAIKUAI_DOMAIN);
            } else {
                temReqDomainList.addAll(reqDomainList);
            }
            // remove drops the first equal element, which is the one taken at index 0; for [a, a,
            // b] the host is a and [a, b] remain.
            reqDomain = temReqDomainList.get(0);
            temReqDomainList.remove(reqDomain);
            StringBuilder buf = new StringBuilder("https://") //
                    .append(reqDomain) //
                    .append("/lgn/oauth/wck_n.do") //
                    .append("?") //
                    .append("oauth_mckey4cookie") //
                    .append("=") //
                    .append(mckey4cookie) //
                    .append("&") //
                    .append("oauth_signature") //
                    .append("=") //
                    .append(URLEncoder.encode(signature, DEFAULT_ENCODING));

            if (!temReqDomainList.isEmpty()) {
                buf //
                        .append("&") //
                        .append(CookieDomainEnum.ReqDomainList) //
                        .append("=") //
                        .append(list2String(temReqDomainList));
            }
            return buf.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the UTF-8 encoding of the signature fails.
        return null;
    }

    @Deprecated
    public static String toOAuthCookieWriteURL(String consumerKey, String consumerSecret, String accesstoken,
            String tokenSecret, String yyuid, String mckey4cookie, String reqDomain, int cookieDomainVal) {
        try {
            String sigKey = new StringBuilder(consumerSecret) //
                    .append("_") //
                    .append(tokenSecret) //
                    .toString();

            String sigContent = new StringBuilder(consumerKey) //
                    .append("_").append(accesstoken) //
                    .append("_").append(mckey4cookie) //
                    .append("_").append(yyuid) //
                    .toString();

            String signature = new HMAC_SHA1Signature(sigKey).getSignature(sigContent);

            StringBuilder buf = new StringBuilder("https://") //
                    .append(reqDomain) //
                    .append("/lgn/oauth/wck.do") //
                    .append("?") //
                    .append("oauth_mckey4cookie") //
                    .append("=") //
                    .append(mckey4cookie) //
                    .append("&") //
                    .append("oauth_signature") //
                    .append("=") //
                    .append(URLEncoder.encode(signature, DEFAULT_ENCODING));

            // -1 means leave ckdVal out; any other value, such as 0, is appended as given.
            if (cookieDomainVal != -1) {
                buf //
                        .append("&") //
                        .append(CookieDomainEnum.COOKIE_DOMAIN_VAL_KEY) //
                        .append("=") //
                        .append(cookieDomainVal);
            }
            return buf.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parameter names and login hosts used by the cookie links; the int constants are distinct
     * single bits, 0x01 up to 0x200, so several can be joined with | into one mask.
     */
    public static final class CookieDomainEnum {

        public final static String COOKIE_DOMAIN_VAL_KEY = "ckdVal";

        public final static String ReqDomainList = "reqDomainList";

        public final static String DUOWAN_DOMAIN = "lgn.site-b.example";

        public final static String YY_DOMAIN = "lgn.site-a.example";

        public final static String KUAIKUAI_DOMAIN = "lgn.site-c.example";

        public final static String DOMAIN_5253 = "lgn.site-d.example";

        public final static String DOMAIN_100 = "lgn.site-e.example";

        public final static String DOMAIN_1931 = "lgn.site-f.example";

        public final static String DOMAIN_5153 = "lgn.site-g.example";

        public final static String YY_TV_DOMAIN = "lgn.site-h.example";

        public final static String YY_CLOUDS_DOMAIN = "lgn.site-i.example";

        public final static String DOMAIN_HUYA = "lgn.site-j.example";

        public final static int DUOWAN = 0x01;

        public final static int YY = 0x02;

        public final static int KUAIKUAI = 0x04;

        public final static int D5253 = 0x08;

        public final static int D100 = 0x10;

        public final static int D1931 = 0x20;

        public final static int D5153 = 0x40;

        public final static int YY_TV = 0x80;

        public final static int YY_CLOUDS = 0x100;

        public final static int HUYA = 0x200;
    }

    /**
     * Null and blank entries are skipped and every kept entry is trimmed, so [" a", "", "b "]
     * gives "a,b". A null or empty list gives "".
     */
    public static String list2String(List<String> list) {
        StringBuilder sb = new StringBuilder("");
        if (list == null || list.isEmpty()) {
            return sb.toString();
        }
        boolean first = true;
        for (String s : list) {
            if (s == null || s.trim().length() == 0) {
                continue;
            }
            if (first) {
                sb.append(s.trim());
                first = false;
            } else {
                sb.append(",").append(s.trim());
            }
        }
        return sb.toString();
    }

    /**
     * Splits on commas, trims each piece and drops blank ones, so "a, ,b " gives [a, b]; a null or
     * blank string gives null rather than an empty list.
     */
    public static List<String> string2List(String s) {

        if (s == null || s.trim().length() == 0) {
            return null;
        }
        String[] ss = s.split(",");
        if (ss == null || ss.length == 0) {
            return null;
        }
        List<String> list = new LinkedList<String>();
        for (String tem : ss) {
            if (tem == null || tem.trim().length() <= 0) {
                continue;
            } else {
                list.add(tem.trim());
            }
        }
        return list;
    }

    public static void main(String[] args) {
        List<String> list = new LinkedList<String>();
        list.addAll(null);
    }
}
