/*
 * Sorts query clauses into per-type lists by their runtime class, and tracks the lowest ClauseType
 * seen in enum declaration order, starting from FullSupport, the last constant. The public
 * addClauses also moves currentStatement to a given table's statement once that batch is recorded.
 * A null clause list adds nothing.
 */
package FenbeTro;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ClauseCollector {

  private ClauseType minClauseType = ClauseType.FullSupport;
  private Hashtable<ClauseType, List<Object>> clausesByType = new Hashtable<ClauseType, List<Object>>();
  private SqlStatement rootStatement;
  private SqlStatement currentStatement;

  public ClauseCollector(SqlStatement statement) {
    rootStatement = statement;
    currentStatement = statement;
  }

  void addClauses(List<Object> clauses, SelectQuery table) {
    addClauses(clauses);
    if (table != null) {
      // After these clauses, currentStatement moves to the table's statement. A null table leaves it
      // unchanged.
      currentStatement = table.getSource().getStatement();
    }
  }

  private void addClauses(List<Object> clauses) {
    if (clauses == null) return;
    for (Object clause : clauses) {
      ClauseType type = classifyClause(clause);
      List<Object> typeClauses = getClauses(type);
      if (typeClauses == null) {
        typeClauses = new ArrayList<Object>();
        clausesByType.put(type, typeClauses);
      }
      typeClauses.add(clause);
      // compareTo follows declaration order, so after a Join clause and then a Where clause,
      // minClauseType is Where, which is declared earlier.
      if (minClauseType.compareTo(type) > 0) {
        minClauseType = type;
      }
    }
  }

  private ClauseType classifyClause(Object clause) {
    if (clause instanceof WhereCondition || clause instanceof WhereGroup) {
      return ClauseType.Where;
    } else if (clause instanceof CompositeItem) {
      return ClauseType.Formula;
    } else if (clause instanceof JoinClause) {
      return ClauseType.Join;
    } else if (clause instanceof OrderByClause) {
      return ClauseType.OrderBy;
    }
    // Any other class, and a null clause, falls to FullSupport, which can never lower
    // minClauseType.
    return ClauseType.FullSupport;
  }

  /**
   * Returns null rather than an empty list for a type with no clauses yet; addClauses relies on
   * that to know when to create the list.
   */
  public List<Object> getClauses(ClauseType type) {
    if (clausesByType.containsKey(type)) {
      return clausesByType.get(type);
    }
    return null;
  }

    public enum ClauseType {
      From,
      Where,
      Join,
      WhereS,
      Formula,
      GroupBy,
      Having,
      OrderBy,
      Offset,
      Limit,
      Select,
      Union,
      FullSupport
  }
}
