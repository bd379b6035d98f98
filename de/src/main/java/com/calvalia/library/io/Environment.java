/*
 * Keeps three platform facts in static fields once computed: a working directory under the JVM
 * temp directory, a directory holding Kernel32.dll, and the process environment as a
 * StringDictionary. getComSpec picks a shell prefix from os.name. startCommand and getEnv both put
 * that prefix in front of a command line. getEnv runs the shell's set command into a file in the
 * working directory and parses the file back. getWinSysDir tries windir only when getEnv has
 * already filled the dictionary, so calling getEnv first lets that lookup run before the path
 * scan.
 */
package com.calvalia.library.io;

import com.calvalia.library.strings.StringScan;
import com.calvalia.library.util.StringDictionary;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class Environment {

    /**
     * Each cache is null until its getter fills it, and a null value makes the next call compute
     * it again.
     */
    private static String gsWinSysDir = null;
    private static String gsWorkDir = null;
    private static StringDictionary gdicEnv = null;

    public static String getWorkDir() {
        if (gsWorkDir == null) {
            String tFileLoc = System.getProperty("java.io.tmpdir");
            File tTemp;

            // The result has exactly one separator before the subdirectory name, whether or not
            // the temp directory property ends with one.
            if (tFileLoc.endsWith(File.separator)) {
                gsWorkDir = tFileLoc + "DigSig";
            } else {
                gsWorkDir = tFileLoc + File.separator + "DigSig";
            }
            tTemp = new File(gsWorkDir);
            try {
                // The path is cached and returned whether or not the directory could be created.
                if (!tTemp.isDirectory()) {
                    tTemp.mkdirs();
                }
            } catch (Exception lE) {
                System.out.println(
                        "Arbeitsverzeichnis '" + gsWorkDir + "' konnte nicht erstellt werden.");
            }
            System.out.println("WorkDir: " + gsWorkDir);
        }
        return gsWorkDir;
    }

    public static String startCommand(String lsCommand) {
        return (startCommand(lsCommand, true)); // stdout
    }

    /**
     * Returns the chosen output stream of the process as text, or null if the process cannot start
     * or reading fails. Only that one stream is read, until it ends, and each byte becomes one
     * char with no charset decoding.
     */
    public static String startCommand(String lsCommand, boolean lbStdout) {
        Process tProcess;
        InputStream tInputStream;
        String tsResult = "";
        String tsComSpec;
        int tiRead;

        tsComSpec = getComSpec();
        if (tsComSpec == null) {
            return null;
        }

        try {
            // Splitting with limit 3 keeps the whole command as one argument after the shell and
            // its flag. For example, "cmd /C dir /b" becomes cmd, /C and "dir /b", so the shell
            // parses the command.
            tProcess = Runtime.getRuntime().exec((tsComSpec + " " + lsCommand).split(" ", 3));
            if (lbStdout) {
                tInputStream = tProcess.getInputStream();
            } else {
                tInputStream = tProcess.getErrorStream();
            }
            while ((tiRead = tInputStream.read()) > -1) {
                tsResult += (char) tiRead;
            }
        } catch (Exception lE) {
            lE.printStackTrace();
            return null;
        }
        return tsResult;
    }

    /**
     * Probes windir plus system32, then windir plus system, for Kernel32.dll when the dictionary
     * is loaded. If that fails, it scans the library path, and if nothing matches it falls back to
     * the root of drive C.
     */
    public static String getWinSysDir() {
        String tsPathNames = null;
        String tsPathSep = File.pathSeparator;
        int tiPathNames = 0, tiCount;
        boolean tbFound = false;
        // Path entries of five characters or fewer are skipped, so a three-character entry like
        // "C:\" is never tested.
        int tiSysDirLen = 5;

        if (gsWinSysDir == null) {
            if (gdicEnv != null)
            {
                gsWinSysDir = gdicEnv.getValueIgnoreCase("windir");
                if (gsWinSysDir.length() != 0) {
                    if (!gsWinSysDir.endsWith(File.separator)) {
                        gsWinSysDir += File.separator;
                    }
                    if ((new File(gsWinSysDir + "system32" + File.separator + "Kernel32.dll"))
                            .exists()) {
                        gsWinSysDir += "system32";
                    } else if ((new File(gsWinSysDir + "system" + File.separator + "Kernel32.dll"))
                            .exists()) {
                        gsWinSysDir += "system";
                    } else {
                        gsWinSysDir = null;
                    }
                } else {
                    gsWinSysDir = null;
                }
            }
            if (gsWinSysDir == null) {
                // search the library path (or PATH) for a directory holding Kernel32.dll
                tsPathNames = System.getProperty("java.library.path");
                // If java.library.path is unset or blank, the PATH variable from the dictionary is
                // used instead.
                if (tsPathNames == null) {
                    tsPathNames = gdicEnv.getValueIgnoreCase("PATH");
                } else {
                    if (tsPathNames.trim().length() == 0) {
                        tsPathNames = gdicEnv.getValueIgnoreCase("PATH");
                    }
                }

                tiPathNames = StringScan.length(tsPathNames, tsPathSep);
                // Pieces are requested with indexes 1 up to the count from StringScan.length, and
                // the loop stops at the first entry whose Kernel32.dll exists.
                for (tiCount = 0; (!tbFound && (tiCount < tiPathNames)); tiCount++) {
                    gsWinSysDir = StringScan.piece(tsPathNames, tsPathSep, tiCount + 1);
                    tbFound =
                            (gsWinSysDir.length() > tiSysDirLen)
                                    && (new File(gsWinSysDir + File.separator + "Kernel32.dll"))
                            .exists();
                }
                if (!tbFound) {
                    gsWinSysDir = "C:" + File.separator;
                }
            }
            System.out.println("WinSysDir: " + gsWinSysDir);
        }
        return gsWinSysDir;
    }

    /**
     * The Windows NT and Windows 2000 names, and any other name starting with Windows, give cmd
     * /C. Every other name gives bash -c, so the result is always one of these two strings.
     */
    public static String getComSpec() {
        String tsOs = System.getProperty("os.name");
        String tsComSpec = "";
        if (tsOs.equalsIgnoreCase("Windows NT")) {
            tsComSpec = "cmd /C";
        } else if (tsOs.equalsIgnoreCase("Windows 2000")) {
            tsComSpec = "cmd /C";
        } else if (tsOs.equalsIgnoreCase("Linux")) {
            tsComSpec = "bash -c";
        } else {
            tsComSpec = tsOs.startsWith("Windows") ? "cmd /C" : "bash -c";
        }

        return tsComSpec;
    }

    /**
     * On any failure the dictionary stays null, and the next call runs the command and parse
     * again.
     */
    public static StringDictionary getEnv() {
        File tEnvTestFile;
        BufferedInputStream tBufferedInput;
        String tsFile;
        int tiFileLen;
        String tsEnv;
        byte[] taData;

        if (gdicEnv == null) {
            gdicEnv = null;
            tsFile = getWorkDir() + File.separator + "Environment.txt";
            try {
                // The limit-3 split hands "set > file" to the shell as one argument, so the shell
                // performs the redirection. waitFor lets the process finish before the file is
                // read below.
                Runtime.getRuntime()
                        .exec((getComSpec() + " set > " + tsFile).split(" ", 3)).waitFor();
            } catch (Exception lE) {
                System.out.println(
                        "Environment konnte nicht in Datei '" + tsFile + "' geschrieben werden.");
            }
            try {
                tEnvTestFile = new File(tsFile);
                tBufferedInput = new BufferedInputStream((new FileInputStream(tEnvTestFile)));
                if (tBufferedInput != null) {
                    tiFileLen = (int) tEnvTestFile.length();
                    // StreamScan.read returns null unless the full file length arrives, and then
                    // no dictionary is built.
                    taData = StreamScan.read(tBufferedInput, tiFileLen);
                    if (taData != null) {
                        tsEnv = new String(taData);
                        gdicEnv =
                                StringDictionary.fromString(tsEnv, System.lineSeparator(), "=", "", "", false);
                    }
                    tBufferedInput.close();
                }
            } catch (Exception lE) {
            }
        }
        return gdicEnv;
    }
}
