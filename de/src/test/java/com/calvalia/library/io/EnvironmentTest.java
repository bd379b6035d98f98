/*
 * Checks three static helpers of Environment: the work directory is a DigSig folder under
 * java.io.tmpdir, the environment lookup agrees with System.getenv for HOME, and startCommand
 * returns the output of a whole command line.
 */
package com.calvalia.library.io;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class EnvironmentTest {

	@Test
	public void workDirLiesInsideTheTempFolder() {
		assertEquals(new File(System.getProperty("java.io.tmpdir"), "DigSig").getPath(), Environment.getWorkDir());
	}

	@Test
	public void getEnvReadsTheEnvironment() {
		assertEquals(System.getenv("HOME"), Environment.getEnv().getValueIgnoreCase("HOME"));
	}

	@Test
	public void startCommandRunsTheWholeCommandLine() {
		assertEquals("a b\n", Environment.startCommand("echo a b"));
	}
}
