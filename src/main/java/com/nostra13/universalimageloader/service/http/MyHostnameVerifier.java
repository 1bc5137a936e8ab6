/*
 * Hostname verifier for HTTPS connections that adds no rule of its own and returns whatever the
 * platform's default verifier decides for the host and session.
 */
package com.nostra13.universalimageloader.service.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Delegate to the platform's default hostname check
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
