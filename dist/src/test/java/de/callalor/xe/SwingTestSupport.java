package de.callalor.xe;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Looks up the windows and components of the editor on the screen for the tests, and answers its
 * modal dialogs as a user would.
 */
public class SwingTestSupport {

	/** the components of the type in c (c first, then its children in turn), or in every showing window if c is null */
	public static List<Component> find(Component c, Class type) {
		List<Component> found = new ArrayList<Component>();
		if (c == null) {
			Window[] ws = Window.getWindows();
			for (int i = 0; i < ws.length; i++) {
				if (ws[i].isShowing()) {
					found.addAll(find(ws[i], type));
				}
			}
			return found;
		}
		if (type.isInstance(c)) {
			found.add(c);
		}
		if (c instanceof Container) {
			Component[] cs = ((Container) c).getComponents();
			for (int i = 0; i < cs.length; i++) {
				found.addAll(find(cs[i], type));
			}
		}
		return found;
	}

	/** the first of the components that find gives, or null */
	public static Component first(Component c, Class type) {
		List<Component> found = find(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** the showing button with the text in c, or null */
	public static AbstractButton button(Component c, String text) {
		for (Component b : find(c, AbstractButton.class)) {
			if (text.equals(((AbstractButton) b).getText()) && b.isShowing()) {
				return (AbstractButton) b;
			}
		}
		return null;
	}

	/** the texts of the text components in c */
	public static List texts(Component c) {
		List result = new ArrayList();
		for (Component t : find(c, JTextComponent.class)) {
			result.add(((JTextComponent) t).getText());
		}
		return result;
	}

	/** the editor window with the title */
	public static JFrame frame(String title) {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof EditorFrame && title.equals(frames[i].getTitle())) {
				return (JFrame) frames[i];
			}
		}
		throw new AssertionError("no window " + title);
	}

	/**
	 * The user: a started thread that every 50 ms, till it is interrupted, hands each showing modal
	 * dialog to the answer on the event thread.
	 */
	public static Thread answerDialogs(Consumer<JDialog> answer) {
		Thread user = new Thread() {
			public void run() {
				try {
					while (!isInterrupted()) {
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()) {
								SwingUtilities.invokeAndWait(() -> answer.accept((JDialog) w));
							}
						}
						sleep(50);
					}
				} catch (InterruptedException e) {
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		};
		user.start();
		return user;
	}
}
