package unnamed;

/** Handles the extension fields of one protobuf runtime. */
public abstract class ExtensionSchemaBase<T> {
}
