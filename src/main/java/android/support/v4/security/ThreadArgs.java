package android.support.v4.security;

/**
 * Marker argument of the engine threads' constructors; it carries nothing.
 */
public class ThreadArgs {
}
