package neo.xredsys.content.search;

/**
 * Stand-in for the content engine's default search expression.
 */
public class DefaultExpression extends Expression {
}
