/*
 * Pairs an object, compared by reference rather than by equals, with an int index to serve as a
 * hash key. hashCode mixes the object's identity hash with the index.
 */
package unnamed;

public final class IdentityIntKey {

    public final Object object;

    public final int index;

    public IdentityIntKey(Object object, int index) {
        this.object = object;
        this.index = index;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IdentityIntKey)) {
            return false;
        }
        IdentityIntKey identityIntKey = (IdentityIntKey) obj;
        return this.object == identityIntKey.object && this.index == identityIntKey.index;
    }

    @Override
    public final int hashCode() {
        return (System.identityHashCode(this.object) * 65535) + this.index;
    }
}
