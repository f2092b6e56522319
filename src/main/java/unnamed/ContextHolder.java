package unnamed;

/** Owner of a web view's context; the callbacks take it without reading it. */
public interface ContextHolder {
}
