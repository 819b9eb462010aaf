/*
 * Maps string identifiers to unguarded secure-value objects and registers new integers with the
 * verifier registry. Both newInstance methods go through createObject, which compares the
 * identifier with two decoded strings and returns null for anything else. Each public method wraps
 * any exception in the library exception, passing on only its cause.
 */
package android.support.v4.security;

import com.callebex.security.Exception.GameGuardException;
import com.callebex.security.GameGuard.SecureObjectFactory;
import com.callebex.security.Interface.BaseVerifier;
import com.callebex.security.Interface.ObjectFactory;
import com.callebex.security.Interface.SecureBytes;
import com.callebex.security.Interface.SecureInteger;
import com.callebex.security.UnsafeObject.UnsafeSecureBytes;
import com.callebex.security.UnsafeObject.UnsafeSecureInteger;

public class SecureObjectFactoryImpl implements ObjectFactory {
    
    @Override
    public SecureInteger newInstanceOfSecureInteger() throws GameGuardException {
        try {
            SecureInteger secureInteger = (SecureInteger) createObject(SecureObjectFactory.decodeString(""));
            // Integers are added to the shared VerifierRegistry singleton, while byte holders from
            // newInstanceOfSecureBytes are not registered.
            VerifierRegistry.getInstance().register((BaseVerifier) secureInteger);
            return secureInteger;
        } catch (Exception exception) {
            // Only the cause is kept, so an exception thrown without a cause is rewrapped with a
            // null cause.
            throw new GameGuardException(ByteArrayUtil.xorDecode(""), exception.getCause());
        }
    }

    @Override
    public Object createObject(String identifier) throws GameGuardException {
        try {
            if (identifier.equals(ByteArrayUtil.xorDecode(""))) {
                return new UnsafeSecureInteger();
            }
            if (identifier.equals(SecureObjectFactory.decodeString(""))) {
                return new UnsafeSecureBytes();
            }
            // Unknown identifiers yield null rather than throwing, and casting null succeeds, so
            // callers receive null.
            return null;
        } catch (Exception exception) {
            throw new GameGuardException(ByteArrayUtil.xorDecode(""), exception.getCause());
        }
    }

    @Override
    public SecureBytes newInstanceOfSecureBytes() throws GameGuardException {
        try {
            return (SecureBytes) createObject(SecureObjectFactory.decodeString(""));
        } catch (Exception exception) {
            throw new GameGuardException(ByteArrayUtil.xorDecode(""), exception.getCause());
        }
    }

}
