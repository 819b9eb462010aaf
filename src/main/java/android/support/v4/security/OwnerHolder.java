/*
 * Holds a final reference to an HttpPoster; toString returns an empty string.
 */
package android.support.v4.security;

public class OwnerHolder {
    public final HttpPoster owner;

    public OwnerHolder(HttpPoster poster) {
        this.owner = poster;
    }

    @Override
    public String toString() {
        return "";
    }
}
