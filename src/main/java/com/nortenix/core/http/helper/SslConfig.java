/*
 * Holds the socket factory and trust manager that the HTTP client installs together when set.
 */
package com.nortenix.core.http.helper;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Ssl 配置
 */
public class SslConfig {
    public SSLSocketFactory sslSocketFactory;
    public X509TrustManager trustManager;
}
