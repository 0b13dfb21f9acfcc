package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads comma-separated records, one per call. A field in double quotes may hold commas and line
 * breaks, and a doubled quote inside it stands for one quote. The byte argument is ignored.
 */
public final class CsvReader {

	public CsvReader(byte dummy) {
	}

	/**
	 * Adds the fields of the next record to fields as Strings. Returns true when a line break ended
	 * the record and false at the end of the input, with the last record (if any) still added.
	 * For example, {@code a,"b, c",d} gives a, "b, c" and d.
	 */
	public final boolean readRecord(Reader in, ObjectList fields) throws IOException {
		StringBuffer field = new StringBuffer();
		boolean quoted = false;
		boolean closed = false;
		boolean any = false;
		int c;
		while ((c = in.read()) != -1) {
			any = true;
			if (c == '"') {
				// A quote right after a closing quote is a literal quote.
				if (!quoted && closed)
					field.append('"');
				quoted = !quoted;
				closed = !quoted;
				continue;
			}
			closed = false;
			if (quoted) {
				field.append((char) c);
			} else if (c == ',') {
				fields.add(field.toString());
				field.setLength(0);
			} else if (c == '\n') {
				fields.add(field.toString());
				return true;
			} else if (c != '\r') {
				field.append((char) c);
			}
		}
		if (any)
			fields.add(field.toString());
		return false;
	}
}
