/*
 * Stands in for MSV's instance generator (com.sun.msv.generator), which no registry serves;
 * written from its callers in this project.
 */
package com.sun.msv.generator;

import java.util.Random;

/**
 * Source of the number of extra repeats the generator makes of a oneOrMore.
 */
public abstract class Rand {

	public abstract int next();

	/** Uniform over 0 .. max-1. */
	public static class UniformRand extends Rand {
		private final Random random;
		private final int max;

		public UniformRand(Random random, int max) {
			this.random = random;
			this.max = max;
		}

		public int next() {
			return random.nextInt(max);
		}
	}
}
