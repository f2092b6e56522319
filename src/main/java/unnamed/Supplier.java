package unnamed;

/** Supplies a value; zzb returns it. */
public interface Supplier {
    Object zzb();
}
