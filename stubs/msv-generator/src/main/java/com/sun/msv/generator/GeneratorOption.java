/*
 * Stands in for MSV's instance generator (com.sun.msv.generator), which no registry serves;
 * written from its callers in this project.
 */
package com.sun.msv.generator;

import com.sun.msv.grammar.ExpressionPool;

import java.util.Random;

/**
 * Settings of one {@link Generator} run.
 */
public class GeneratorOption {
	public Random random;
	/** Extra copies of a oneOrMore. */
	public Rand width;
	/** Below this element depth every choice with an empty branch takes it (minimal content). */
	public int cutBackDepth;
	public DataTypeGenerator dtGenerator;
	public ExpressionPool pool;
	/** Comments would mark generated errors; this generator makes none, so it inserts no comment. */
	public boolean insertComment;

	/** Fills the unset settings the generator needs. */
	public void fillInByDefault() {
		if (random == null)
			random = new Random();
		if (width == null)
			width = new Rand.UniformRand(random, 3);
	}
}
