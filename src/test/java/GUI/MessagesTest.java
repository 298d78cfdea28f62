package GUI;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/**
 * Rules of unnamed.Messages, run in the MIDlet's class loader where it finds its files. The
 * test file GUI/messages_zz.properties sits in the test resources.
 */
public class MessagesTest extends PhoneTest {

	/** The test resources join the MIDlet's own, as if they were in its jar. */
	@Override
	@Before
	public void launch() throws Exception {
		launch("memory", "--appclasspath", new File("target/test-classes").getAbsolutePath());
	}

	private Class messages() throws Exception {
		return midlet.getClass().getClassLoader().loadClass("unnamed.Messages");
	}

	private void init(String locale) throws Exception {
		messages().getMethod("init", String.class).invoke(null, locale);
	}

	private String message(String key) throws Exception {
		return (String) messages().getMethod("getMessage", String.class).invoke(null, key);
	}

	@Test
	public void propertiesFormsEscapesAndArguments() throws Exception {
		init("zz");
		assertEquals("one", message("equals"));
		assertEquals("two", message("colon"));
		assertEquals("three words", message("spaced"));
		assertEquals("first second", message("continued"));
		assertEquals("Hi", message("unicode"));
		assertEquals("a\tb", message("tab"));
		assertEquals("n=???", message("argument"));
		assertEquals("???", message("#"));
		assertEquals("???", message("!"));
		assertEquals("???", message("missing"));
	}

	@Test
	public void localeFallsBackToLanguageThenToDefault() throws Exception {
		init("it_IT");
		assertEquals("Opzioni", message("options"));
		init("en_GB");
		assertEquals("Options", message("options"));
	}
}
