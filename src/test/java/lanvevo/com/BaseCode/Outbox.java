/*
 * Polls the outbox file afresh every 100 ms, splits it at each mail marker and matches each piece
 * by plain substring.
 */
package lanvevo.com.BaseCode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The mail server replacement's outbox (stubs/server.py), read by the tests.
 */
public class Outbox {
	static final File FILE = new File("target/stubs/outbox.txt");

	/**
	 * Waits up to ten seconds for a mail holding every given text, and returns it.
	 */
	public static String waitForMail(String... texts) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (FILE.exists()) {
				// Any text before the first marker is a piece too, and with no texts given the
				// first piece matches even when it is empty.
				for (String mail : new String(Files.readAllBytes(FILE.toPath()), StandardCharsets.UTF_8).split("---- mail ")) {
					boolean all = true;
					for (String text : texts) {
						all &= mail.contains(text);
					}
					if (all) {
						return mail;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No mail with " + String.join(", ", texts));
	}
}
