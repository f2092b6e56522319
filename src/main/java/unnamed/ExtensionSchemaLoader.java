/*
 * Holds the two extension schemas as statics: the lite one is built directly, and the full one is
 * created by reflection during class initialisation and left null when it cannot be loaded.
 * getFullSchema turns that null into an IllegalStateException.
 */
package unnamed;

public final class ExtensionSchemaLoader {

  public static final ExtensionSchemaBase<?> LITE_SCHEMA = new LiteExtensionSchema();

  public static final ExtensionSchemaBase<?> FULL_SCHEMA = loadSchemaForFullRuntime();

  /**
   * Returns the schema for full runtime.
   *
   * @throws IllegalStateException if the full runtime is not available.
   */
  public static ExtensionSchemaBase<?> getFullSchema() {
    if (FULL_SCHEMA == null) {
      throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
    }
    return FULL_SCHEMA;
  }

  public static ExtensionSchemaBase<?> getLiteSchema() {
    return LITE_SCHEMA;
  }

  private static ExtensionSchemaBase<?> loadSchemaForFullRuntime() {
    try {
      Class<?> clazz = Class.forName("com.google.protobuf.ExtensionSchemaFull");
      return (ExtensionSchemaBase) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
