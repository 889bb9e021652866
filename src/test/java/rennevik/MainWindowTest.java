/*
 * Drives a MainWindow through its Swing components, which it finds by walking the component tree,
 * and checks start-up defaults, recalculation when a field loses focus, the profile combo's effect
 * on sound and bit rate, the input verifiers, and the About box opened by Exit. JUnit makes a new
 * instance for each test, so each test gets a fresh window and bundle and starts from the
 * defaults. Name-ascending order keeps the About-box test last.
 */
package rennevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One test a job of ../shared/JOBS.md; the last one leaves the About box open, so it runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainWindowTest {

	private final ResourceBundle bundle = ResourceBundle.getBundle("rennevik/international");
	private final MainWindow window = new MainWindow();

	/**
	 * Depth-first and pre-order: each child is added before its own descendants. Composite
	 * components such as a combo box are containers too, so their inner parts also appear in the
	 * list.
	 */
	private static List<Component> all(Container c) {
		List<Component> l = new ArrayList<>();
		for (Component k : c.getComponents()) {l.add(k); if (k instanceof Container) l.addAll(all((Container) k));}
		return l;
	}

	private JTextField field(String name) {
		// Matches on getName, not on label text; a named component that is not a JTextField fails
		// with a ClassCastException.
		for (Component c : all(window)) if (name.equals(c.getName())) return (JTextField) c;
		throw new AssertionError("no field " + name);
	}

	private JComboBox<?> profile() {
		// The first combo box in traversal order; get() throws if the window has none.
		return (JComboBox<?>) all(window).stream().filter(c -> c instanceof JComboBox).findFirst().get();
	}

	/** The bit-rate label is the first of the two large labels, before its unit. */
	private String rate() {
		// Found by font size only, so the first 24-point label in traversal order wins.
		for (Component c : all(window)) if (c instanceof JLabel && c.getFont().getSize() == 24) return ((JLabel) c).getText();
		throw new AssertionError("no bit-rate label");
	}

	/** Types the text into the field, then leaves it the way focus does. */
	private String leave(String name, String text) {
		JTextField tf = field(name);
		tf.setText(text);
		// Calls the listeners directly with a synthetic FOCUS_LOST event, so no real focus change
		// is needed and the window need not be shown; the input verifier is not consulted here.
		for (FocusListener l : tf.getFocusListeners()) l.focusLost(new FocusEvent(tf, FocusEvent.FOCUS_LOST));
		return rate();
	}

	@Test
	public void job1StartShowsDefaultsFromBundle() {
		assertEquals(bundle.getString("tl_App"), window.getTitle());
		assertNotNull(window.getIconImage());
		assertEquals("1-pass DivX;-)", profile().getSelectedItem());
		assertEquals("905", rate());
	}

	@Test
	public void job2EachFieldRecalculatesWhenLeft() {
		// Calls run on one window, so each expected rate reflects all the earlier values too.
		assertEquals("1933", leave("fileSize", "1400"));
		assertEquals("1113", leave("FilmHours", "2"));
		assertEquals("1421", leave("FilmMinutes", "0"));
		assertEquals("1427", leave("FilmSeconds", "0"));
		assertEquals("1367", leave("soundBitRate", "192"));
	}

	@Test
	public void job3ProfilesSetCorrectionsAndSound() {
		// Reaches the state that gave 1427 in job2, before the sound field was changed.
		leave("fileSize", "1400"); leave("FilmHours", "2"); leave("FilmMinutes", "0"); leave("FilmSeconds", "0");
		JComboBox<?> profile = profile();
		JTextField sound = field("soundBitRate");
		// Set without leaving the field, so nothing recalculates yet; the profile switch below
		// replaces this value.
		sound.setText("192");
		profile.setSelectedIndex(1);
		assertEquals("1503", rate());
		assertEquals("128", sound.getText());
		assertTrue(sound.isEditable());
		profile.setSelectedIndex(2);
		assertEquals("1491", rate());
		assertEquals("224", sound.getText());
		assertFalse(sound.isEditable());
		profile.setSelectedIndex(0);
		// Index 0 restores sound 128, and the rate returns to job2's 1427.
		assertEquals("1427", rate());
		assertEquals("128", sound.getText());
		assertTrue(sound.isEditable());
	}

	@Test
	public void job4VerifierRefusesEmptyTextAndNegatives() {
		for (String name : new String[] {"fileSize", "FilmHours", "FilmMinutes", "FilmSeconds", "soundBitRate"}) {
			JTextField tf = field(name);
			for (String bad : new String[] {"", "abc", "-5"}) {
				tf.setText(bad);
				// Asks the verifier directly, without moving focus.
				assertFalse(name + " took '" + bad + "'", tf.getInputVerifier().verify(tf));
			}
			for (String good : new String[] {"0", "42"}) {
				tf.setText(good);
				assertTrue(name + " refused " + good, tf.getInputVerifier().verify(tf));
			}
		}
	}

	/** Stops at the modal box: its OK would end the test JVM. */
	@Test
	public void job5And6ExitOpensAboutBoxFromBundle() throws Exception {
		window.setVisible(true);
		JButton exit = (JButton) all(window).stream().filter(c -> c instanceof JButton && "Exit".equals(((JButton) c).getText())).findFirst().get();
		assertEquals(bundle.getString("tt_OK"), exit.getToolTipText());
		// Posted to the event thread: a modal dialog blocks the thread that shows it, so clicking
		// here would stall the test.
		SwingUtilities.invokeLater(exit::doClick);
		AboutSplash about = null;
		// Polls for at most 100 × 50 ms, about five seconds.
		for (int i = 0; i < 100 && about == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) if (w instanceof AboutSplash && w.isShowing()) about = (AboutSplash) w;
		}
		assertNotNull("no About box", about);
		assertTrue(about.isModal());
		assertEquals(window, about.getOwner());
		assertEquals(bundle.getString("about"), about.getTitle());
		List<Component> parts = all(about.getContentPane());
		assertTrue(parts.stream().anyMatch(c -> c instanceof JLabel && bundle.getString("title").equals(((JLabel) c).getText())));
		assertTrue(parts.stream().anyMatch(c -> c instanceof JTextArea && bundle.getString("message").equals(((JTextArea) c).getText())));
		Rectangle w = window.getBounds(), a = about.getBounds();
		// One pixel of slack allows for integer rounding when the dialog is centred.
		assertEquals(w.getCenterX(), a.getCenterX(), 1);
		assertEquals(w.getCenterY(), a.getCenterY(), 1);
	}
}
