package de.seldadex.common.mail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Test host: GreenMail (SMTP, POP3, IMAP on 127.0.0.1) in a JVM of its own, so that its
 * Jakarta Mail stays apart from javax.mail in the JVM of the test.
 * main arguments: smtpPort pop3Port imapPort [login:password ...]; the login is also the
 * mail address. The server runs until its standard input closes.
 */
public class GreenMailProcess {

	private Process _process;

	public GreenMailProcess(int smtpPort, int pop3Port, int imapPort, String[] users)
		throws IOException {

		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(GreenMailProcess.class.getName());
		cmd.add("" + smtpPort);
		cmd.add("" + pop3Port);
		cmd.add("" + imapPort);
		for (int i = 0; i < users.length; i++)
			cmd.add(users[i]);
		_process = new ProcessBuilder(cmd)
			.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		BufferedReader r = new BufferedReader(
			new InputStreamReader(_process.getInputStream()));
		String line;
		while ((line = r.readLine()) != null && !line.equals("ready"));
		if (line == null)
			throw new IOException("GreenMail did not start");
	}

	/** Returns a port that is free on this machine. */
	public static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}

	public void stop() throws InterruptedException {
		try {
			_process.getOutputStream().close();
		} catch (IOException e) {
			_process.destroy();
		}
		_process.waitFor();
	}

	public static void main(String[] args) throws Exception {
		GreenMail greenMail = new GreenMail(new ServerSetup[] {
			new ServerSetup(Integer.parseInt(args[0]), "127.0.0.1", "smtp"),
			new ServerSetup(Integer.parseInt(args[1]), "127.0.0.1", "pop3"),
			new ServerSetup(Integer.parseInt(args[2]), "127.0.0.1", "imap") });
		for (int i = 3; i < args.length; i++) {
			int colon = args[i].indexOf(':');
			String login = args[i].substring(0, colon);
			greenMail.setUser(login, login, args[i].substring(colon + 1));
		}
		greenMail.start();
		System.out.println("ready");
		while (System.in.read() != -1);
		greenMail.stop();
	}
}
