/*
 * Declares a Converter typed from Integer to ResultValue, with an empty body.
 */
package unnamed;

public final class IntegerKeyConverter implements Converter<Integer, ResultValue> {

}
