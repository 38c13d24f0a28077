package FenbeTro;

/**
 * The same base as FunctionBase, under the name LeftTrimFunction uses.
 */
public abstract class AbstractFunction extends FunctionBase {
}
