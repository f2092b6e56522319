package unnamed;

public final class SingleFieldWriter implements ValueConsumer {

  public final FieldSource source;

  public SingleFieldWriter(FieldSource source) {
    this.source = source;
  }

  @Override
  public final void accept(Object source) {
    // Only the primary value is written; compare FieldPairWriter.
    FieldSource s = this.source;
    ((FieldReceiver) source).writeSingle(s.primaryValue);
  }
}
