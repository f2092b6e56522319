package unnamed;

/** Converts values of type F to type T. */
public interface Converter<F, T> {
}
