package FenbeTro;

/**
 * The kind of binary operator.
 */
public enum BinaryOperator
{
  /**
   * Declaration order fixes each ordinal(). Reordering changes ordinal values and comparisons.
   */
  CONCAT,
  
  PLUS,
  
  MINUS,
  
  MULTIPLY,
  
  DIVIDE,
  
  MODULUS
}
