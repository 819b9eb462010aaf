package android.support.v4.security;

import android.content.Context;

import com.callebex.security.Core.UnsafeDexLoader;
import com.callebex.security.Exception.GameGuardException;

import java.io.File;

/**
 * Provider of the protected object classes: opens the provider dex of the files directory on
 * first use and creates instances of its classes.
 */
public class coM1 {
    private final Context context;
    private final String library;
    private final UnsafeDexLoader dexLoader;
    /**
     * Set only by a successful load, so after a failure the next try_ opens the dex again.
     */
    private boolean loaded = false;

    public coM1(Context context, String library) {
        this.context = context;
        this.library = library;
        this.dexLoader = new UnsafeDexLoader(context);
    }

    public Object try_(String className) throws Exception {
        if (!loaded) {
            String path = new File(context.getFilesDir(), library).getAbsolutePath();
            loaded = dexLoader.loadDexFile(path, null);
            if (!loaded) {
                throw new GameGuardException(path);
            }
        }
        // The named class needs an accessible no-argument constructor; every call returns a new
        // instance.
        return dexLoader.loadClass(className).newInstance();
    }
}
