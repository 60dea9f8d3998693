package com.duowan.universal.login.client;

import java.net.MalformedURLException;
import java.net.URL;

public class OAuthEndPoints {


    private final URL temporaryCredentialEndPoint;
    private final URL resourceOwnerAuthorizationEndPoint;
    private final URL tokenRequestEndPoint;


    /**
     * @param temporaryCredentialEndPoint         temporary credential endpoint url
     * @param resourceOwnerAuthorizationEndPoint  resource owner endpoint
     * @param tokenRequestEndPoint                access token endpoint url
     */
    public OAuthEndPoints(String temporaryCredentialEndPoint, String resourceOwnerAuthorizationEndPoint, String tokenRequestEndPoint) {
        try {
            this.temporaryCredentialEndPoint = new URL(temporaryCredentialEndPoint);
            this.resourceOwnerAuthorizationEndPoint = new URL(resourceOwnerAuthorizationEndPoint);
            this.tokenRequestEndPoint = new URL(tokenRequestEndPoint);
        } catch (MalformedURLException e) {
            throw new OAuthClientException(e);
        }
    }


    /**
     * @return the temporary credential request url (Request Token)
     */
    public String getTemporaryCredentialRequestURL() {
        return temporaryCredentialEndPoint.toExternalForm();
    }


    /**
     * @return the resource owner authorization url(User Authorization Request)
     */
    public String getResourceOwnerAuthorizationURL() {
        return resourceOwnerAuthorizationEndPoint.toExternalForm();
    }


    /**
     * @return the access token request url (Access Token)
     */
    public String getTokenRequestURL() {
        return tokenRequestEndPoint.toExternalForm();
    }


}
