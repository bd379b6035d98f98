package de.callalor.xe.tools;

import java.lang.reflect.Field;

import org.junit.Test;

public class BrowserTest {

	@Test
	public void displayURLKeepsLegalCharactersAndEscapesOthersAsUtf8() throws Exception {
		Browser browser = Browser.getInstance();
		Field exec = Browser.class.getDeclaredField("exec");
		exec.setAccessible(true);
		// "test A = B" exits with 0 only when the URL handed over is the expected one
		exec.set(browser, new String[] { "test {0} = http://my-host.example/~a/b,c%20%c3%a4%e2%82%ac%f0%9f%98%80#top" });
		browser.displayURL("http://my-host.example/~a/b,c \u00e4\u20ac\ud83d\ude00#top");
	}
}
