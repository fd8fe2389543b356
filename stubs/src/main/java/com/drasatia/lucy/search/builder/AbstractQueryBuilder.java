package com.drasatia.lucy.search.builder;

import neo.xredsys.content.search.Expression;

import org.apache.lucene.search.BooleanClause;

/**
 * Stand-in for the host search engine's query builder: adds one clause to every search.
 */
public abstract class AbstractQueryBuilder {

    public abstract BooleanClause createClause(Expression pExpression);
}
