/*
 * Checks server certificate chains with the platform's default X509 trust manager first. If that
 * rejects a chain, it retries PKIX validation against a supplied KeyStore with revocation checking
 * turned off. For the retry, buildChain reorders the received certificates from leaf to root by
 * matching issuer and subject names, as a PKIX path must run from target to anchor. If the retry
 * fails for any reason, the default manager's exception is rethrown.
 */
package com.pelvevik.coolwifi.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomTrustManager implements X509TrustManager {

    /**
     * Trust anchors for the retry. PKIXParameters requires at least one trusted certificate entry
     * here, or the retry throws and the original error is reported.
     */
    private final KeyStore keyStore;
    private final X509TrustManager defaultTrustManager;

    public CustomTrustManager(KeyStore customKeyStore) throws NoSuchAlgorithmException,
            KeyStoreException {
        keyStore = customKeyStore;
        TrustManagerFactory tf = TrustManagerFactory.getInstance("X509");
        // A null KeyStore makes the factory use the system's default trust anchors.
        tf.init((KeyStore) null);
        // The first manager returned by the factory is taken as the X509 one.
        defaultTrustManager = (X509TrustManager) tf.getTrustManagers()[0];
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            defaultTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            try {
                X509Certificate[] customChain = buildChain(chain);
                CertPathValidator validator = CertPathValidator.getInstance("PKIX");
                CertPath path = CertificateFactory.getInstance("X509").generateCertPath(
                        Arrays.asList(customChain));
                PKIXParameters params = new PKIXParameters(keyStore);
                params.setRevocationEnabled(false);
                validator.validate(path, params);
            } catch (Exception ex) {
                // The original exception is rethrown, so callers never see why the retry failed.
                throw e;
            }
        }
    }

    private X509Certificate[] buildChain(X509Certificate[] chain) {
        // Fills slots from the end: the root goes last and each child found goes one slot earlier.
        // For example, a leaf, intermediate and root end up at 0, 1 and 2.
        X509Certificate[] orderedChain = new X509Certificate[chain.length];
        List<X509Certificate> certList = Arrays.asList(chain);
        int index = chain.length - 1;
        X509Certificate root = findRoot(certList);
        orderedChain[index] = root;
        X509Certificate cert = root;
        // The index check ends the walk once slot 0 is filled, so the loop never writes before the
        // array start.
        while ((cert = findChild(cert, certList)) != null && index > 0) {
            orderedChain[--index] = cert;
        }
        return orderedChain;
    }

    /**
     * A certificate counts as root when no listed certificate matches its issuer name, or when the
     * first match is the certificate itself; the first such entry in list order wins.
     */
    private X509Certificate findRoot(List<X509Certificate> certs) {
        for (X509Certificate cert : certs) {
            X509Certificate issuer = findIssuer(cert, certs);
            if (issuer == null || issuer.equals(cert)) {
                return cert;
            }
        }
        return null;
    }

    /**
     * Returns the first certificate whose issuer name equals the parent's subject, skipping the
     * parent so a self-signed root cannot match itself.
     */
    private X509Certificate findChild(X509Certificate parent, List<X509Certificate> certs) {
        for (X509Certificate cert : certs) {
            Principal subject = parent.getSubjectDN();
            if (cert.getIssuerDN().equals(subject) && !cert.equals(parent)) {
                return cert;
            }
        }
        return null;
    }

    private X509Certificate findIssuer(X509Certificate cert, List<X509Certificate> certs) {
        for (X509Certificate issuer : certs) {
            if (issuer.getSubjectDN().equals(cert.getIssuerDN())) {
                return issuer;
            }
        }
        return null;
    }

}
