package android.support.v4.security;

import com.callebex.security.Core.GameGuardEngine;

/**
 * A detection kept until the engine is ready: code, type and data.
 */
public class cOM1 {
    public final GameGuardEngine engine;
    public int super_;
    public int const_;
    public byte[] catch_;

    /**
     * Only the engine is set here; the other fields stay 0 and null until the caller fills them.
     */
    public cOM1(GameGuardEngine engine) {
        this.engine = engine;
    }
}
