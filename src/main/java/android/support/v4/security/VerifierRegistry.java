/*
 * Keeps one process-wide set of verifiers and checks them together: register and unregister edit
 * the set, and checkIntegrity asks each live verifier to verify.
 */
package android.support.v4.security;

import com.callebex.security.Interface.BaseEventInvoker;
import com.callebex.security.Interface.BaseVerifier;
import com.callebex.security.Interface.ObjectIntegrityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Registry of the secure objects; checkIntegrity verifies each one still alive.
 */
public class VerifierRegistry implements ObjectIntegrityManager {
    private static VerifierRegistry instance = null;
    /**
     * Verifiers are held weakly, so one that nothing else references is garbage-collected and
     * leaves the set by itself; WeakHashMap is not thread-safe, so every access locks on the set.
     */
    private final Set<BaseVerifier> verifiers = Collections.newSetFromMap(new WeakHashMap<BaseVerifier, Boolean>());
    private BaseEventInvoker eventInvoker = null;

    public static synchronized VerifierRegistry getInstance() {
        if (instance == null) {
            instance = new VerifierRegistry();
        }
        return instance;
    }

    public void register(BaseVerifier verifier) {
        synchronized (verifiers) {
            verifiers.add(verifier);
        }
    }

    public void unregister(BaseVerifier verifier) {
        synchronized (verifiers) {
            verifiers.remove(verifier);
        }
    }

    @Override
    public void registerListener(BaseEventInvoker eventInvoker) {
        this.eventInvoker = eventInvoker;
    }

    @Override
    public boolean checkIntegrity() {
        // The set is copied under the lock and verified outside it, so verify runs unlocked and a
        // concurrent register or unregister cannot break the loop.
        ArrayList<BaseVerifier> current;
        synchronized (verifiers) {
            current = new ArrayList<BaseVerifier>(verifiers);
        }
        for (BaseVerifier verifier : current) {
            // The first failure returns false and skips the rest; an empty set passes.
            if (!verifier.verify()) {
                return false;
            }
        }
        return true;
    }
}
