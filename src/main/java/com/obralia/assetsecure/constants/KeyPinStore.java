package com.obralia.assetsecure.constants;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Certificate pinning: an SSLContext that trusts only the server certificate saved in the
 * private file cert.crt (written after the "ssl" call). Each getInstance reads the file again,
 * so a new certificate takes effect at once; a missing or unreadable file throws.
 */
public class KeyPinStore {
    private final SSLContext sslContext;

    private KeyPinStore(Context context) throws Exception {
        Certificate certificate;
        try (InputStream in = context.openFileInput("cert.crt")) {
            certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("server", certificate);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    /**
     * from names the caller ("splash", "login", "home", "app") in the log.
     */
    public static KeyPinStore getInstance(Context context, String from) throws Exception {
        Log.d("KeyPinStore", "pinning for " + from);
        return new KeyPinStore(context);
    }

    public SSLContext getContext() {
        return sslContext;
    }
}
