/*
 * Keeps user-visible license messages in licensemessages.txt in the app folder: storeMessage hands
 * one line to a MessageWriteTask, and loadMessages reads the file back as HTML blocks with the
 * newest message first.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class LicenseMessages {

	public static void storeMessage(String message) {
	    try {
            String name = messagesFile();
            new MessageWriteTask(name,
			        515, message).execute();
        } catch (Exception e) {
			Logger.error("storeMessage failed! \""+message+"\"", e);
		}

	}

	public static String loadMessages() {
		String result = null;
		try {
			String name = messagesFile();
			if (!ExportTask.exists(name)) {
				result = "Keine Nachrichten vorhanden.";
			} else {
				Vector lines = ExportTask.readLines(name, -1);
				int count = lines.size();
				StringBuffer sb = new StringBuffer();
				StringBuffer message = new StringBuffer();
				// Walks the lines from the end, prepending each to the current block, and a line
				// starting with the marker MessageWriteTask writes closes that block. Example:
				// lines M1, a, M2, b give "M2 b" then "M1 a"; lines above the first marker are
				// dropped.
				for (int i = count - 1; i >= 0; i--) {
					String s = (String) lines.elementAt(i);
					message.insert(0, s+"<br>\n");
					if (s.startsWith("MESSGAE(")) {
						sb.append(message.toString());
						sb.append("<br>\n");
						message = new StringBuffer();
					}
				}
				result = sb.toString();
			}

		} catch (Exception e) {
			Logger.error("Fehler beim lesen der Lizenz Lizenz-Nachrichten", e);
			result = "Fehler beim lesen der Lizenz Lizenz-Nachrichten \""
					+ e.getMessage() + "\"";
		}
		return result;
	}

	private static String messagesFile() throws IOException,
			TrackException {
		return Messages.joinPath(AppContext2.getHost().getDirectory("app"),
				"licensemessages.txt");
	}
}
