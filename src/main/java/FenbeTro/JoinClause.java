package FenbeTro;

/** A JOIN of the FROM clause; the parser refuses joins, so none is built yet. */
public class JoinClause {
}
