package unnamed;

/** The extension schema of the lite runtime. */
public final class LiteExtensionSchema extends ExtensionSchemaBase<Object> {
}
