package unnamed;

/** A service binding shared by the clients of one key. */
public interface BindingRecord {
}
