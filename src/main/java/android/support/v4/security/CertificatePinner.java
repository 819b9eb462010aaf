/*
 * Acts as a trust manager that accepts a server only when a digest of its first certificate's
 * public key, with each byte XORed with 234, equals the bytes held by the PinnedKey given to the
 * constructor. Client chains pass without any check.
 */
package android.support.v4.security;

import com.callebex.security.Exception.GameGuardException;
import com.callebex.security.GameGuard.SecureObjectFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

/**
 * 서버 인증서의 공개키를 고정된 키와 비교하는 클래스 입니다.
 */
public class CertificatePinner implements X509TrustManager {
    public final PinnedKey keyHolder;

    public CertificatePinner(PinnedKey keyHolder) {
        this.keyHolder = keyHolder;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Only the first certificate in the chain is examined, and only its encoded public key.
        byte[] publicKey = chain[0].getPublicKey().getEncoded();

        byte[] masked = new byte[publicKey.length];

        for (int i = 0; i < publicKey.length; ++i) {
            // Each key byte is XORed with 234 (0xEA) before hashing, so 0x30 becomes 0xDA.
            masked[i] = (byte) (publicKey[i] ^ 234);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(SecureObjectFactory.decodeString(""));
            digest.update(masked);
            byte[] key = digest.digest();
            // Any difference in the digest bytes rejects the handshake with a
            // CertificateException, and so does a missing digest algorithm.
            if (!Arrays.equals(key, PinnedKey.getKey(keyHolder))) {
                throw new CertificateException(new GameGuardException(SecureObjectFactory.decodeString("")));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // No issuer list is offered.
        return null;
    }

}
