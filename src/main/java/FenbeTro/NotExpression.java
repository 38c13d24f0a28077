package FenbeTro;

/**
 * Negates a boolean sub-expression: evaluate flips a BOOLEAN result of the operand to the opposite
 * BOOLEAN value, and yields ParameterValue.empty() when the operand has no value or returns
 * another type. validate and clone recurse only into operands that are themselves Conditions.
 */
public final class NotExpression extends Condition {
    private final Expression operand;

    public NotExpression(Expression operand) {
        this.operand = operand;
    }

    @Override
    public boolean isCondition() {
        return true;
    }

    @Override
    public void validate() throws Exception {
        if (this.operand instanceof Condition) {
            ((Condition) this.operand).validate();
        }

    }

    @Override
    public boolean hasValue() {
        return this.operand.hasValue();
    }

    @Override
    public ParameterValue evaluate() throws Exception {
        if (this.operand.hasValue()) {
            ParameterValue result = this.operand.evaluate();
            if (ValueType.BOOLEAN == result.getType()) {
                // A result that asBoolean(false) reads as true becomes FALSE; every other BOOLEAN
                // result becomes TRUE.
                return result.asBoolean(false) ? new ParameterValue(ValueType.BOOLEAN, "FALSE") : new ParameterValue(ValueType.BOOLEAN, "TRUE");
            }
        }

        return ParameterValue.empty();
    }

    @Override
    public void accept(SelectDetails selectDetails) throws Exception {
        selectDetails.visit(this);
    }

    public Expression getOperand() {
        return this.operand;
    }

    @Override
    public Object clone() {
        // Operands that are not Conditions are shared between the original and the clone.
        Expression cloneOperand = this.getOperand();
        if (cloneOperand instanceof Condition) {
            cloneOperand = (Expression) cloneOperand.clone();
        }

        return new NotExpression(cloneOperand);
    }
}
