/*
 * Accepts a hostname only if it is non-null and contained in the configured host string, then
 * leaves the decision to the platform's default HTTPS hostname verifier.
 */
package app.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HTTPS主机名验证
 */
public class TrustedHostVerifier implements HostnameVerifier {

    public String host;

    public TrustedHostVerifier(String host) {
        this.host = host;
    }

    public boolean verify(String hostname, SSLSession sslSession) {
        if (hostname != null && host.contains(hostname)) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }

        return false;
    }
}
